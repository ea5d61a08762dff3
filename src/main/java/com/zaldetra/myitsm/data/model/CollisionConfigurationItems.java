/*
 * Describes one configuration item involved in a collision: identity, reconciliation data, its
 * collision status, the user who gave the rationale, and a local selection flag. It is a plain
 * serializable holder with accessors.
 */
package com.zaldetra.myitsm.data.model;

import java.io.Serializable;

public class CollisionConfigurationItems implements Serializable {
    public String               id;
    public String               name;
    public String               reconciliationId;
    public String               refTicketId;
    /**
     * Boxed Boolean, so it can be null, meaning not reported, which is distinct from false. The
     * same applies to verified.
     */
    public Boolean              needsReconciliation;
    public Boolean              verified;
    public Status               collisionStatus;
    public Person               rationaleUser;
    /**
     * A primitive that defaults to false. Its setter is setSelected and its getter is isSelected.
     */
    public boolean              isSelected    ;

    public Status getCollisionStatus() {
        return collisionStatus;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Boolean getNeedsReconciliation() {
        return needsReconciliation;
    }

    public Person getRationaleUser() {
        return rationaleUser;
    }

    public String getReconciliationId() {
        return reconciliationId;
    }

    public String getRefTicketId() {
        return refTicketId;
    }

    public Boolean getVerified() {
        return verified;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setCollisionStatus(Status collisionStatus) {
        this.collisionStatus = collisionStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedsReconciliation(Boolean needsReconciliation) {
        this.needsReconciliation = needsReconciliation;
    }

    public void setRationaleUser(Person rationaleUser) {
        this.rationaleUser = rationaleUser;
    }

    public void setReconciliationId(String reconciliationId) {
        this.reconciliationId = reconciliationId;
    }

    public void setRefTicketId(String refTicketId) {
        this.refTicketId = refTicketId;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }
}
