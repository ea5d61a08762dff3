/*
 * Serializable decision-tree node exposing only the DecisionTreeChoice stored in choice.
 */
package com.zaldetra.myitsm.data.model;

import java.io.Serializable;

public class TreeNode implements Serializable {
    public DecisionTreeChoice choice;

    public DecisionTreeChoice getChoice() {
        return this.choice;
    }
}
