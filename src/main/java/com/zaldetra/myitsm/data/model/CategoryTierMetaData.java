/*
 * Describes one tier of a category: its name, display label and the attribute it depends on.
 */
package com.zaldetra.myitsm.data.model;

import java.io.Serializable;

public class CategoryTierMetaData implements Serializable{

    /**
     * A single attribute name, while the parent CategoryMetaData keeps a list of them.
     */
    public String dependAttribute;
    public String label;
    public String name;

    public String getDependAttribute() {
        return dependAttribute;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public void setDependAttribute(String dependAttribute) {
        this.dependAttribute = dependAttribute;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }
}
