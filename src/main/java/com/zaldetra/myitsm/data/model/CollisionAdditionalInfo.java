/*
 * Carries the details shown for a change that collides with another: id, status, title, schedule,
 * manager and support groups, assignee, and timing, priority and risk strings. It is a plain
 * serializable holder with a getter and setter for each field and no logic of its own.
 */
package com.zaldetra.myitsm.data.model;

import java.io.Serializable;

public class CollisionAdditionalInfo implements Serializable {
	public String			id;
	public Status 			status;
	/**
	 * Boxed Long, so the start and end dates can be null when unset, and callers must check before
	 * unboxing.
	 */
	public Long            scheduledStartDate;
	public Long            scheduledEndDate;
	/**
	 * Kept apart from supportGroup, which pairs with assignee, just as managerGroup pairs with
	 * manager.
	 */
	public SupportGroup    managerGroup;
	public Person          manager;
    public String 			title;
	public Person			assignee;
	public SupportGroup	supportGroup;
	/**
	 * timing, priority and riskLevel are free strings that are stored as given with no validation.
	 */
	public String			timing;
	public String			priority;
	public String			riskLevel;

	/**
	 * Leaves every field null; the values come from setters or from direct writes to the public
	 * fields.
	 */
	public CollisionAdditionalInfo() {

	}

	public Person getAssignee() {
		return assignee;
	}

	public String getId() {
		return id;
	}

	public Person getManager() {
		return manager;
	}

	public SupportGroup getManagerGroup() {
		return managerGroup;
	}

	public String getPriority() {
		return priority;
	}

	public String getRiskLevel() {
		return riskLevel;
	}

	public Long getScheduledEndDate() {
        return scheduledEndDate;
    }

    public Long getScheduledStartDate() {
        return scheduledStartDate;
    }

    public Status getStatus() {
        return status;
    }

    public SupportGroup getSupportGroup() {
		return supportGroup;
	}

	public String getTiming() {
		return timing;
	}
	public String getTitle() {
		return title;
	}

	public void setAssignee(Person assignee) {
		this.assignee = assignee;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setManager(Person manager) {
		this.manager = manager;
	}

	public void setManagerGroup(SupportGroup managerGroup) {
		this.managerGroup = managerGroup;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public void setRiskLevel(String riskLevel) {
		this.riskLevel = riskLevel;
	}

	public void setScheduledEndDate(Long scheduledEndDate) {
        this.scheduledEndDate = scheduledEndDate;
    }

    public void setScheduledStartDate(Long scheduledStartDate) {
        this.scheduledStartDate = scheduledStartDate;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setSupportGroup(SupportGroup supportGroup) {
		this.supportGroup = supportGroup;
	}

	public void setTiming(String timing) {
		this.timing = timing;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
