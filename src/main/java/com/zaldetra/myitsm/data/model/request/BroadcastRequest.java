/*
 * Builds the body for creating a broadcast message: visibility, type, priority, title, text,
 * source and a start and end time. The constructor turns an optional company and site into exactly
 * one audience target, so the targets array always has length one after construction.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.data.model.BroadcastPriority;
import com.zaldetra.myitsm.data.model.BroadcastType;
import com.zaldetra.myitsm.data.model.BroadcastVisibility;

public class BroadcastRequest {

	public BroadcastVisibility visibility;
	public BroadcastType type;
	public String title;
	public BroadcastPriority priority;
	public String originatedFrom;
	public String message;
	/**
	 * Both times are boxed Longs, so either may be null.
	 */
	public Long broadcastEndDate;
	public Long broadcastStartDate;
	public Audience[] targets;

	
	public BroadcastRequest(BroadcastVisibility visibility,
			BroadcastType type, String title, BroadcastPriority priority,
			String originatedFrom, String message, Long broadcastEndDate,
			Long broadcastStartDate, String companyName, String siteName) {
		super();
		this.visibility = visibility;
		this.type = type;
		this.title = title;
		this.priority = priority;
		this.originatedFrom = originatedFrom;
		this.message = message;
		this.broadcastEndDate = broadcastEndDate;
		this.broadcastStartDate = broadcastStartDate;
		// Company and site are copied only when non-null, and a null argument leaves that Audience
		// field null. For example, a company name with a null site gives one target with only
		// company set.
		targets = new Audience[1];
		targets[0] = new Audience();
		if (companyName != null) this.targets[0].setCompamyName(companyName);
		if (siteName != null) this.targets[0].setSiteName(siteName);		
	}


	public Long getBroadcastEndDate() {
		return broadcastEndDate;
	}


	public Long getBroadcastStartDate() {
		return broadcastStartDate;
	}


	public String getMessage() {
		return message;
	}


	public String getOriginatedFrom() {
		return originatedFrom;
	}


	public BroadcastPriority getPriority() {
		return priority;
	}


	public Audience[] getTargets() {
		return targets;
	}


	public String getTitle() {
		return title;
	}


	public BroadcastType getType() {
		return type;
	}


	public BroadcastVisibility getVisibility() {
		return visibility;
	}
	
	/**
	 * One target of a broadcast, narrowed by company and site; both fields start null.
	 */
	public static class Audience{

		public String company;
		public String site;

		public Audience() {
			
		}

		public String getCompany() {
			return company;
		}

		public String getSite() {
			return site;
		}

		public void setCompamyName(String company) {
			this.company = company;
		}

		public void setSiteName(String site) {
			this.site = site;
		}

	}
	
}
