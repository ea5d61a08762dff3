/*
 * Two favourite actions, sent as the capitalised JSON strings Add and Remove.
 */
package com.zaldetra.myitsm.data.model;

import com.google.gson.annotations.SerializedName;

public enum  FavouriteAction {

    @SerializedName("Add")
    ADD,
    @SerializedName("Remove")
    REMOVE
}
