/*
 * Knowledge search criteria that filter by the authoring person.
 */
package com.zaldetra.myitsm.data.model;

public class KnowledgeCriteria {
    private Person authoredBy;

    public KnowledgeCriteria(Person person) {
        authoredBy = person;
    }
}
