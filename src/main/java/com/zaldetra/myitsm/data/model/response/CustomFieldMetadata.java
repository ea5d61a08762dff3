/*
 * Describes how one custom field is shown and checked: identity, label, data type, menu, length
 * and number limits, display order, and flags, alongside the condition texts. Options hold a
 * selection field's choices, and dependency names the fields it depends on. Extension gives the
 * classes it belongs to, and members the fields of a group. Because members are
 * CustomFieldMetadata too, a group forms a tree. The class is Serializable, as are Dependency and
 * Extension.
 */
package com.zaldetra.myitsm.data.model.response;

import java.io.Serializable;
import java.util.List;

/**
 * Metadata of one custom field: its name, label, data type and the conditions that make it
 * read-only, required or hidden. A group field lists its member fields.
 */
public class CustomFieldMetadata implements Serializable {

    public String id;
    /**
     * A primitive, so it reads 0 when never set, while id reads null.
     */
    public int itsmFieldId;
    public String name;
    public String label;
    public String dataType;
    public String type;
    public String menu;
    public String valueField;
    /**
     * These flags are primitives that default to false, so a field with none set is not editable,
     * not required, and not hidden.
     */
    public boolean editable;
    public boolean required;
    public boolean hideLabel;
    public boolean hide;
    public boolean ootb;
    public boolean groupMember;
    public boolean widgetMember;
    public long createDate;
    public long modifiedDate;
    /**
     * displayOrder, maxLength and precision read 0 when unset. A maxLength of 0 therefore looks
     * the same as a missing limit to this class.
     */
    public int displayOrder;
    public int maxLength;
    public int precision;
    /**
     * Boxed, so a missing bound is null rather than 0. Unboxing a null bound throws a
     * NullPointerException, so callers check first.
     */
    public Double min;
    public Double max;
    /**
     * The condition fields are raw text; nothing in this class parses or evaluates them.
     */
    public String readOnlyCondition;
    public String requiredCondition;
    public String hideCondition;
    public String setValueCondition;
    /**
     * An array, unlike the lists below. No field here has an initializer, so every collection
     * starts null until set.
     */
    public Dependency[] dependency;
    public List<CustomFieldLabel> options;
    /**
     * Each member is a full CustomFieldMetadata and may have members of its own, so visiting a
     * whole group means recursing.
     */
    public List<CustomFieldMetadata> members;
    public List<Extension> extension;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getItsmFieldId() {
        return itsmFieldId;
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

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public String getValueField() {
        return valueField;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * required can be changed after loading, while editable and hide have no setters.
     */
    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isHideLabel() {
        return hideLabel;
    }

    public boolean isHide() {
        return hide;
    }

    public boolean isOotb() {
        return ootb;
    }

    public void setOotb(boolean ootb) {
        this.ootb = ootb;
    }

    public boolean isGroupMember() {
        return groupMember;
    }

    public boolean isWidgetMember() {
        return widgetMember;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getPrecision() {
        return precision;
    }

    public Double getMin() {
        return min;
    }

    public Double getMax() {
        return max;
    }

    public String getReadOnlyCondition() {
        return readOnlyCondition;
    }

    public String getRequiredCondition() {
        return requiredCondition;
    }

    public String getHideCondition() {
        return hideCondition;
    }

    public String getSetValueCondition() {
        return setValueCondition;
    }

    public Dependency[] getDependency() {
        return dependency;
    }

    public void setDependency(Dependency[] dependency) {
        this.dependency = dependency;
    }

    public List<CustomFieldLabel> getOptions() {
        return options;
    }

    public void setOptions(List<CustomFieldLabel> options) {
        this.options = options;
    }

    public List<CustomFieldMetadata> getMembers() {
        return members;
    }

    public List<Extension> getExtension() {
        return extension;
    }
}
