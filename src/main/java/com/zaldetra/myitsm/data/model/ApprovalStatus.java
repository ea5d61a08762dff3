/*
 * Lists approval states that Gson maps from JSON strings through their SerializedName values. Each
 * constant overrides toString to return a localized label from the application instance's string
 * resources. That instance must therefore be set before any label is shown.
 */
package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.google.gson.annotations.SerializedName;

public enum ApprovalStatus {
    @SerializedName(value = "inApproval")
    IN_APPROVAL {
        @Override
        public String toString() {
            return MyITSMApplication.instance.getString(
                    R.string.in_approval);
        }
    },
    @SerializedName(value = "inApproval")
    AWAITING_APPROVAL {
        @Override
        public String toString() {
            return MyITSMApplication.instance.getString(
                    R.string.awaiting_approval);
        }
    },
    @SerializedName(value = "approved")
    APPROVED {
        @Override
        public String toString() {
            return MyITSMApplication.instance.getString(
                    R.string.approved);
        }
    };
}
