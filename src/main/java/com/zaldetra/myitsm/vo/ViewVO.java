/*
 * Wraps a View so that it can be placed among Parcelable arguments; the view survives only as long
 * as this same object is handed on.
 */
package com.zaldetra.myitsm.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Carries a view through a confirmation dialog's arguments. The view itself is not written to a
 * parcel: it only lives as long as the screen that holds it.
 */
public class ViewVO implements Parcelable {
    public final View view;

    public ViewVO(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<ViewVO> CREATOR = new Creator<ViewVO>() {
        @Override
        public ViewVO createFromParcel(Parcel source) {
            // A ViewVO rebuilt from a parcel always holds a null view, so readers must check
            // getView() for null.
            return new ViewVO(null);
        }

        @Override
        public ViewVO[] newArray(int size) {
            return new ViewVO[size];
        }
    };
}
