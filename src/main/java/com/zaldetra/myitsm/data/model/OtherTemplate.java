/*
 * Fixes Template's type parameter to TemplateTicketItem and adds no fields, so the parcel layout
 * is Template's alone.
 */
package com.zaldetra.myitsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A template whose object is a TemplateTicketItem, parcelable through the Parcel constructor and writeToParcel
 * of Template.
 */
public class OtherTemplate extends Template<TemplateTicketItem> implements Parcelable {

    public static final Creator<OtherTemplate> CREATOR = new Creator<OtherTemplate>() {
        @Override public OtherTemplate createFromParcel(Parcel in) {return new OtherTemplate(in);}

        @Override public OtherTemplate[] newArray(int size) {return new OtherTemplate[size];}
    };

    public OtherTemplate() {
    }

    /**
     * Hands all reading to Template's constructor, which must follow the order of Template's
     * writeToParcel.
     */
    public OtherTemplate(Parcel in) {
        super(in);
    }

    @Override public int describeContents() {return 0;}
}
