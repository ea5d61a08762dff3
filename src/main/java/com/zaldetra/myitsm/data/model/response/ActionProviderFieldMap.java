/*
 * Serializable bean linking an action to a mapped field, holding its id and name, a default value,
 * a sequence, a type string and the field's CustomFieldMetadata. Members are public fields with
 * plain accessors, and no validation is done.
 */
package com.zaldetra.myitsm.data.model.response;

import java.io.Serializable;

@SuppressWarnings("UnusedDeclaration")
public class ActionProviderFieldMap implements Serializable {

    /**
     * The mapped field is held both as an id and name and as a full CustomFieldMetadata object;
     * nothing keeps the two consistent.
     */
    public int mappedFieldId;
    public String mappedFieldName;
    /**
     * The default value is kept as a String whatever the field's type.
     */
    public String defaultValue;
    public int sequence;
    public String type;
    public CustomFieldMetadata mappedField;

    public String getDefaultValue() {
        return defaultValue;
    }

    public CustomFieldMetadata getMappedField() {
        return mappedField;
    }

    public int getMappedFieldId() {
        return mappedFieldId;
    }

    public String getMappedFieldName() {
        return mappedFieldName;
    }

    public int getSequence() {
        return sequence;
    }

    public String getType() {
        return type;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setMappedField(CustomFieldMetadata mappedField) {
        this.mappedField = mappedField;
    }

    public void setMappedFieldId(int mappedFieldId) {
        this.mappedFieldId = mappedFieldId;
    }

    public void setMappedFieldName(String mappedFieldName) {
        this.mappedFieldName = mappedFieldName;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setType(String type) {
        this.type = type;
    }
}
