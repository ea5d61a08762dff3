package com.zaldetra.myitsm.data.model;

import java.util.HashMap;

public class ServerAction {

    /** Name of the action to invoke. */
    public String actionName;

    /** Path to the extension or set of extensions to invoke. */
    public String extension;

    /** This is a name value pair of string that can be used to pass arguments to the action. */
    public HashMap<String, Object> parameters;


    public final String actionId;
    public final String resourceId;

    /**
     * Only PROVIDER actions are accepted; any other type throws IllegalArgumentException before
     * any field is set. The action must be non-null. actionId and resourceId are fixed here. Name,
     * extension and parameters stay null until their setters are called.
     */
    public ServerAction(Action action, String resourceId){
        if(action.getActionType() != Action.Type.PROVIDER) {
            throw new IllegalArgumentException("Illegal action with ActionType of " + action.getActionType());
        }
        this.actionId = action.getId();
        this.resourceId = resourceId;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setParameters(HashMap<String, Object> parameters) {
        this.parameters = parameters;
    }

    public String getActionId() {
        return actionId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getActionName() {
        return actionName;
    }

    public String getExtension() {
        return extension;
    }

    public HashMap<String, Object> getParameters() {
        return parameters;
    }
}
