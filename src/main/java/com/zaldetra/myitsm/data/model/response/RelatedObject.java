/*
 * Serializable summary of an object related to a ticket: ids, title, description, ticket type and
 * whether the user follows it. Getters return the fields unchanged.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.TicketType;

import java.io.Serializable;

public class RelatedObject implements Serializable {
    public String classId;
    public String description;
    public String displayId;

    public String id;
    /**
     * The field and its getter share the name isFollowing, which Java allows because fields and
     * methods live in separate namespaces.
     */
    public boolean isFollowing;

    public String title;
    public TicketType type;

    public String getClassId() {
        return classId;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayId() {
        return displayId;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public TicketType getType() {
        return type;
    }

    public boolean isFollowing() {
        return isFollowing;
    }
}
