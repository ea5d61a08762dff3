/*
 * Asks for the items related to one ticket, identified by its type string and id, both fixed at
 * construction. Paging, relation criteria and a filter over related ticket types are optional and
 * added afterwards through setters.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.data.model.request.filter.RelatedItemsFilterModel;

public class RelationsRequest {

    public final String ticketId;
    public final String ticketType;
    public IndexChunkInfo chunkInfo;
    public Criteria criteria;
    public RelatedItemsFilterModel<TicketType> filter;

    public RelationsRequest(String ticketType, String ticketId) {
        this.ticketType = ticketType;
        this.ticketId = ticketId;
    }

    /**
     * Stores the raw string of the TicketType, so both constructors leave ticketType in the same
     * string form; ticketType must not be null here.
     */
    public RelationsRequest(TicketType ticketType, String ticketId) {
        this.ticketType = ticketType.getRaw();
        this.ticketId = ticketId;
    }

    public IndexChunkInfo getChunkInfo() {
        return chunkInfo;
    }

    public Criteria getCriteria() {
        return criteria;
    }

    public RelatedItemsFilterModel<TicketType> getFilter() {
        return filter;
    }

    public void setChunkInfo(IndexChunkInfo chunkInfo) {
        this.chunkInfo = chunkInfo;
    }

    /**
     * Wraps the given conditions in a new Criteria on each call, replacing any earlier one; the
     * array is kept as passed.
     */
    public void setCriteria(String[] relationConditions) {
        criteria = new Criteria(relationConditions);
    }

    public void setFilter(RelatedItemsFilterModel<TicketType> filter) {
        this.filter = filter;
    }

    /**
     * Nests the condition array one level down, so it sits under criteria.relationConditions in
     * the request.
     */
    public static class Criteria {
        public String[] relationConditions;

        public Criteria(String[] relationConditions) {
            this.relationConditions = relationConditions;
        }
    }
}
