/*
 * Holds two risk-related rule values for changes, one for whether a change reason is required and
 * one for whether a work note is required.
 */
package com.zaldetra.myitsm.data.model;

import java.io.Serializable;

public class ChangeRule implements Serializable{

    /**
     * Kept as a String rather than a boolean; this class does not parse or interpret it.
     */
    public String changeReasonRequiredForRisk;


    public String workNoteRequiredForRisk;

    public String getChangeReasonRequiredForRisk() {
        return changeReasonRequiredForRisk;
    }

    public String getWorkNoteRequiredForRisk() {
        return workNoteRequiredForRisk;
    }

    public void setChangeReasonRequiredForRisk(String changeReasonRequiredForRisk) {
        this.changeReasonRequiredForRisk = changeReasonRequiredForRisk;
    }

    public void setWorkNoteRequiredForRisk(String workNoteRequiredForRisk) {
        this.workNoteRequiredForRisk = workNoteRequiredForRisk;
    }
}
