/*
 * Holds a company's name and type and carries them between components by Java serialization or as
 * a Parcel. writeToParcel writes name then type, and CREATOR reads them back in that order.
 * Equality and hash code use the name alone.
 */
package com.zaldetra.myitsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * A company as the server sends it: its name and, where the list holds several kinds, its type.
 * Two companies with the same name are equal.
 */
public class Company implements Serializable, Parcelable {

    public static final Creator<Company> CREATOR = new Creator<Company>() {
        @Override public Company createFromParcel(Parcel in) {
            // Name is read first, through the one-argument constructor, and type second, matching
            // writeToParcel; changing the order on one side alone would swap the two values.
            Company company = new Company(in.readString());
            company.type = in.readString();
            return company;
        }

        @Override public Company[] newArray(int size) {return new Company[size];}
    };

    public String name;
    public String type;

    public Company() {
    }

    public Company(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        // Type plays no part: Company("A") with type "x" equals Company("A") with type "y".
        // TextUtils.equals treats two null names as equal.
        return this == o || (o instanceof Company && TextUtils.equals(name, ((Company) o).name));
    }

    @Override
    public int hashCode() {
        // A null name hashes to 0, which keeps hashCode consistent with equals treating two null
        // names as equal.
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override public int describeContents() {return 0;}

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
    }
}
