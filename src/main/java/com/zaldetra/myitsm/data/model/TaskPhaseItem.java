/*
 * Holds a phase's guid, name and sortOrder. sortOrder is an int, so a phase without one reads 0.
 * Only name has a setter.
 */
package com.zaldetra.myitsm.data.model;

import java.io.Serializable;

/**
 * One phase of a change or release that tasks are grouped under.
 */
public class TaskPhaseItem implements Serializable {

    public String guid;
    public String name;
    public int sortOrder;

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSortOrder() {
        return sortOrder;
    }
}
