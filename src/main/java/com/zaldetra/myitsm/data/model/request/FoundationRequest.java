/*
 * Describes a foundation search as a query string, an optional type, extra search options and the
 * chunk of results wanted. The no-argument constructor leaves all four fields null, while the
 * other sets only the query. The setters fill in the rest.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;

public class FoundationRequest {

	public IndexChunkInfo chunkInfo;
	public String type;
	public SearchItemsRequest searchOptions;
	public String searchQuery;
	
	public FoundationRequest() {
		
	}
	
	public FoundationRequest(String searchQuery) {
		this.searchQuery = searchQuery;
	}

	public IndexChunkInfo getChunkInfo() {
		return chunkInfo;
	}

	public SearchItemsRequest getSearchOptions() {
		return searchOptions;
	}

	public String getSearchQuery() {
		return searchQuery;
	}

	public String getType() {
		return type;
	}

	public void setChunkInfo(IndexChunkInfo chunkInfo) {
		this.chunkInfo = chunkInfo;
	}

	public void setSearchOptions(SearchItemsRequest searchOptions) {
		this.searchOptions = searchOptions;
	}

	public void setSearchQuery(String searchQuery) {
		this.searchQuery = searchQuery;
	}

	public void setType(String type) {
		this.type = type;
	}
	
}
