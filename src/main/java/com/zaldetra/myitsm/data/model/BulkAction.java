/*
 * Carries one bulk action: its id, name, type, the ticket type it targets, and a nested parameter
 * block holding people relations, asset relations and an asset update. getParameters and every
 * setter that writes into the block create an empty ActionParameters on first use. Callers can
 * therefore fill relations and the update in any order without checking for null. The fields are
 * public, so writing to parameters directly skips that lazy creation.
 */
package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.data.model.request.AssetAllRequestBuilder;

import java.io.Serializable;

public class BulkAction implements Serializable {

    public String actionId;
    public String actionName;
    public Action.Type actionType;
    public TicketType resource;
    public ActionParameters parameters;

    public String getActionId() {
        return actionId;
    }

    public String getActionName() {
        return actionName;
    }

    public Action.Type getActionType() {
        return actionType;
    }
    /**
     * Never returns null. The first call stores a new empty block, and later calls return that
     * same instance, so changes made through it stay on this action.
     */
    public ActionParameters getParameters() {
        if(parameters == null) {
            parameters = new ActionParameters();
        }
        return parameters;
    }

    public TicketType getResource() { return resource;}

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    /**
     * Each argument overwrites its slot even when it is null. Passing null for one of the three
     * clears whatever was set there before.
     */
    public void setActionParameters(Relation[] peopleRelation, AssetRelation[] assetRelation, AssetAllRequestBuilder.AssetAllRequest assetUpdate){
        if(this.parameters == null) {
            this.parameters = new ActionParameters();
        }
        parameters.setPeopleRelation(peopleRelation);
        parameters.setAssetRelation(assetRelation);
        parameters.setAssetUpdate(assetUpdate);
    }

    public void setActionType(Action.Type actionType) {
        this.actionType = actionType;

    }
    /**
     * Replaces only the asset relations. The people relations and the asset update already in the
     * block are kept.
     */
    public void setAssetRelation(AssetRelation[] assetRelation) {
        if(this.parameters == null) {
            this.parameters = new ActionParameters();
        }
        parameters.setAssetRelation(assetRelation);
    }

    /**
     * Creates the block if needed, then replaces only the asset update.
     */
    public void setAssetUpdate(AssetAllRequestBuilder.AssetAllRequest assetUpdate) {
        if(this.parameters == null) {
            this.parameters = new ActionParameters();
        }
        parameters.setAssetUpdate(assetUpdate);
    }

    public void setPeopleRelation(Relation[] peopleRelation) {
        if(this.parameters == null) {
            this.parameters = new ActionParameters();
        }
        this.parameters.setPeopleRelation(peopleRelation);
    }

    public void setResource(TicketType resource) {
        this.resource = resource;
    }

    /**
     * Nested so it serializes together with its owning action. BulkAction offers no setter for
     * direction, so it is changed through getParameters().setDirection.
     */
    public static class ActionParameters implements Serializable {
        public Relation[] peopleRelation;
        public AssetRelation[] assetRelation;
        public AssetAllRequestBuilder.AssetAllRequest assetUpdate;
        /**
         * A primitive, so it is false until set.
         */
        public boolean direction;

        public Relation[] getPeopleRelation() {
            return peopleRelation;
        }

        public AssetRelation[] getAssetRelation() {
            return assetRelation;
        }

        public AssetAllRequestBuilder.AssetAllRequest getAssetUpdate() {
            return assetUpdate;
        }

        public boolean isDirection() {
            return direction;
        }

        public void setPeopleRelation(Relation[] peopleRelation) {
            this.peopleRelation = peopleRelation;
        }

        public void setDirection(boolean direction) {
            this.direction = direction;
        }

        public void setAssetRelation(AssetRelation[] assetRelation) {
            this.assetRelation=assetRelation;
        }

        public void setAssetUpdate(AssetAllRequestBuilder.AssetAllRequest assetUpdate) {
            this.assetUpdate=assetUpdate;
        }

    }

}
