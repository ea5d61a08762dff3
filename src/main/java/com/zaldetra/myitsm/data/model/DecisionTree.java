/*
 * Wraps a decision tree's id and its tree, and exposes the current choice through a null-safe
 * chain of getters.
 */
package com.zaldetra.myitsm.data.model;

import android.os.Parcel;

import java.io.Serializable;

public class DecisionTree implements Serializable {

    public String id;

    public Tree KMSdectree;

    /**
     * Reads only the id from the Parcel, so KMSdectree stays null and getChoice returns null.
     */
    public DecisionTree(Parcel in) {
        this.id = in.readString();

    }

    /**
     * Returns null when either the tree or its inner dt is missing.
     */
    public DecisionTreeChoice getChoice() {
        if ((KMSdectree != null) && (KMSdectree.getDt() != null))
            return KMSdectree.getDt().getChoice();

        return null;
    }
}
