/*
 * Models a collision between this change and another record, with the configuration items the two
 * share. hasActiveCollisions decides from the items' statuses whether any collision still needs
 * attention.
 */
package com.zaldetra.myitsm.data.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A change or other record whose schedule collides with the change at hand, with the
 * configuration items the two share.
 */
public class Collision implements Serializable {

    public String id;
    public String displayId;
    public String summary;
    public Person assignee;
    public Status status;
    public int collisionCount;
    public CollisionAdditionalInfo additionalInformation;
    public ArrayList<CollisionConfigurationItems> configurationItems;

    public String getId() {
        return id;
    }

    public String getDisplayId() {
        return displayId;
    }

    public String getSummary() {
        return summary;
    }

    public Person getAssignee() {
        return assignee;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public int getCollisionCount() {
        return collisionCount;
    }

    public CollisionAdditionalInfo getAdditionalInformation() {
        return additionalInformation;
    }

    public ArrayList<CollisionConfigurationItems> getConfigurationItems() {
        return configurationItems;
    }

    public void setConfigurationItems(ArrayList<CollisionConfigurationItems> configurationItems) {
        this.configurationItems = configurationItems;
    }

    /**
     * True when a configuration item still has a collision that is detected or being
     * investigated; ignored and resolved ones do not count.
     */
    public boolean hasActiveCollisions() {
        // With no item list, there are no active collisions.
        if (configurationItems == null) {
            return false;
        }
        for (CollisionConfigurationItems item : configurationItems) {
            Status collisionStatus = item.getCollisionStatus();
            // Items without a status are skipped. The match ignores case, and the first active
            // item ends the loop; for example, items Ignored, Detected, Resolved return true at
            // the second.
            if (collisionStatus != null
                    && (CollisionStatus.DETECTED.getRaw().equalsIgnoreCase(collisionStatus.getValue())
                    || CollisionStatus.INVESTIGATING.getRaw().equalsIgnoreCase(collisionStatus.getValue()))) {
                return true;
            }
        }
        return false;
    }
}
