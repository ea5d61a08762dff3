/*
 * Names a rack type and compares racks by that name alone, so they can be kept in hash sets or
 * found with contains.
 */
package com.zaldetra.myitsm.data.model.response;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A type of rack assets can be filtered by. Racks with the same name are equal.
 */
public class AssetRack implements Serializable {

    public String name;

    public AssetRack(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null names as equal, so nameless racks match each other.
        // hashCode gives them all 0, which keeps the two methods consistent.
        return this == o || (o instanceof AssetRack && TextUtils.equals(name, ((AssetRack) o).name));
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Returns the raw name, which may be null.
        return name;
    }
}
