/*
 * Groups an array of custom field metadata under a panel id and name. getFields returns that same
 * array, so changing its elements changes the panel, while setFields replaces the array outright.
 */
package com.zaldetra.myitsm.data.model.response;

import java.io.Serializable;

/**
 * One panel of custom fields.
 */
public class CustomPanelMetadata implements Serializable {

    public String id;
    public String name;
    public CustomFieldMetadata[] fields;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public CustomFieldMetadata[] getFields() {
        return fields;
    }

    public void setFields(CustomFieldMetadata[] fields) {
        this.fields = fields;
    }
}
