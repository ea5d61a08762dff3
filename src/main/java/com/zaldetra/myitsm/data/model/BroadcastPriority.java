/*
 * Lists the broadcast priorities High, Medium and Low, each shown with the ticket priority
 * strings. toString reloads the label from the application on every call and stores it in
 * mToString, which holds only the last value returned.
 */
package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.google.gson.annotations.SerializedName;

public enum BroadcastPriority {
    @SerializedName("High")
    HIGH(R.string.ticket_priority_high),

    @SerializedName("Medium")
    MEDIUM(R.string.ticket_priority_medium),

    @SerializedName("Low")
    LOW(R.string.ticket_priority_low);

    public int mStringResource;
    /**
     * Stays null until the first toString call, and each call overwrites it.
     */
    public String mToString;

    BroadcastPriority(int stringResource) {
        mStringResource = stringResource;
    }

    @Override
    public String toString() {
        mToString = MyITSMApplication.instance.getString(mStringResource);
        return mToString;
    }
}
