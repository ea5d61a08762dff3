/*
 * Response whose items are TicketItem objects.
 */
package com.zaldetra.myitsm.data.model.response;

public class SimpleTicketItemResponse extends Response<TicketItem> {}
