/*
 * Pairs a message id with its text, read-only, so callers can look up display strings by id.
 */
package com.zaldetra.myitsm.data.model.response;

/**
 * One message of the server's message catalog.
 */
public class MessageCatalogItem {

    public String messageId;
    public String value;

    public String getMessageId() {
        return messageId;
    }

    public String getValue() {
        return value;
    }
}
