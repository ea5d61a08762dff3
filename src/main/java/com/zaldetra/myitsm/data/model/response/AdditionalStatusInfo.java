/*
 * Serializable status record with status, location and relation strings, an array of
 * StatusInfoResponse messages, a reconciliation flag and a sub-action kind. The kind is a nested
 * enum whose constants Gson maps from camel-case JSON strings through @SerializedName.
 */
package com.zaldetra.myitsm.data.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdditionalStatusInfo implements Serializable {
    public String status;
    public String location;
    public String relation;
    /**
     * The field is named listOfMessage, but its accessors are getListOfMessages and
     * setListOfMessage; the getter returns the array itself.
     */
    public StatusInfoResponse[] listOfMessage;
    public boolean needsReconciliation;
    /**
     * Stays null when the value is absent, and also when Gson meets a string that matches none of
     * the serialized names.
     */
    public Type subActionName;


    public enum Type {

        /**
         * Gson writes and reads these constants by the quoted names, not by their Java names.
         */
        @SerializedName("assetUpdate")
        ASSET_UPDATE,

        @SerializedName("peopleRelation")
        PEOPLE_RELATION,

        @SerializedName("assetRelation")
        ASSET_RELATION
    }


    public String getStatus() {
        return status;
    }

    public String getLocation() {
        return location;
    }

    public StatusInfoResponse[] getListOfMessages() {
        return listOfMessage;
    }

    public boolean isNeedsReconciliation() {
        return needsReconciliation;
    }

    public String getRelation() {
        return relation;
    }

    public Type getSubActionName() {
        return subActionName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setListOfMessage(StatusInfoResponse[] listOfMessageObj) {
        this.listOfMessage = listOfMessageObj;
    }

    public void setNeedsReconciliation(boolean needsReconciliation) {
        this.needsReconciliation = needsReconciliation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public void setSubActionName(Type subActionName) {
        this.subActionName = subActionName;
    }
}
