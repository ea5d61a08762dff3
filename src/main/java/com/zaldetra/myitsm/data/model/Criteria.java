/*
 * Holds search criteria that bind one person, as either customer or assignee, with an optional
 * status mapping such as "open" or "close".
 */
package com.zaldetra.myitsm.data.model;

public class Criteria {
	public static final String STATUS_MAPPING_CLOSE = "close";
	public static final String STATUS_MAPPING_OPEN = "open";

	public enum Type {
		CUSTOMER, ASSIGNEE
	}

	private String statusMapping;

	private Person customer;
	private Person assignee;

	public Criteria(Type type, Person person) {
		this(type, person, null);
	}

	/**
	 * Only one person field is filled: CUSTOMER fills customer, and any other type, including
	 * null, fills assignee. The status is stored as given and is null from the two-argument
	 * constructor.
	 */
	public Criteria(Type type, Person person, String status) {
		if (type == Type.CUSTOMER) {
			customer = person;
		} else {
			assignee = person;
		}

		statusMapping = status;
	}
}
