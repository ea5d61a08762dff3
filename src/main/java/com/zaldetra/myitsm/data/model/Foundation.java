/*
 * Holds an id, a name and an attribute map for one foundation record. Two records are equal only
 * when both id and name match, with TextUtils.equals treating two nulls as equal. hashCode
 * combines the same two fields, so the pair can key a hash set or map. The attribute map plays no
 * part in equality.
 */
package com.zaldetra.myitsm.data.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One foundation item (company, organization, site, department, region ...) as the server lists it.
 */
public class Foundation implements Serializable {

    public String id;
    public String name;
    public AttributeMap attributeMap;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public AttributeMap getAttributeMap() {
        return attributeMap;
    }

    public void setAttributeMap(AttributeMap attributeMap) {
        this.attributeMap = attributeMap;
    }

    public Foundation() {
    }

    public Foundation(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Foundation)) return false;
        Foundation that = (Foundation) o;
        return TextUtils.equals(id, that.id) && TextUtils.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        // Example: id null and name "A" give 31 * 0 + "A".hashCode(), the same value as any other
        // Foundation with a null id and name "A".
        return 31 * (id != null ? id.hashCode() : 0) + (name != null ? name.hashCode() : 0);
    }

    @Override
    public String toString() {
        return name;
    }
}
