/*
 * Lists service-level states that Gson maps from JSON strings. Each constant's toString returns a
 * localized label from the application instance's string resources, so that instance must exist
 * when labels are shown.
 */
package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.google.gson.annotations.SerializedName;

public enum SlmStatus {
    @SerializedName(value = "nosla")
    NO_SLA {
        @Override
        public String toString() {
            return MyITSMApplication.instance.getString(
                    R.string.no_sla);
        }
    },
    @SerializedName(value = "breached")
    BREACHED {
        @Override
        public String toString() {
            return MyITSMApplication.instance.getString(
                    R.string.sla_breached);
        }
    },
    @SerializedName(value = "withinsla")
    WITHIN_SLA {
        @Override
        public String toString() {
            return MyITSMApplication.instance.getString(
                    R.string.within_sla);
        }
    };
}
