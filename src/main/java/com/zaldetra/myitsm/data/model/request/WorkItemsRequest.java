/*
 * Asks for a page of work items matching a filter, sorted by a single sort order and limited to a
 * list of attribute names. Every field is final and set in the constructors; when no attribute
 * list is given, a fixed default list is used.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.data.model.SortInfo;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;

public class WorkItemsRequest {

    public final FilterModel filterCriteria;
    public final SortInfo[] sortInfos;
    public final String[] attributeNames;
    public final IndexChunkInfo chunkInfo;

    /**
     * Wraps the single sort in a one-element array and asks for a default set of eleven attributes
     * covering assignee, customer and site, display id, type, status, summary, priority, SLA data
     * and modification date.
     */
    public WorkItemsRequest(FilterModel filter, IndexChunkInfo chunkInfo, SortInfo sort) {
        this.filterCriteria = filter;
        this.chunkInfo = chunkInfo;
        this.sortInfos = new SortInfo[]{sort};
        this.attributeNames = new String[] {
            "assigneeFullName",
            "customerFullName",
            "displayId",
            "customerSite",
            "type",
            "status",
            "summary",
            "priority",
            "slaEndDateResponse",
            "slaStatus",
            "modifiedDate"
        };
    }

    /**
     * Uses the caller's attribute array as given; a null sort still yields a one-element array
     * holding null.
     */
    public WorkItemsRequest(FilterModel filter, IndexChunkInfo chunkInfo, SortInfo sort, String[] attributes) {
        this.filterCriteria = filter;
        this.chunkInfo = chunkInfo;
        this.sortInfos = new SortInfo[]{sort};
        this.attributeNames = attributes;
    }

    public String[] getAttributeNames() {
        return attributeNames;
    }

    public IndexChunkInfo getChunkInfo() {
        return chunkInfo;
    }

    public FilterModel getFilterCriteria() {
        return filterCriteria;
    }

    /**
     * Returns the first and only entry, as both constructors build a one-element array.
     */
    public SortInfo getSortInfo() {
        return sortInfos[0];
    }
}
