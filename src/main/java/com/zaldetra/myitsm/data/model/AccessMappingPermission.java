package com.zaldetra.myitsm.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Permission levels used in Access Mapping.
 */
public enum AccessMappingPermission {
    @SerializedName("read")
    READ,
    @SerializedName("none")
    NONE,
    @SerializedName("write")
    WRITE
}
