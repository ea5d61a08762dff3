/*
 * Fixes Template's type parameter to KnowledgeTemplateObject and adds no fields, so the parcel
 * layout is Template's alone.
 */
package com.zaldetra.myitsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A template whose object is a KnowledgeTemplateObject, parcelable through the Parcel constructor and writeToParcel
 * of Template.
 */
public class KnowledgeTemplate extends Template<KnowledgeTemplateObject> implements Parcelable {

    public static final Creator<KnowledgeTemplate> CREATOR = new Creator<KnowledgeTemplate>() {
        @Override public KnowledgeTemplate createFromParcel(Parcel in) {return new KnowledgeTemplate(in);}

        @Override public KnowledgeTemplate[] newArray(int size) {return new KnowledgeTemplate[size];}
    };

    public KnowledgeTemplate() {
    }

    /**
     * Hands the parcel to Template's constructor, whose reads must follow the order of Template's
     * writeToParcel.
     */
    public KnowledgeTemplate(Parcel in) {
        super(in);
    }

    @Override public int describeContents() {return 0;}
}
