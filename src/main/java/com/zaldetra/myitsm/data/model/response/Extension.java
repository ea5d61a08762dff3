/*
 * Holds the class id of one custom field extension. It is Serializable, so it can be serialized
 * with CustomFieldMetadata.
 */
package com.zaldetra.myitsm.data.model.response;

import java.io.Serializable;

/**
 * The extension of a custom field: the class it belongs to.
 */
public class Extension implements Serializable {

    public String classId;

    public String getClassId() {
        return classId;
    }
}
