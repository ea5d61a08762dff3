/*
 * Adds an array of relations, fixed at construction, to a TicketRequest built from a ticket id and
 * type.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.data.model.Relation;

public class LinkItemsRequest extends TicketRequest {

	public final Relation[] params;
	
	@Deprecated
	public LinkItemsRequest(String incidentID, String type, Relation[] params) {
		super(incidentID, type);
		this.params = params;
	}

	public Relation[] getParams() {
		return params;
	}
}
