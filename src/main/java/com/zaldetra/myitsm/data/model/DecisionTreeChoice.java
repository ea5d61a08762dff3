/*
 * Holds one decision tree choice as plain fields with getters. choice holds the nested choices, so
 * walking the tree means recursing into it. gotoNode is a boxed Integer and is null when unset.
 */
package com.zaldetra.myitsm.data.model;

import java.io.Serializable;

/**
 * One choice of a decision tree, with the choices below it and the node it leads to.
 */
public class DecisionTreeChoice implements Serializable {

    public int id;
    public String title;
    public String description;
    public Integer gotoNode;
    public DecisionTreeChoice[] choice;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Integer getGotoNode() {
        return gotoNode;
    }

    public DecisionTreeChoice[] getChoice() {
        return choice;
    }
}
