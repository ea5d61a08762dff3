package com.zaldetra.myitsm.data.model.response;

/**
 * Object representing a response holding message catalog items
 */
public class MessageCatalogResponse extends Response<MessageCatalogItem> {
}
