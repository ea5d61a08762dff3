/*
 * Holds one name for a stats entry, set at construction.
 */
package com.zaldetra.myitsm.data.model;

public class StatsItem {

    public String name;

    public StatsItem(String name) {
        this.name = name;
    }
}
