/*
 * Pairs one knowledge attribute-value map with an array of ids, in the shape of a bulk update
 * body.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.data.model.Id;
import com.zaldetra.myitsm.data.model.KnowledgeAttributeValueMap;

public class BulkUpdateAllKnowledgeRequest {

	public KnowledgeAttributeValueMap attributeValueMap;
	public Id[] ids;

}
