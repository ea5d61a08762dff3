/*
 * Wraps one nested CIAdvanceSearchFilterModel as its only criterion, so getCheckedItemCount and
 * isEmpty pass straight through to it, with a null nested model giving a count of zero and an
 * empty filter.
 */
package com.zaldetra.myitsm.data.model.request.filter;

public class OutageFilterModel<T> extends FilterModel{

	public CIAdvanceSearchFilterModel outageCriteria;

	public CIAdvanceSearchFilterModel getOutageCriteria() {
		return outageCriteria;
	}

	public void setOutageCriteria(CIAdvanceSearchFilterModel outageCriteria) {
		this.outageCriteria = outageCriteria;
	}

	
	@Override
	public int getCheckedItemCount() {
		int count = 0;
		if(getOutageCriteria() != null){
			count += getOutageCriteria().getCheckedItemCount();
		}
		return count;
	}

	/**
	 * Delegates to the nested criteria; a missing criteria counts as empty.
	 */
	@Override
	public boolean isEmpty() {
		return outageCriteria == null || outageCriteria.isEmpty();
	}

	
}
