/*
 * Product areas named in JSON, each bound by Gson to its lowercase wire name.
 */
package com.zaldetra.myitsm.data.model;

import com.google.gson.annotations.SerializedName;

public enum Feature {

    @SerializedName("knowledge")
    KNOWLEDGE,

    @SerializedName("slm")
    SLM,

    @SerializedName("incident")
    INCIDENT,

    @SerializedName("asset")
    ASSET,

    @SerializedName("task")
    TASK,

    @SerializedName("workorder")
    WORKORDER,

    /**
     * Several wire names differ from their constants: SERVICE_REQUEST is plain request,
     * KNOWN_ERROR is knownerror and SBE_REQUEST is sberequest.
     */
    @SerializedName("request")
    SERVICE_REQUEST,

    @SerializedName("change")
    CHANGE,

    @SerializedName("release")
    RELEASE,

    @SerializedName("problem")
    PROBLEM,

    @SerializedName("knownerror")
    KNOWN_ERROR,

    @SerializedName("reports")
    REPORTS,

    @SerializedName("sberequest")
    SBE_REQUEST

}
