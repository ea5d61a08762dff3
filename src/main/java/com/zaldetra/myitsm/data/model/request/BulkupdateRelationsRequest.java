/*
 * Pairs an array of ids with an array of relations, both set once through the constructor and held
 * in public fields.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.data.model.Id;
import com.zaldetra.myitsm.data.model.Relation;

public class BulkupdateRelationsRequest {

	public Id[] ids;
	public Relation[] relationship;

	public BulkupdateRelationsRequest(Id[] ids, Relation[] relationship) {
		super();
		this.ids = ids;
		this.relationship = relationship;
	}
	
}
