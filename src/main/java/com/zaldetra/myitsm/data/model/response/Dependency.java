/*
 * Names one field that another custom field depends on. It is Serializable, so it can be
 * serialized with CustomFieldMetadata.
 */
package com.zaldetra.myitsm.data.model.response;

import java.io.Serializable;

/**
 * A field that a custom field depends on.
 */
public class Dependency implements Serializable {

    public String name;

    public String getName() {
        return name;
    }
}
