/*
 * A HashMap that starts with the one entry its constructor puts; later put calls can add more.
 */
package com.zaldetra.myitsm.data.model;

import java.util.HashMap;

/**
 * Attribute filter of an asset search, sent as a JSON object of one key and its value.
 */
public class FilterAttributeMap extends HashMap<String, String> {

    public FilterAttributeMap(String key, String value) {
        put(key, value);
    }
}
