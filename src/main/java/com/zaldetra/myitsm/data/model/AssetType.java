/*
 * Lists three asset link kinds, impact, child and parent, each with a lowercase JSON name and a
 * localized display name. toString and getDisplayName return the same localized text, while getRaw
 * passes the constant to SerializationUtils.toSerializedName.
 */
package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.google.gson.annotations.SerializedName;

import app.util2.SerializationUtils;

public enum AssetType {
    @SerializedName("impact")
    IMPACT(R.string.impact_upper_case),

    @SerializedName("child")
    CHILD(R.string.child_asset),

    @SerializedName("parent")
    PARENT(R.string.parent_asset);

    public final int mDisplayNameResId;

    AssetType(int displayNameResId) {
        mDisplayNameResId = displayNameResId;
    }

    public String getDisplayName() {
        return MyITSMApplication.instance.getString(mDisplayNameResId);
    }

    public String getRaw() {
        return SerializationUtils.toSerializedName(this);
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
