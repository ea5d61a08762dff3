/*
 * Parcelable marker with no data of its own.
 */
package com.zaldetra.myitsm.data.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ShareData implements Serializable, Parcelable {

    public static final Creator<ShareData> CREATOR = new Creator<ShareData>() {
        // Returns a new empty instance and reads nothing, which matches writeToParcel writing
        // nothing.
        @Override public ShareData createFromParcel(Parcel in) {return new ShareData();}

        @Override public ShareData[] newArray(int size) {return new ShareData[size];}
    };

    @Override public int describeContents() {return 0;}

    @Override public void writeToParcel(Parcel dest, int flags) {}
}
