/*
 * A name and value pair for one choice a provider action field offers.
 */
package com.zaldetra.myitsm.data.model.response;

/**
 * One option of a provider action field.
 */
public class ActionProviderOptionField {

    public String name;
    public String value;
}
