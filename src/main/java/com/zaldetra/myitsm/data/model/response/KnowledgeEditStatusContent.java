package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.Person;

/**
 * Object representing the content for the Edit Status Returned from the server
 */
public class KnowledgeEditStatusContent {

    public Person user;
    /**
     * Primitive, so a missing value reads as false, meaning not in edit.
     */
    public boolean inEdit;

    public Person getUser() {
        return user;
    }

    public boolean isInEdit() {
        return inEdit;
    }
}
