/*
 * Maps the Gson wire names such as "High" to four priority levels, each holding a string resource
 * id that toString resolves to display text.
 */
package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.google.gson.annotations.SerializedName;

public enum TicketPriority {
    @SerializedName("Critical")
    CRITICAL(R.string.ticket_priority_critical),
    @SerializedName("High")
    HIGH(R.string.ticket_priority_high),
    @SerializedName("Medium")
    MEDIUM(R.string.ticket_priority_medium),
    @SerializedName("Low")
    LOW(R.string.ticket_priority_low);

    public int mPriorityStringId;

    private TicketPriority(int priorityStringId) {
        mPriorityStringId = priorityStringId;
    }

    @Override
    public String toString() {
        // Needs MyITSMApplication.instance set beforehand, otherwise this throws
        // NullPointerException.
        return MyITSMApplication.instance.getString(mPriorityStringId);
    }
}
