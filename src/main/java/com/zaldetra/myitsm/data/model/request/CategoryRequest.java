/*
 * Extends TicketRequest with a category name and tier name fixed at construction, plus optional
 * search criteria and search data set afterwards.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.data.model.CategoryCriteria;
import com.zaldetra.myitsm.data.model.CategorySearchData;

public class CategoryRequest extends TicketRequest{

	public final String categoryName;
	public final String categoryTierName;
	public CategoryCriteria criteria;
	public CategorySearchData searchData;


	public CategoryRequest(String id, String type, String categoryName,
			String categoryTierName) {
		// Passes null as the first TicketRequest argument, so only id and type reach the parent.
		super(null, id, type);
		this.categoryName = categoryName;
		this.categoryTierName = categoryTierName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public CategoryCriteria getCriteria() {
		return criteria;
	}

	public CategorySearchData getSearchData() {
		return searchData;
	}

	/**
	 * Returns the categoryTierName field; the getter name differs from the field name.
	 */
	public String getTierName() {
		return categoryTierName;
	}

	public void setCriteria(CategoryCriteria criteria) {
		this.criteria = criteria;
	}
	
	public void setSearchData(CategorySearchData searchData) {
		this.searchData = searchData;
	}

}
