/*
 * Names the kinds of entity that JSON data can refer to, from tickets and people to plain values
 * such as time, integer and url. Gson reads and writes each constant by its @SerializedName
 * string, so a constant can be renamed freely, but changing a string changes the wire format.
 */
package com.zaldetra.myitsm.data.model;

import com.google.gson.annotations.SerializedName;

public enum EntityType {

    @SerializedName("time")
    TIME,
    @SerializedName("person")
    PERSON,
    @SerializedName("priority")
    PRIORITY,
    @SerializedName("status")
    STATUS,
    @SerializedName("statusReason")
    STATUS_REASON,
    /**
     * The wire name uses a hyphen, while the constant uses an underscore.
     */
    @SerializedName("outage-type")
    OUTAGE_TYPE,
    @SerializedName("integer")
    INTEGER,
    @SerializedName("knowledge")
    KNOWLEDGE,
    @SerializedName("milestone")
    MILESTONE,
    @SerializedName("incident")
    INCIDENT,
    @SerializedName("knownerror")
    KNOWNERROR,
    @SerializedName("change")
    CHANGE,
    @SerializedName("workorder")
    WORKORDER,
    @SerializedName("task")
    TASK,
    @SerializedName("problem")
    PROBLEM,
    @SerializedName("release")
    RELEASE,
    @SerializedName("asset")
    ASSET,
    @SerializedName("people")
    PEOPLE,
    @SerializedName("activity")
    ACTIVITY,
    @SerializedName("request")
    REQUEST,
    @SerializedName("url")
    URL

}
