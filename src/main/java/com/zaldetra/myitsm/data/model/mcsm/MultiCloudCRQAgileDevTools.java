/*
 * The id and name of a tool, read through getters and null until set.
 */
package com.zaldetra.myitsm.data.model.mcsm;

/**
 * An agile or dev tool a change can be linked to in a multi-cloud vendor.
 */
public class MultiCloudCRQAgileDevTools {

    public String id;
    public String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
