/*
 * Pairs a field name with its value and a data type string, all set in the constructor. value is
 * an Object, so it can hold whatever type the field's value has.
 */
package com.zaldetra.myitsm.data.model.request;

import java.io.Serializable;

/**
 * The value of a dynamic field as it is sent back with a ticket update.
 */
public class DynamicFieldRequestMetadata implements Serializable {

    public String name;
    public Object value;
    public String dataType;

    public DynamicFieldRequestMetadata(String name, Object value, String dataType) {
        this.name = name;
        this.value = value;
        this.dataType = dataType;
    }
}
