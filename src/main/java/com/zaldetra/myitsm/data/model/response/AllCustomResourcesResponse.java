/*
 * Groups arrays of CustomFieldLabel by record kind (task, person, work order, incident, change,
 * known error, problem and asset). It has getters only, so its fields are filled by direct
 * assignment.
 */
package com.zaldetra.myitsm.data.model.response;

public class AllCustomResourcesResponse {
    public CustomFieldLabel[] task;
    public CustomFieldLabel[] person;
    public CustomFieldLabel[] workorder;
    public CustomFieldLabel[] incident;
    public CustomFieldLabel[] change;
    public CustomFieldLabel[] knownerror;
    /**
     * Arrays are returned as is and are null when the source omits a kind.
     */
    public CustomFieldLabel[] problem;
    public CustomFieldLabel[] asset;

    public CustomFieldLabel[] getTask() {
        return task;
    }

    public CustomFieldLabel[] getPerson() {
        return person;
    }

    public CustomFieldLabel[] getWorkorder() {
        return workorder;
    }

    public CustomFieldLabel[] getIncident() {
        return incident;
    }

    public CustomFieldLabel[] getChange() {
        return change;
    }

    /**
     * Reads the all-lowercase knownerror field, although the getter is spelled getKnownError.
     */
    public CustomFieldLabel[] getKnownError() {
        return knownerror;
    }

    public CustomFieldLabel[] getProblem() {
        return problem;
    }

    public CustomFieldLabel[] getAsset() {
        return asset;
    }

}
