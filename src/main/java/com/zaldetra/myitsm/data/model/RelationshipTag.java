/*
 * Gson enum for relation tags; Relation.Tag also has releasePlan.
 */
package com.zaldetra.myitsm.data.model;

import com.google.gson.annotations.SerializedName;

public enum RelationshipTag {
    @SerializedName("resource")
    RESOURCE,
    @SerializedName("linkeditem")
    LINKED_ITEM,
}
