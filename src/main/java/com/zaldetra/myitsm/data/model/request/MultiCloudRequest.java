/*
 * Links a ticket, by display id and type, to a vendor and that vendor's own ticket id, as four
 * strings set through setters after the no-argument constructor. All four start null, and nothing
 * in this class checks them before use.
 */
package com.zaldetra.myitsm.data.model.request;

public class MultiCloudRequest {

    public String ticketDisplayId;
    public String vendorId;
    public String ticketType;
    public String vendorTicketId;

    public MultiCloudRequest() {

    }

    public String getTicketDisplayId() {
        return ticketDisplayId;
    }
    public String getTicketType() {
        return ticketType;
    }
    public String getVendorId() {
        return vendorId;
    }
    public String getVendorTicketId() {
        return vendorTicketId;
    }
    public void setTicketDisplayId(String ticketDisplayId) {
        this.ticketDisplayId = ticketDisplayId;
    }
    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }
    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }
    public void setVendorTicketId(String vendorTicketId) {
        this.vendorTicketId = vendorTicketId;
    }
}
