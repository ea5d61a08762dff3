/*
 * Names the foundation record kinds (people, company, organization, department and support group),
 * each with a JSON name and a localized label. getRaw returns the name produced by
 * SerializationUtils. toString returns the label read from the application's resources.
 */
package com.zaldetra.myitsm.data.model;

import android.content.res.Resources;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.google.gson.annotations.SerializedName;

import app.util2.SerializationUtils;

public enum FoundationType {

    /**
     * PERSON is written as people on the wire.
     */
    @SerializedName("people")
    PERSON(R.string.person),
    @SerializedName("company")
    COMPANY(R.string.company),
    @SerializedName("organization")
    ORGANIZATION(R.string.organization),
    @SerializedName("department")
    DEPARTMENT(R.string.department),
    @SerializedName("supportgroup")
    SUPPORT_GROUP(R.string.support_group);

    public final int mStringResId;

    /**
     * This is resolved once, when the enum class initialises. MyITSMApplication.instance must
     * exist before the first use of any constant.
     */
    public static final Resources RESOURCES = MyITSMApplication.instance.getResources();

    FoundationType(int stringResId) {
        mStringResId = stringResId;
    }

    public String getRaw() {
        return SerializationUtils.toSerializedName(this);
    }

    /**
     * Because toString is overridden, string concatenation and anything else that calls toString
     * shows the localized label, not the constant or its JSON name.
     */
    @Override
    public String toString() {
        return RESOURCES.getString(mStringResId);
    }
}
