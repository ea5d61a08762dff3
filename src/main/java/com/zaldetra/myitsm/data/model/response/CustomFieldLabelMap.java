/*
 * Flattens a CustomFieldLabel into its label plus a map from option index to option, so options
 * can be looked up by index.
 */
package com.zaldetra.myitsm.data.model.response;

import java.util.HashMap;
import java.util.Map;

public class CustomFieldLabelMap
{
    public String label;

    public Map<Integer, CustomFieldLabel> optionsMap;

    public CustomFieldLabelMap(CustomFieldLabel customFieldLabel)
    {
        this.label = customFieldLabel.getLabel();
        // optionsMap stays null when the source has no options. A duplicate index keeps the later
        // option: two options at index 2 leave only the second.
        if (customFieldLabel.getOptions() != null)
        {
            this.optionsMap = new HashMap<>();
            for (CustomFieldLabel option : customFieldLabel.getOptions())
            {
                optionsMap.put(option.getIndex(), option);
            }
        }
    }

    public String getLabel()
    {
        return label;
    }

    public Map<Integer, CustomFieldLabel> getOptionsMap()
    {
        return optionsMap;
    }

}
