/*
 * Plain holder for one template type's metadata as read from a reply: label, name, contexts and
 * activity type labels, exposed both as public fields and through getters.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.FieldLabel;

public class TemplateMetadataObject {

    public String label;
    public String name;
    public String[] contextes;
    public FieldLabel[] activityTypes;

    /**
     * Leaves every field null until a deserializer fills them.
     */
    public TemplateMetadataObject() {
    }

    public FieldLabel[] getActivityTypes() {
        return activityTypes;
    }

    public String[] getContextes() {
        return contextes;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

}
