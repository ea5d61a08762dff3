/*
 * Serves as an address model that can travel both ways: Java serialization and an Android Parcel.
 * The parcel form is six strings in a fixed order.
 */
package com.zaldetra.myitsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A postal address: the whole text as the server formats it and its parts.
 */
public class Address implements Serializable, Parcelable {

    /**
     * The six fields are read in the order writeToParcel writes them; changing one order without
     * the other swaps fields.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override public Address createFromParcel(Parcel in) {
            Address a = new Address();
            a.address = in.readString();
            a.street = in.readString();
            a.city = in.readString();
            a.state = in.readString();
            a.zip = in.readString();
            a.country = in.readString();
            return a;
        }

        @Override public Address[] newArray(int size) {return new Address[size];}
    };

    public String address;
    public String street;
    public String city;
    public String state;
    public String zip;
    public String country;

    public String getAddress() {
        return address;
    }

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    public String getCountry() {
        return country;
    }

    @Override public int describeContents() {return 0;}

    /**
     * Null fields are allowed; writeString records null and readString gives it back.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(street);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zip);
        dest.writeString(country);
    }
}
