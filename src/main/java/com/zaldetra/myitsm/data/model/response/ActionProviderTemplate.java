/*
 * Serializable bean for a template with an id, a name, a form name, a context flag and an ordered
 * list of ActionProviderFieldMap entries.
 */
package com.zaldetra.myitsm.data.model.response;

import java.io.Serializable;
import java.util.List;

public class ActionProviderTemplate implements Serializable {

    public String id;
    public String name;
    /**
     * The getter hands out this same list, so callers share and can change it.
     */
    public List<ActionProviderFieldMap> mappings;
    public String formName;
    /**
     * The field keeps the is prefix, while the setter drops it; direct field access uses the name
     * isContextBased.
     */
    public boolean isContextBased;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ActionProviderFieldMap> getMappings() {
        return mappings;
    }

    public void setMappings(List<ActionProviderFieldMap> mappings) {
        this.mappings = mappings;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public boolean isContextBased() {
        return isContextBased;
    }

    public void setContextBased(boolean isContextBased) {
        this.isContextBased = isContextBased;
    }
}
