/*
 * Makes a Template with a TicketItem object parcelable. Every field is read and written by
 * Template itself.
 */
package com.zaldetra.myitsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.myitsm.data.model.response.TicketItem;

/**
 * A template whose object is a TicketItem, parcelable through the Parcel constructor and writeToParcel
 * of Template.
 */
public class ChangeRequestTemplate extends Template<TicketItem> implements Parcelable {

    /**
     * Every instance is rebuilt through the Parcel constructor, which hands the reading to
     * Template.
     */
    public static final Creator<ChangeRequestTemplate> CREATOR = new Creator<ChangeRequestTemplate>() {
        @Override public ChangeRequestTemplate createFromParcel(Parcel in) {return new ChangeRequestTemplate(in);}

        @Override public ChangeRequestTemplate[] newArray(int size) {return new ChangeRequestTemplate[size];}
    };

    /**
     * Used when a template is built in code rather than read from a parcel.
     */
    public ChangeRequestTemplate() {
    }

    public ChangeRequestTemplate(Parcel in) {
        super(in);
    }

    @Override public int describeContents() {return 0;}
}
