/*
 * Holds a support group's id, name, organization, company, attribute map and hasMoreElements flag,
 * and carries them by Java serialization or as a Parcel. writeToParcel and CREATOR walk the fields
 * in the same order: id, name, organization, company, attribute map, then the flag. A field added
 * to one must be added at the same position in the other. Equality and hash code use id and name
 * only.
 */
package com.zaldetra.myitsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * A support group with its company and organization. Two groups with the same id and name are
 * equal.
 */
public class SupportGroup implements Serializable, Parcelable {

    public static final Creator<SupportGroup> CREATOR = new Creator<SupportGroup>() {
        @Override public SupportGroup createFromParcel(Parcel in) {
            SupportGroup group = new SupportGroup();
            group.id = in.readString();
            group.name = in.readString();
            group.organization = in.readString();
            // The nested Company is read with Company's class loader so that its CREATOR can be
            // found.
            group.company = in.readParcelable(Company.class.getClassLoader());
            group.attributeMap = (AttributeMap) in.readSerializable();
            // The Boolean goes through readSerializable rather than a byte, so a null value
            // survives the round trip instead of turning into false.
            group.hasMoreElements = (Boolean) in.readSerializable();
            return group;
        }

        @Override public SupportGroup[] newArray(int size) {return new SupportGroup[size];}
    };

    public String id;
    public String name;
    public String organization;
    public Company company;
    public AttributeMap attributeMap;
    /** Whether the group has more members than one answer lists; null when the server does not say. */
    public Boolean hasMoreElements;

    public SupportGroup() {
    }

    public SupportGroup(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrganization() {
        return organization;
    }

    public Company getCompany() {
        return company;
    }

    public AttributeMap getAttributeMap() {
        return attributeMap;
    }

    public Boolean hasMoreElements() {
        return hasMoreElements;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SupportGroup)) return false;
        SupportGroup that = (SupportGroup) o;
        return TextUtils.equals(id, that.id) && TextUtils.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        // 31 times the id hash plus the name hash, with 0 for each null, which keeps hashCode
        // consistent with equals on id and name.
        return 31 * (id != null ? id.hashCode() : 0) + (name != null ? name.hashCode() : 0);
    }

    @Override
    public String toString() {
        return name;
    }

    @Override public int describeContents() {return 0;}

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(organization);
        dest.writeParcelable(company, flags);
        dest.writeSerializable(attributeMap);
        dest.writeSerializable(hasMoreElements);
    }
}
