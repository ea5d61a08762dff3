/*
 * Describes one visibility group within a company; it can travel as a Parcelable and is also
 * marked Serializable. Two entries are equal when company and group name match ignoring case, and
 * the group id is not compared. all and allInCompany build the catch-all entry with group id "0"
 * and name "ALL".
 */
package com.zaldetra.myitsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class KnowledgeVisibility implements Parcelable, Serializable {
    public String visibilityGroupName;
    public String visibilityGroupId;
    public String company;

    public KnowledgeVisibility() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(visibilityGroupName);
        dest.writeString(visibilityGroupId);
        dest.writeString(company);
    }

    private KnowledgeVisibility(Parcel p) {
        visibilityGroupName = p.readString();
        visibilityGroupId = p.readString();
        company = p.readString();
    }

    public static final Creator<KnowledgeVisibility> CREATOR = new Creator<KnowledgeVisibility>() {
        @Override
        public KnowledgeVisibility createFromParcel(Parcel source) {
            return new KnowledgeVisibility(source);
        }

        @Override
        public KnowledgeVisibility[] newArray(int size) {
            return new KnowledgeVisibility[size];
        }
    };

    /**
     * Catch-all entry across companies, with company and group name both "ALL".
     */
    public static KnowledgeVisibility all() {
        KnowledgeVisibility visibility = new KnowledgeVisibility();

        visibility.setCompany("ALL");
        visibility.visibilityGroupId = "0";
        visibility.visibilityGroupName = "ALL";

        return visibility;
    }

    /**
     * The same catch-all group limited to one company; allInCompany("ALL") equals all().
     */
    public static KnowledgeVisibility allInCompany(String company) {
        KnowledgeVisibility visibility = new KnowledgeVisibility();

        visibility.setCompany(company);
        visibility.visibilityGroupId = "0";
        visibility.visibilityGroupName = "ALL";

        return visibility;
    }

    public String getCompany() {
        return company;
    }

    public String getVisibilityGroupId() {
        return visibilityGroupId;
    }

    public String getVisibilityGroupName() {
        return visibilityGroupName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && KnowledgeVisibility.class == o.getClass()) {
            KnowledgeVisibility that = (KnowledgeVisibility) o;

            // A null company matches only a null company; otherwise companies are compared
            // ignoring case, so "hr" matches "HR".
            if (company != null ? !company.equalsIgnoreCase(that.company) : that.company != null) {
                return false;
            }
            return this.visibilityGroupName != null ? this.visibilityGroupName.equalsIgnoreCase(that.visibilityGroupName) : that.visibilityGroupName == null;

        }
        return false;
    }

    @Override
    public int hashCode() {
        // Lowercases both parts before hashing so values that equals treats as the same, such as
        // "ALL" and "all", get the same hash; the id is left out, as it is in equals.
        int result = visibilityGroupName != null ? visibilityGroupName.toLowerCase().hashCode() : 0;
        result = 31 * result + (company != null ? company.toLowerCase().hashCode() : 0);
        return result;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    @Override
    public String toString() {
        // Returns only the group name, which can be null.
        return visibilityGroupName;
    }

}
