/*
 * Request for the update feed that is itself a DateChunkInfo, so the paging data travels in the
 * same object as the feed filter, search query and last item priority.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.data.model.request.chunks.DateChunkInfo;
import com.zaldetra.myitsm.data.model.request.filter.UpdateFeedFilterModel;

public class UpdateFeedRequest extends DateChunkInfo {

    public UpdateFeedFilterModel mFilter;
    /**
     * Boxed, so null means no earlier item priority has been recorded.
     */
    public Integer mLastItemPriority;
    public String mSearchQuery;

    public UpdateFeedFilterModel getFilter() {
        return mFilter;
    }

    public Integer getLastItemPriority() {
        return mLastItemPriority;
    }

    public String getSearchQuery() {
        return mSearchQuery;
    }

    public void setFilter(UpdateFeedFilterModel filter) {
        mFilter = filter;
    }

    public void setLastItemPriority(Integer lastItemPriority) {
        mLastItemPriority = lastItemPriority;
    }

    public void setSearchQuery(String searchQuery) {
        mSearchQuery = searchQuery;
    }
}
