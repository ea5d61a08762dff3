/*
 * Carries the error details a server sends when a request fails validation. These are several
 * message texts, an error string, an optional numeric code and a connection-problem flag, exposed
 * as public fields with matching getters and setters.
 */
package com.zaldetra.myitsm.data.model.response;

public class ValidationServerResponse {

    public String additionalMessage;
    public String defaultMessage;
    public String detailedMessage;
    public String error;
    /**
     * Boxed, so null means the reply carried no code; unboxing it to int without a check would
     * throw.
     */
    public Integer errorCode;
    /**
     * A primitive, so it reads false whenever the reply omits it.
     */
    public boolean arconnectionProblem;

    public String getAdditionalMessage() {
        return additionalMessage;
    }

    public String getDefaultMessage() {
        return defaultMessage;
    }

    public String getDetailedMessage() {
        return detailedMessage;
    }

    public String getError() {
        return error;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public boolean isArconnectionProblem() {
        return arconnectionProblem;
    }

    public void setAdditionalMessage(String additionalMessage) {
        this.additionalMessage = additionalMessage;
    }

    public void setArconnectionProblem(boolean arconnectionProblem) {
        this.arconnectionProblem = arconnectionProblem;
    }

    public void setDefaultMessage(String defaultMessage) {
        this.defaultMessage = defaultMessage;
    }

    public void setDetailedMessage(String detailedMessage) {
        this.detailedMessage = detailedMessage;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

}
