/*
 * Maps a provider action's input or output to a form field, by field id, value and type string,
 * through plain getters and setters. It holds no logic.
 */
package com.zaldetra.myitsm.data.model;

import java.io.Serializable;

public class ProviderActionIOMap implements Serializable{

    /**
     * An int, so an absent value reads as 0 rather than null.
     */
    public int mappedFieldId;

    public String mappedFieldValue;

    public String type;

    public int getMappedFieldId() {
        return mappedFieldId;
    }

    public String getMappedFieldValue() {
        return mappedFieldValue;
    }

    public String getType() {
        return type;
    }

    public void setMappedFieldId(int mappedFieldId){
        this.mappedFieldId = mappedFieldId;
    }

    public void setMappedFieldValue(String mappedFieldValue){
        this.mappedFieldValue =  mappedFieldValue;
    }

    public void setType(String type){
        this.type = type;
    }

}
