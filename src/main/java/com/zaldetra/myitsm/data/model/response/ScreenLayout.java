/*
 * Models a nested screen layout. Because each panel is a ScreenLayout too, a layout forms a tree
 * of any depth. clone lets a caller copy a section and then give the copy its own panels without
 * touching the original.
 */
package com.zaldetra.myitsm.data.model.response;

import java.io.Serializable;

/**
 * A screen layout the server defines: a named section with its layout kind ("fixed" or not) and
 * the panels inside it, each itself a ScreenLayout.
 */
public class ScreenLayout implements Serializable, Cloneable {

    public String id;
    public String name;
    public String layout;
    /**
     * Null until set, so readers null-check before iterating or recursing.
     */
    public ScreenLayout[] panels;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLayout() {
        return layout;
    }

    public ScreenLayout[] getPanels() {
        return panels;
    }

    public void setPanels(ScreenLayout[] panels) {
        this.panels = panels;
    }

    /**
     * A shallow copy: the panels array is shared until setPanels replaces it.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
