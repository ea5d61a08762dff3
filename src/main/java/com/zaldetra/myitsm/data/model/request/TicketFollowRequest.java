/*
 * Pairs a record type with its id for a follow or unfollow call; both are fixed at construction.
 */
package com.zaldetra.myitsm.data.model.request;

/**
 * One record to follow or unfollow: its type and id.
 */
public class TicketFollowRequest {

    public String type;
    public String id;

    public TicketFollowRequest(String type, String id) {
        this.type = type;
        this.id = id;
    }
}
