/*
 * Field label that can carry nested option labels and a list of class ids. The options are set
 * through the constructor, and classIds only through the public field.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.FieldLabel;

import java.util.List;

public class CustomFieldLabel extends FieldLabel
{
    public List<String> classIds;

    public CustomFieldLabel[] options;

    public static final String EMPTY_LABEL = "";

    public static final int EMPTY_INDEX = -1;

    /**
     * One shared instance with index -1, an empty translation key and label, and no options. Its
     * fields are public and mutable, so any change is seen by every user.
     */
    public static final CustomFieldLabel EMPTY_OPTION =
            new CustomFieldLabel(EMPTY_INDEX, EMPTY_LABEL, EMPTY_LABEL, null);

    public CustomFieldLabel(int index, String translationKey, String label, CustomFieldLabel[] options)
    {
        super(index, translationKey, label);

        this.options = options;
    }

    public CustomFieldLabel[] getOptions()
    {
        return options;
    }

    public List<String> getClassIds()
    {
        return classIds;
    }
}
