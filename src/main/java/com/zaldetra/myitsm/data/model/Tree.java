/*
 * Serializable wrapper holding the root node of a decision tree in dt.
 */
package com.zaldetra.myitsm.data.model;

import java.io.Serializable;

public class Tree implements Serializable {
    public TreeNode dt;

    public TreeNode getDt() {
        return this.dt;
    }
}
