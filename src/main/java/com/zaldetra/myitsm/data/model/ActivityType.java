/*
 * Activity kinds, each read by Gson from its lowercase wire name, such as "outage".
 */
package com.zaldetra.myitsm.data.model;

import com.google.gson.annotations.SerializedName;

public enum ActivityType {
    @SerializedName("outage")
    OUTAGE,
    @SerializedName("comment")
    COMMENT,
    @SerializedName("system")
    SYSTEM,
    @SerializedName("broadcast")
    BROADCAST
}
