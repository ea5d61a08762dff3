/*
 * Raw field description with an id, type strings, flags, options, dependencies and timestamps,
 * exposed mainly through getters. toCustomFieldMetadata copies these into a new
 * CustomFieldMetadata. Most values go through setters, while editable and hideLabel are written
 * straight to fields. displayOrder is the one value not copied, so it stays readable only here.
 * ootb is the only field with a setter, so a caller can change it before converting, and the
 * change carries over.
 */
package com.zaldetra.myitsm.data.model.response;

import java.util.List;

/**
 * FieldMembers are the members that describe one custom field. They are used to create one
 * {@link CustomFieldMetadata} object.
 */
public class FieldMembers
{
    public String id;

    public String name;

    public String dataType;

    public String type;

    public boolean editable;

    public String label;

    /**
     * Handed to the metadata through setDependency, together with the options list below.
     */
    public Dependency[] dependency;

    public List<CustomFieldLabel> options;

    public boolean required;

    public String menu;

    public long createDate;

    public long modifiedDate;

    /**
     * Readable through getDisplayOrder, but absent from the CustomFieldMetadata built below.
     */
    public int displayOrder;

    public boolean hideLabel;

    public boolean ootb;

    public long getCreateDate()
    {
        return createDate;
    }

    public String getDataType()
    {
        return dataType;
    }

    public int getDisplayOrder()
    {
        return displayOrder;
    }

    public String getId()
    {
        return id;
    }

    public String getLabel()
    {
        return label;
    }

    public String getMenu()
    {
        return menu;
    }

    public long getModifiedDate()
    {
        return modifiedDate;
    }

    public String getName()
    {
        return name;
    }

    public String getType()
    {
        return type;
    }

    public boolean isOotb()
    {
        return ootb;
    }

    public void setOotb(boolean ootb)
    {
        this.ootb = ootb;
    }

    public boolean isEditable()
    {
        return editable;
    }

    public boolean isHideLabel()
    {
        return hideLabel;
    }

    public boolean isRequired()
    {
        return required;
    }

    /**
     * Builds a fresh CustomFieldMetadata on each call; this object is left unchanged.
     */
    public CustomFieldMetadata toCustomFieldMetadata()
    {
        CustomFieldMetadata customFieldMetadata = new CustomFieldMetadata();
        customFieldMetadata.setName(name);
        customFieldMetadata.setCreateDate(createDate);
        customFieldMetadata.setModifiedDate(modifiedDate);
        customFieldMetadata.setLabel(label);
        customFieldMetadata.setDataType(dataType);
        customFieldMetadata.setType(type);
        customFieldMetadata.setRequired(required);
        customFieldMetadata.editable = editable;
        customFieldMetadata.setMenu(menu);
        customFieldMetadata.hideLabel = hideLabel;
        customFieldMetadata.setId(id);
        customFieldMetadata.setDependency(dependency);
        customFieldMetadata.setOptions(options);
        customFieldMetadata.setOotb(ootb);
        return customFieldMetadata;

    }
}
