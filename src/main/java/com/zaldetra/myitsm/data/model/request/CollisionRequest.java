/*
 * Gathers the inputs of a collision lookup: an id and type, two scheduled dates as Long, a flag
 * for configuration item details and a set of configuration items. Items are added or removed one
 * at a time or in bulk, and areRequiredFieldsSet tells whether enough is present to ask.
 * managedCollisions is transient, so Java serialization leaves it out.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.data.model.Collision;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Asks for the records that collide with a change: by the change's id and type, or, for a change
 * not yet saved, by its scheduled dates and configuration items. managedCollisions carries the
 * collisions the user updated.
 */
public class CollisionRequest implements Serializable {

    public String id;
    public String type;
    public Long scheduledStartDate;
    public Long scheduledEndDate;
    /**
     * Starts as true until setIncludeCIDetails changes it.
     */
    public boolean includeCIDetails = true;
    /**
     * A HashSet, so adding an item equal to one already present leaves the set unchanged; what
     * counts as equal depends on AssetItemObject's equals and hashCode.
     */
    public Set<AssetItemObject> configurationItems = new HashSet<>();
    public transient ArrayList<Collision> managedCollisions;

    public CollisionRequest(String id) {
        this.id = id;
    }

    public CollisionRequest(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setScheduledStartDate(Long scheduledStartDate) {
        this.scheduledStartDate = scheduledStartDate;
    }

    public void setScheduledEndDate(Long scheduledEndDate) {
        this.scheduledEndDate = scheduledEndDate;
    }

    public void setIncludeCIDetails(boolean includeCIDetails) {
        this.includeCIDetails = includeCIDetails;
    }

    public void addConfigurationItems(AssetItemObject item) {
        configurationItems.add(item);
    }

    public void addConfigurationItems(Set<AssetItemObject> items) {
        configurationItems.addAll(items);
    }

    public void removeConfigurationItems(AssetItemObject item) {
        configurationItems.remove(item);
    }

    public void clearConfigurationItems() {
        configurationItems.clear();
    }

    /**
     * A saved change is looked up by its id. A search without a saved change needs both scheduled
     * dates and at least one configuration item.
     */
    public boolean areRequiredFieldsSet() {
        // && binds tighter than ||, so this reads id != null || (both dates set && items present).
        // Example: a null id, both dates set and no items gives false. A non-null id gives true
        // whatever else is missing.
        return id != null || scheduledStartDate != null && scheduledEndDate != null && !configurationItems.isEmpty();
    }

    public ArrayList<Collision> getManagedCollisions() {
        return managedCollisions;
    }

    public void setManagedCollisions(ArrayList<Collision> managedCollisions) {
        this.managedCollisions = managedCollisions;
    }
}
