/*
 * Pairs a stored name with its displayed label and an index. The no-argument constructor leaves
 * index at 0 and both strings null, while the three-argument one sets all three.
 */
package com.zaldetra.myitsm.data.model;

import java.io.Serializable;

/**
 * A metadata value: its index, the name the server stores and the label shown to the user.
 */
public class FieldLabel implements Serializable {

    public int index;
    public String name;
    public String label;

    public FieldLabel() {
    }

    public FieldLabel(int index, String name, String label) {
        this.index = index;
        this.name = name;
        this.label = label;
    }

    /**
     * index has no setter, so after construction it changes only through the public field.
     */
    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
