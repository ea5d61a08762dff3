/*
 * Models an assignee with a login id and a full name, and can be passed through a Parcel.
 */
package com.zaldetra.myitsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The assignee in the additional information of a relation.
 */
public class Assignee implements Parcelable {

    public String loginId;
    public String fullName;

    public String getFullName() {
        return fullName;
    }

    /**
     * Reads loginId and then fullName, the same order writeToParcel writes them.
     */
    public static final Creator<Assignee> CREATOR = new Creator<Assignee>() {
        @Override public Assignee createFromParcel(Parcel in) {
            Assignee assignee = new Assignee();
            assignee.loginId = in.readString();
            assignee.fullName = in.readString();
            return assignee;
        }

        @Override public Assignee[] newArray(int size) {return new Assignee[size];}
    };

    @Override public int describeContents() {return 0;}

    /**
     * This order must match createFromParcel.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginId);
        dest.writeString(fullName);
    }
}
