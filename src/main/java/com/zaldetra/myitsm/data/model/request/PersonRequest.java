/*
 * Wraps a single person id for requests that look a person up by id.
 */
package com.zaldetra.myitsm.data.model.request;

public class PersonRequest {

    public String personId;

    public PersonRequest(String personId) {
        this.personId = personId;
    }

    public String getPersonId() {
        return personId;
    }
}
