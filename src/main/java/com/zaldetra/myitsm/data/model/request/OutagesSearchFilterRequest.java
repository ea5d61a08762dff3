/*
 * Builds an outage search body by wrapping a CI advance-search model in a new OutageFilterModel
 * and setting one named attribute on it.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.data.model.SortInfo;
import com.zaldetra.myitsm.data.model.request.filter.CIAdvanceSearchFilterModel;
import com.zaldetra.myitsm.data.model.request.filter.OutageFilterModel;

public class OutagesSearchFilterRequest {

	public OutageFilterModel filterCriteria;
	public SortInfo sortInfo;
	
	public OutagesSearchFilterRequest(CIAdvanceSearchFilterModel OutageModel, String fieldName, String fieldValue) {
		super();
		this.filterCriteria = new OutageFilterModel<Object>();
		filterCriteria.setOutageCriteria(OutageModel);
	 	// Sets fieldName to fieldValue on the model read back through getOutageCriteria.
	 	filterCriteria.getOutageCriteria().setAttribute(fieldName, fieldValue);
	}

	/**
	 * Returns the inner advance-search model, not the OutageFilterModel wrapper held in
	 * filterCriteria.
	 */
	public CIAdvanceSearchFilterModel getFilterCriteria() {
		return filterCriteria.getOutageCriteria();
	}

	public SortInfo getSortInfo() {
		return sortInfo;
	}
	
}
