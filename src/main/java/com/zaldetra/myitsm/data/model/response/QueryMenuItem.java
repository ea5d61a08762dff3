/*
 * Builds a menu of query items as a tree: each node has a label, a value and a full-path label,
 * plus relationship details, and child nodes sit in subMenu. The constructor sets only the label,
 * the value and the full path. The other fields stay null or false until their setters run or
 * deserialization fills them in.
 */
package com.zaldetra.myitsm.data.model.response;

import java.io.Serializable;
import java.util.List;

public class QueryMenuItem implements Serializable {
    public static final String EMPTY_VALUE = "";
    public static final String EMPTY_LABEL = "";
    public String label;
    public String value;
    public String cardinality;
    public String content;
    public boolean direction;
    public String relationshipClassName;
    public String fullPathLabel;
    /**
     * Child entries of the same type; the tree has no set depth, and any code that walks it must
     * handle a null list.
     */
    public List<QueryMenuItem> subMenu;

    /**
     * Takes fullPathLabel as its first argument, ahead of label and value, so take care with the
     * order at call sites.
     */
    public QueryMenuItem(String fullPathLabel, String label, String value) {
        this.label = label;
        this.value = value;
        this.fullPathLabel = fullPathLabel;
    }

    public String getCardinality() {
        return cardinality;
    }

    public String getContent() {
        return content;
    }

    public String getFullPathLabel() {
        return fullPathLabel;
    }

    public String getLabel() {
        return label;
    }

    public String getRelationshipClassName() {
        return relationshipClassName;
    }

    public List<QueryMenuItem> getSubMenu() {
        return subMenu;
    }

    public String getValue() {
        return value;
    }

    public boolean isDirection() {
        return direction;
    }

    public void setCardinality(String cardinality) {
        this.cardinality = cardinality;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDirection(boolean direction) {
        this.direction = direction;
    }

    public void setFullPathLabel(String fullPathLabel) {
        this.fullPathLabel = fullPathLabel;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRelationshipClassName(String relationshipClassName) {
        this.relationshipClassName = relationshipClassName;
    }

    public void setSubMenu(List<QueryMenuItem> subMenu) {
        this.subMenu = subMenu;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
