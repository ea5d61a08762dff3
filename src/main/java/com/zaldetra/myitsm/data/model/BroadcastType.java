/*
 * Lists the three broadcast types, each with a JSON name and a localized label. toString reloads
 * the label from the application's resources on every call and writes it into mToString, so that
 * field is null before the first call and holds only the latest result.
 */
package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.google.gson.annotations.SerializedName;

public enum BroadcastType {
    @SerializedName("General Information")
    GENERAL_INFORMATION(R.string.general_information),

    @SerializedName("Scheduled Unavailability")
    SCHEDULED_UNAVAILABILITY(R.string.scheduled_unavailability),

    @SerializedName("Unavailability")
    UNAVAILABILITY(R.string.unavailability);

    public int mStringResource;
    public String mToString;

    BroadcastType(int stringResource) {
        mStringResource = stringResource;
    }

    @Override
    public String toString() {
        mToString = MyITSMApplication.instance.getString(mStringResource);
        return mToString;
    }
}
