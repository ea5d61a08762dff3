/*
 * Holds the chosen ticket statuses; a null list and an empty list both count as empty with zero
 * checked items.
 */
package com.zaldetra.myitsm.data.model.request.filter;

import com.zaldetra.myitsm.data.model.TicketStatus;

import java.util.List;

/**
 * Filter model holding the selected ticket statuses
 */
public class TicketStatusFilterModel extends FilterModel {

    /* selected ticket statuses */
    public List<TicketStatus> ticketStatuses;

    @Override
    public int getCheckedItemCount() {
        // Returns 0 for a null list; otherwise returns its size, duplicates included.
        return getTicketStatuses() != null ? getTicketStatuses().size() : 0;
    }

    public List<TicketStatus> getTicketStatuses() {
        return ticketStatuses;
    }

    @Override
    public boolean isEmpty() {
        return ticketStatuses == null || ticketStatuses.size() == 0;
    }

    public void setTicketStatuses(List<TicketStatus> ticketStatuses) {
        this.ticketStatuses = ticketStatuses;
    }
}
