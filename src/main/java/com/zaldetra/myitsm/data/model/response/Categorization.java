/*
 * Holds one categorization as a name, an ordered map from tier key to tier value, a company and a
 * flag. The tier-key constants are built by appending "Tier1" to "Tier3" to a prefix. toString
 * joins the non-empty tier values in insertion order with a locale separator, marking each value
 * for text direction. writeToParcel writes the name, the tier count, each key and value pair, then
 * the company. CREATOR reads them back in that same order into a new LinkedHashMap, so tier order
 * survives the round trip.
 */
package com.zaldetra.myitsm.data.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaldetra.myitsm.data.model.Company;

import app.util2.ViewStyler;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class Categorization implements Serializable, Parcelable
{
    /**
     * Name values for the four categorization kinds; as interface fields they are implicitly
     * public static final.
     */
    public interface Name
    {
        String OPERATIONAL = "operational";

        String PRODUCT = "product";

        String RESOLUTION_PRODUCT = "resolutionProduct";

        String RESOLUTION = "resolution";
    }

    public static final String OPERATION_CATEGORY = "operationCategory";

    /**
     * Tier keys are the prefix plus "Tier" and a number, so this one is "operationCategoryTier1".
     */
    public static final String OPERATION_CATEGORY_TIER_1 = OPERATION_CATEGORY + "Tier1";

    public static final String OPERATION_CATEGORY_TIER_2 = OPERATION_CATEGORY + "Tier2";

    public static final String OPERATION_CATEGORY_TIER_3 = OPERATION_CATEGORY + "Tier3";

    public static final String PRODUCT_CATEGORY = "productCategory";

    public static final String PRODUCT_CATEGORY_TIER_1 = PRODUCT_CATEGORY + "Tier1";

    public static final String PRODUCT_CATEGORY_TIER_2 = PRODUCT_CATEGORY + "Tier2";

    public static final String PRODUCT_CATEGORY_TIER_3 = PRODUCT_CATEGORY + "Tier3";

    public static final String PRODUCT_NAME = "productName";

    public static final String PRODUCT_MODEL_VERSION = "productModelVersion";

    /**
     * Resolution keys use a "res" prefix, so RESOLUTION_PRODUCT_CATEGORY_TIER_2 is
     * "resProductCategoryTier2".
     */
    public static final String RESOLUTION_PRODUCT_CATEGORY = "resProductCategory";

    public static final String RESOLUTION_PRODUCT_CATEGORY_TIER_1 = RESOLUTION_PRODUCT_CATEGORY + "Tier1";

    public static final String RESOLUTION_PRODUCT_CATEGORY_TIER_2 = RESOLUTION_PRODUCT_CATEGORY + "Tier2";

    public static final String RESOLUTION_PRODUCT_CATEGORY_TIER_3 = RESOLUTION_PRODUCT_CATEGORY + "Tier3";

    public static final String RESOLUTION_PRODUCT_NAME = "resProductName";

    public static final String RESOLUTION_PRODUCT_MODEL_VERSION = "resProductModelVersion";

    public static final String RESOLUTION_OPERATION_CATEGORY = "resOperationCategory";

    public static final String RESOLUTION_OPERATION_CATEGORY_TIER_1 = RESOLUTION_OPERATION_CATEGORY + "Tier1";

    public static final String RESOLUTION_OPERATION_CATEGORY_TIER_2 = RESOLUTION_OPERATION_CATEGORY + "Tier2";

    public static final String RESOLUTION_OPERATION_CATEGORY_TIER_3 = RESOLUTION_OPERATION_CATEGORY + "Tier3";

    /**
     * The suffix that every tier-key constant above puts before its number.
     */
    public static final String TIER = "Tier";

    public String name;

    /**
     * Insertion order here sets both the order of the toString output and the order written to a
     * parcel.
     */
    public LinkedHashMap<String, String> tiers;

    public Company company;

    /**
     * Not written to the parcel and not compared in equals or hashCode, so a copy read from a
     * parcel has it false.
     */
    public boolean cognitiveFlag;

    public Categorization()
    {
    }

    public Categorization(String name)
    {
        this.name = name;
    }

    public boolean isCognitiveFlag()
    {
        return cognitiveFlag;
    }

    public void setCognitiveFlag(boolean cognitiveFlag)
    {
        this.cognitiveFlag = cognitiveFlag;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public LinkedHashMap<String, String> getTiers()
    {
        return tiers;
    }

    public void setTiers(LinkedHashMap<String, String> tiers)
    {
        this.tiers = tiers;
    }

    /**
     * Keeps every key and blanks each value to "", so toString then returns "". A null map is left
     * unchanged. Replacing the value of an existing key is not a structural change, so the loop
     * raises no ConcurrentModificationException.
     */
    public void clearTiers()
    {
        if (tiers == null)
        {
            return;
        }
        for (Map.Entry<String, String> entry : tiers.entrySet())
        {
            String key = entry.getKey();
            tiers.put(key, "");
        }
    }

    public Company getCompany()
    {
        return company;
    }

    public void setCompany(Company company)
    {
        this.company = company;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }

        // The exact class check means a subclass instance never equals a Categorization.
        // Map.equals ignores entry order, so two maps with the same entries in a different order
        // still match.
        if (obj == null || obj.getClass() != Categorization.class)
        {
            return false;
        }

        Categorization rhs = (Categorization) obj;
        return Objects.equals(name, rhs.name) && Objects.equals(tiers, rhs.tiers)
                && Objects.equals(company, rhs.company);
    }

    @Override
    public int hashCode()
    {
        // Uses the same three fields as equals, so equal objects get equal hashes.
        int result = 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (tiers != null ? tiers.hashCode() : 0);
        result = 31 * result + (company != null ? company.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // Example: tiers {A, "", C} appends "A" and a separator at i=0, skips i=1, and appends "C"
        // at i=2 with no separator, giving "A sep C". This method expects tiers to be non-null.
        String separator = ViewStyler.getRangeSeparator();
        boolean rtlLocale = ViewStyler.isRtl();
        StringBuilder label = new StringBuilder();
        for (int i = 0; i < tiers.size(); i++)
        {
            // The values are rebuilt into an array on each pass; index i follows insertion order.
            String value = (String) tiers.values().toArray()[i];
            if (!TextUtils.isEmpty(value))
            {
                label.append(ViewStyler.wrapBidiDirection(value, rtlLocale));
                // The separator is left out only after the last position, so a trailing empty
                // value such as in {A, B, ""} leaves "A sep B sep".
                if (i != tiers.size() - 1)
                {
                    label.append(separator);
                }
            }
        }

        // Trims one trailing separator. For example, {A, "", ""} builds "A sep", which this step
        // returns as "A".
        if(label.toString().endsWith(separator))
        {
            return label.substring(0, label.length() - separator.length());
        }

        return label.toString();
    }

    /* Parcelable implementation to handle ordered tiers values */
    public static final Parcelable.Creator<Categorization> CREATOR = new Parcelable.Creator<Categorization>()
    {
        // Must read in exactly the order writeToParcel writes; any mismatch shifts every later
        // read.
        public Categorization createFromParcel(Parcel in)
        {
            Categorization categorization = new Categorization();

            categorization.name = in.readString();

            categorization.tiers = new LinkedHashMap<>();
            final int size = in.readInt();
            for (int i = 0; i < size; i++)
            {
                final String key = in.readString();
                final String value = in.readString();
                categorization.tiers.put(key, value);
            }

            // The company travels through Java serialization, not as a Parcelable.
            categorization.company = (Company) in.readSerializable();

            return categorization;
        }


        public Categorization[] newArray(int size)
        {
            return new Categorization[size];
        }
    };

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        // The count goes first so the reader knows how many key and value pairs follow; tiers must
        // be non-null here.
        dest.writeInt(tiers.size());
        for (Map.Entry<String, String> entry : tiers.entrySet())
        {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeSerializable(company);
    }
}
