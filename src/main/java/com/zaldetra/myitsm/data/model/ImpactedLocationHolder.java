/*
 * Groups two lists of change impacted areas, the added ones and the deleted ones, into one
 * Serializable object so both travel together. The constructor and setters store the given lists
 * as they are, without copying, so later edits the caller makes to them show up here.
 */
package com.zaldetra.myitsm.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this holder works only when both lists and every ChangeImpactedArea in
 * them are serializable.
 */
public class ImpactedLocationHolder implements Serializable{

    public List<ChangeImpactedArea> addedImpactedAreas;
    public List<ChangeImpactedArea> deletedImpactedAreas;

    public ImpactedLocationHolder(
            List<ChangeImpactedArea> addedImpactedAreas,
            List<ChangeImpactedArea> deletedImpactedAreas) {
        this.addedImpactedAreas = addedImpactedAreas;
        this.deletedImpactedAreas = deletedImpactedAreas;
    }

    public List<ChangeImpactedArea> getAddedImpactedAreas() {
        return addedImpactedAreas;
    }

    public List<ChangeImpactedArea> getDeletedImpactedAreas() {
        return deletedImpactedAreas;
    }

    public void setAddedImpactedAreas(List<ChangeImpactedArea> addedImpactedAreas) {
        this.addedImpactedAreas = addedImpactedAreas;
    }

    public void setDeletedImpactedAreas(List<ChangeImpactedArea> deletedImpactedAreas) {
        this.deletedImpactedAreas = deletedImpactedAreas;
    }

}
