/*
 * Status block returned with a response. isSuccessful treats only the number 2000 as success, so
 * any other code, 2500 included, counts as not successful. The type is read from the strings
 * "Warning" or "Success" through Gson SerializedName annotations.
 */
package com.zaldetra.myitsm.data.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatusInfoResponse implements Serializable {

    public static final int RESPONSE_SUCCESS = 2000;
    public static final int RESPONSE_ERROR = 2500;

    public int number;
    public Type type;
    public String message;

    /**
     * The JSON key matches this field name, so the accessors keep the shorter name AdditionalInfo.
     */
    public AdditionalStatusInfo additionalInformation;

    public AdditionalStatusInfo getAdditionalInfo() {
        return additionalInformation;
    }

    public String getMessage() {
        return message;
    }

    public int getNumber() {
        return number;
    }

    public Type getType() {
        return type;
    }

    public boolean isSuccessful() {
        return (number == RESPONSE_SUCCESS);
    }

    public void setAdditionalInfo(AdditionalStatusInfo additionalInfo) {
        this.additionalInformation = additionalInfo;
    }

    public static enum Type {

        @SerializedName("Warning")
        WARNING,

        @SerializedName("Success")
        SUCCESS
    }
}
