/*
 * Names a support organization together with its company. It is built either directly or from a
 * Foundation whose attribute map supplies the company name. Equality and hash code both use name
 * and companyName, with two nulls counting as equal, so instances behave as values in sets and
 * maps. It parcels the two strings in the order name, companyName.
 */
package com.zaldetra.myitsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SupportOrganization implements Serializable, Parcelable {

    public String name;

    public String companyName;

    public SupportOrganization() {}

    public SupportOrganization(String name) {
        this.name = name;
    }

    /**
     * Requires a non-null foundation with a non-null attribute map, since both are dereferenced.
     */
    public SupportOrganization(Foundation foundation) {
        this.name = foundation.getName();
        this.companyName = foundation.getAttributeMap().getCompanyName();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class comparison rather than instanceof, so a subclass instance never equals a
        // SupportOrganization.
        if (o == null || SupportOrganization.class != o.getClass()) {
            return false;
        }

        SupportOrganization that = (SupportOrganization) o;

        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        if (companyName != null ? !companyName.equals(that.companyName) : that.companyName != null) {
            return false;
        }

        return true;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // Combines the two hashes with the usual multiplier 31, counting null as 0; both fields
        // null gives 0, consistent with equals.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (companyName != null ? companyName.hashCode() : 0);
        return result;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Shows only the name, which can be null; two organizations with the same name but
        // different companies print alike.
        return name;
    }

    // ==================================================
    // Inherited from Parcelable
    // ==================================================
    public static final Parcelable.Creator<SupportOrganization> CREATOR = new Parcelable.Creator<SupportOrganization>() {
        @Override
        public SupportOrganization createFromParcel(Parcel source) {
            // Reads name then companyName, matching the write order in writeToParcel.
            final SupportOrganization result = new SupportOrganization();
            result.name = source.readString();
            result.companyName = source.readString();
            return result;
        }

        @Override
        public SupportOrganization[] newArray(int size) {
            return new SupportOrganization[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(companyName);
    }
}
