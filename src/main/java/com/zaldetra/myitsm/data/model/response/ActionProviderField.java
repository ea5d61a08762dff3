/*
 * Serializable bean describing one field offered to an action: identifiers, names, a string type
 * and data type, an availability code, option entries and several boolean flags. Every member is a
 * public field with a matching getter and setter, and nothing checks or derives values.
 */
package com.zaldetra.myitsm.data.model.response;

import java.io.Serializable;
import java.util.List;

public class ActionProviderField implements Serializable {

    /**
     * Stored as a long, unlike the int ids used in the sibling mapping classes.
     */
    public long itsmFieldId;
    public String name;
    public String label;
    public String type;
    public String arFieldName;
    /**
     * Kept as a raw int code; nothing here limits its range.
     */
    public int availability;
    /**
     * The getter returns this same list, not a copy, so changes made by callers show up here; it
     * stays null until set.
     */
    public List<ActionProviderOptionField> options;
    public String dataType;
    /**
     * The boolean flags default to false when the source never supplies them.
     */
    public boolean required;
    public boolean fromPrimaryForm;
    public boolean editable;
    public boolean ootb;

    public long getItsmFieldId() {
        return itsmFieldId;
    }

    public void setItsmFieldId(long itsmFieldId) {
        this.itsmFieldId = itsmFieldId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getArFieldName() {
        return arFieldName;
    }

    public void setArFieldName(String arFieldName) {
        this.arFieldName = arFieldName;
    }

    public int getAvailability() {
        return availability;
    }

    public void setAvailability(int availability) {
        this.availability = availability;
    }

    public List<ActionProviderOptionField> getOptions() {
        return options;
    }

    public void setOptions(List<ActionProviderOptionField> options) {
        this.options = options;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isFromPrimaryForm() {
        return fromPrimaryForm;
    }

    public void setFromPrimaryForm(boolean fromPrimaryForm) {
        this.fromPrimaryForm = fromPrimaryForm;
    }

    public boolean isOotb() {
        return ootb;
    }

    public void setOotb(boolean ootb) {
        this.ootb = ootb;
    }
}
