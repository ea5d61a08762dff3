/*
 * Builds a request for a new draft ticket related to an existing source ticket, reusing
 * TicketRequest with no id and the draft's ticket type.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.data.model.TicketType;

public class RelatedDraftTicketRequest extends TicketRequest {

    public Object params;
    public String sourceId;
    public String sourceType;
    public String templateId;

    public RelatedDraftTicketRequest(TicketType ticketType, String sourceId, String sourceType) {
        // Passes a null id because the draft has no id yet; params starts as an empty Object, so
        // it is not null unless setParams replaces it.
        super(null, ticketType);
        this.sourceId = sourceId;
        this.sourceType = sourceType;
        this.params = new Object();
    }

    /**
     * Turns the source TicketType into its raw string with getRaw() and defers to the string
     * constructor, so sourceType must not be null.
     */
    public RelatedDraftTicketRequest(TicketType ticketType, String sourceId, TicketType sourceType) {
        this(ticketType, sourceId, sourceType.getRaw());
    }

    public Object getParams() {
        return params;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
