/*
 * Holds one ticket metadata entry: its create and inventory flags, allowed and disallowed status
 * transitions, status reasons, knowledge transitions and nested subtype entries of the same type,
 * so entries can form a tree. Identity rests only on the inherited index. Both equals and hashCode
 * use it, so hash-based collections treat entries as keyed by index alone.
 */
package com.zaldetra.myitsm.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TicketMetadataItem extends FieldLabel implements Serializable {
    public boolean isValidForCreate, putIntoInventory;
    public ArrayList<TicketMetadataStatusReason> statusReasons;
    public ArrayList<String> invalidStatusTransitions, validStatusTransitions;
    public ArrayList<ValidKnowledgeTransition> validKnowledgeTransitions;
    public ArrayList<TicketMetadataItem> subType;

    /**
     * Shared placeholder with index -1 and empty name and label; because equality uses only index,
     * any other item with index -1 compares equal to it.
     */
    public static final TicketMetadataItem EMPTYITEM = new TicketMetadataItem(-1, "", "");

    public TicketMetadataItem() {
        super();
    }

    public TicketMetadataItem(int index, String name, String label) {
        super(index, name, label);

    }

    public ArrayList<String> getInvalidStatusTransitions() {
        return invalidStatusTransitions;
    }

    public boolean getIsValidForCreate() {
        return isValidForCreate;
    }

    public boolean getIsPutIntoInventory() {
        return putIntoInventory;
    }

    public ArrayList<TicketMetadataStatusReason> getStatusReasons() {
        return statusReasons;
    }

    public ArrayList<ValidKnowledgeTransition> getValidKnowledgeTransitions() {
        return validKnowledgeTransitions;
    }

    public ArrayList<String> getValidStatusTransitions() {
        return validStatusTransitions;
    }

    public ArrayList<TicketMetadataItem> getSubType() {
        return subType;
    }

    public void setInvalidStatusTransitions(
            ArrayList<String> invalidStatusTransitions) {
        this.invalidStatusTransitions = invalidStatusTransitions;
    }

    public void setIsValidForCreate(boolean isValidForCreate) {
        this.isValidForCreate = isValidForCreate;
    }

    public void setIsPutIntoInventory(boolean putIntoInventory) {
        this.putIntoInventory = putIntoInventory;
    }

    public void setStatusReasons(ArrayList<TicketMetadataStatusReason> statusReasons) {
        this.statusReasons = statusReasons;
    }

    public void setSubType(ArrayList<TicketMetadataItem> subType) {
        this.subType = subType;
    }

    /**
     * Only the class and index are compared, so two items with index 3 but different names or
     * transitions are equal, while a subclass instance never equals a base instance because
     * getClass must match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TicketMetadataItem that = (TicketMetadataItem) o;

        if (index != that.index) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return index;
    }
}
