/*
 * Holds the body of an asset search: a fixed list of attribute names to return, a filter, a sort
 * and a chunk of the result index. The constructor stores the filter and flags it as related when
 * asked. getAttributeMap and setAttributeMap both reach through the filter, so they need it to be
 * a CIRelatedFilterModel.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.data.model.FilterAttributeMap;
import com.zaldetra.myitsm.data.model.SortInfo;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.data.model.request.filter.CIRelatedFilterModel;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;

public class AssetSearchFilterRequest {

	/**
	 * Defaults to seven attribute names, and nothing in this class changes them.
	 */
	public String[] attributeNames = {"name","desc","company","modifiedDate","site","status","classId"};
	@SuppressWarnings("rawtypes")
	public FilterModel filterCriteria;
	/**
	 * No setter or constructor argument sets this, so it stays null unless assigned directly.
	 */
	public SortInfo sortInfo;
	public IndexChunkInfo chunkInfo;
	
	public AssetSearchFilterRequest(@SuppressWarnings("rawtypes") FilterModel filterCriteria, IndexChunkInfo chunkInfo, boolean related) {
	
		// When related is true the filter must be a CIRelatedFilterModel, or the cast throws
		// ClassCastException; when false, any FilterModel is kept as it is.
		if (related){
			this.filterCriteria= filterCriteria;
			((CIRelatedFilterModel)this.filterCriteria).setRelated(related);
		} else {
			this.filterCriteria = filterCriteria;
		}
		
		this.chunkInfo = chunkInfo;
	}

	public FilterAttributeMap getAttributeMap() {
		return ((CIRelatedFilterModel)filterCriteria).getAttributeMap();
	}

	public String[] getAttributeNames() {
		return attributeNames;
	}

	public IndexChunkInfo getChunkInfo() {
		return chunkInfo;
	}

	@SuppressWarnings("rawtypes")
	public FilterModel getFilterCriteria() {
		return filterCriteria;
	}

	public SortInfo getSortInfo() {
		return sortInfo;
	}

	public void setAttributeMap(FilterAttributeMap attributeMap) {
		((CIRelatedFilterModel) this.filterCriteria).setAttributeMap(attributeMap);
	}
	
	
}
