/*
 * Lists the client platforms, with Gson mapping the JSON strings "web" and "mobile" to these
 * constants.
 */
package com.zaldetra.myitsm.data.model;

import com.google.gson.annotations.SerializedName;

public enum Platform {
    @SerializedName("web")
    WEB,
    @SerializedName("mobile")
    MOBILE;
}
