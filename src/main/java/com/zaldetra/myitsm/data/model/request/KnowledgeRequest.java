/*
 * Wraps the person given as author in a knowledge request body.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.data.model.Person;

public class KnowledgeRequest {
	public Person authoredBy;

	
	
	public KnowledgeRequest( Person authoredBy) {
		super();
	
		this.authoredBy = authoredBy;
	}
	
}
