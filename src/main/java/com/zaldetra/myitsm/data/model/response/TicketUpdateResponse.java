/*
 * Returns the ticket carried in the first item of a ticket update reply, or null when the reply
 * has no items array.
 */
package com.zaldetra.myitsm.data.model.response;

public class TicketUpdateResponse extends Response<ResponseObject<TicketItem>> {
    public TicketItem getResponseObject() {
        return items == null ? null : items[0].responseObject;
    }
}
