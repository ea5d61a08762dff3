/*
 * Two access levels, read and written by Gson as "public" and "internal".
 */
package com.zaldetra.myitsm.data.model;

import com.google.gson.annotations.SerializedName;

public enum Access {
    @SerializedName("public")
    PUBLIC,
    @SerializedName("internal")
    INTERNAL
}
