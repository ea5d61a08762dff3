/*
 * Serializable bean holding a field id, a sequence number, an icon name and a field name, each
 * with a plain getter and setter.
 */
package com.zaldetra.myitsm.data.model.response;

import java.io.Serializable;

@SuppressWarnings("UnusedDeclaration")
public class ActionMappedField implements Serializable {

    /**
     * Plain int fields default to 0 when never set.
     */
    public int fieldId;
    public int sequence;
    public String iconName;
    public String fieldName;

    public int getFieldId() {
        return fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getIconName() {
        return iconName;
    }

    public int getSequence() {
        return sequence;
    }

    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
