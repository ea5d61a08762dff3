/*
 * Serializable scope whose assetClass map keeps its keys in insertion order, because it is a
 * LinkedHashMap.
 */
package com.zaldetra.myitsm.data.model.response;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class Scope implements Serializable {
    public static final String SCOPE_ALL = "ALL";

    public LinkedHashMap<String, Object> assetClass;

    public LinkedHashMap<String, Object> getAssetClass() {
        return assetClass;
    }
}
