/*
 * Parcelable holder of four style strings (styles, element, text and type) so they can pass
 * through an Android Parcel.
 */
package com.zaldetra.myitsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class KnowledgeStyle implements Parcelable {
    public String styles;

    public String element;

    public String text;

    public String type;

    public KnowledgeStyle() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(styles);

        dest.writeString(element);

        dest.writeString(text);

        dest.writeString(type);
    }

    private KnowledgeStyle(Parcel p) {
        styles = p.readString();

        element = p.readString();

        text = p.readString();

        type = p.readString();

    }

    /**
     * Android rebuilds instances from a Parcel through this static CREATOR; newArray only
     * allocates an array of null slots.
     */
    public static final Parcelable.Creator<KnowledgeStyle> CREATOR = new Creator<KnowledgeStyle>() {
        @Override
        public KnowledgeStyle createFromParcel(Parcel source) {
            return new KnowledgeStyle(source);
        }

        @Override
        public KnowledgeStyle[] newArray(int size) {
            return new KnowledgeStyle[size];
        }
    };
}
