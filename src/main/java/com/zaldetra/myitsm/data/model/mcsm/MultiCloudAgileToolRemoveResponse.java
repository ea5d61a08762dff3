/*
 * Holds a message made of a number, a type, a text and an appended text, all public fields read
 * through getters. Only messageNumber has a setter; the others are assigned directly.
 */
package com.zaldetra.myitsm.data.model.mcsm;

import java.io.Serializable;

public class MultiCloudAgileToolRemoveResponse implements Serializable{
    public String appenededText;
    public int messageNumber;
    public String messageType;
    public String messageText;

    public String getAppenededText() {
        return appenededText;
    }

    public int getMessageNumber() {
        return messageNumber;
    }

    public String getMessageText() {
        return messageText;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageNumber(int messageNumber) {
        this.messageNumber = messageNumber;
    }
}
