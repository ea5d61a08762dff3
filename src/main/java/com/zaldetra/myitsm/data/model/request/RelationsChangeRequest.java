/*
 * Holds one relation change: the related item's id and type, the kind of relationship, and the
 * parent's display id. The fields are public and also have plain getters and setters.
 */
package com.zaldetra.myitsm.data.model.request;

/**
 * Change relation details
 */
public class RelationsChangeRequest {

    public String type;
    public String id;
    public String relationshipType;
    public String parentDisplayId;

    /**
     * Takes id before type, unlike the field order, so swapping the two arguments at a call site
     * would still compile but send the wrong values.
     */
    public RelationsChangeRequest(String id, String type, String relationshipType, String parentDisplayId) {
        this.id = id;
        this.type = type;
        this.parentDisplayId = parentDisplayId;
        this.relationshipType = relationshipType;
    }

    public String getId() {
        return id;
    }

    public String getParentDisplayId() {
        return parentDisplayId;
    }

    public String getRelationshipType() {
        return relationshipType;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParentDisplayId(String parentDisplayId) {
        this.parentDisplayId = parentDisplayId;
    }

    public void setRelationshipType(String relationshipType) {
        this.relationshipType = relationshipType;
    }

    public void setType(String type) {
        this.type = type;
    }
}
