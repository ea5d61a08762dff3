package com.zaldetra.myitsm.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson matches only the exact lower-case "yes" and "no"; other spellings give null.
 */
public enum YesNo {

    /** Serialized as "yes". */
    @SerializedName("yes") YES,

    /** Serialized as "no". */
    @SerializedName("no") NO
}
