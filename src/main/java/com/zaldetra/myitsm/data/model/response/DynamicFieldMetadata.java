/*
 * Inherits all custom field metadata and adds an untyped current value, whose class callers must
 * check at run time.
 */
package com.zaldetra.myitsm.data.model.response;

/**
 * A custom field the server adds to one ticket, sent with its current value.
 */
public class DynamicFieldMetadata extends CustomFieldMetadata {

    public Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
