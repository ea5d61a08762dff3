/*
 * Describes when and under what condition a provider action runs: on ticket load or when a field
 * value changes. It carries a sequence number and a resource. Gson maps the JSON labels to
 * ExecutionType constants through their SerializedName values.
 */
package com.zaldetra.myitsm.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProviderActionExpressions implements Serializable {

    public ExecutionType executeOn;

    public int sequenceNo;

    public String condition;

    public String resource;

    public String getCondition() {
        return condition;
    }

    /**
     * Exposes the executeOn field under a different getter name.
     */
    public ExecutionType getExecutionType() {
        return executeOn;
    }

    public int getSequenceNo() {
        return sequenceNo;
    }

    public void setCondition(String condition){
        this.condition = condition;
    }

    public void setExecuteOn(ExecutionType executeOn){
        this.executeOn = executeOn;
    }

    public enum ExecutionType {
        /**
         * Gson matches the exact JSON strings, including spaces and capitals; any other value
         * cannot be matched to a constant.
         */
        @SerializedName("On Ticket Load")
        ON_TICKET_LOAD,
        @SerializedName("On Field Value Change")
        ON_FIELD_VALUE_CHANGE
    }
}
