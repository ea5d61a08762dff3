/*
 * Pairs a uuid string with its ticket type; both fields are public and mutable.
 */
package com.zaldetra.myitsm.data.model;

public class Id {

    public String uuid;
    public TicketType type;

    public Id(String uuid, TicketType type) {
        this.uuid = uuid;
        this.type = type;
    }
}
