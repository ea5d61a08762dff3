/*
 * Lists the two broadcast visibilities, public and internal, with JSON names and localized labels.
 * toString looks the label up on every call and overwrites mToString with it.
 */
package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.google.gson.annotations.SerializedName;

public enum BroadcastVisibility {
    @SerializedName("Public")
    PUBLIC(R.string.public_access),

    @SerializedName("Internal")
    INTERNAL(R.string.internal);

    public int mStringResource;
    public String mToString;

    BroadcastVisibility(int stringResource) {
        mStringResource = stringResource;
    }

    @Override
    public String toString() {
        mToString = MyITSMApplication.instance.getString(mStringResource);
        return mToString;
    }
}
