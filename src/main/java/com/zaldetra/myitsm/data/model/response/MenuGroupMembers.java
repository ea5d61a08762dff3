package com.zaldetra.myitsm.data.model.response;

/**
 * Holds information for a member of a menu group
 */
public class MenuGroupMembers {
	/**
	 * Only name has an accessor. The other fields are never read here.
	 */
	private String id;
    private String name;
    private long createDate;
    private long modifiedDate;

    public String getName() {
        return name;
    }
}
