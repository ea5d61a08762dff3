/*
 * Binds the reply wrapper to ticket items and adds no members of its own.
 */
package com.zaldetra.myitsm.data.model.response;

public class TicketItemResponse extends Response<TicketItem> {
}
