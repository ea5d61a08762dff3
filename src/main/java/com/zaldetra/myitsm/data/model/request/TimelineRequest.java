/*
 * Requests the activity timeline of one ticket, adding date-based paging, an activity filter, a
 * search query, a point-of-interest id and a vendor-sharing flag to the id and type from
 * TicketRequest.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.data.model.request.chunks.DateChunkInfo;
import com.zaldetra.myitsm.data.model.request.filter.ActivityFilterModel;

public class TimelineRequest extends TicketRequest {

    /**
     * Stays false until setShareWithVendor is called.
     */
    public boolean isShareWithVendor;
    public String poiId;
    /**
     * Typed as the nested ChunkInfo, so setChunkInfo accepts only that subclass while getChunkInfo
     * hands it back as a plain DateChunkInfo.
     */
    public ChunkInfo mChunkInfo;
    public ActivityFilterModel mFilter;
    public String mSearchQuery;

    public TimelineRequest(String id, String type) {
        super(id, type);
    }

    public DateChunkInfo getChunkInfo() {
        return mChunkInfo;
    }

    public ActivityFilterModel getFilter() {
        return mFilter;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getSearchQuery() {
        return mSearchQuery;
    }

    public boolean isShareWithVendor() {
        return isShareWithVendor;
    }

    public void setChunkInfo(ChunkInfo chunkInfo) {
        this.mChunkInfo = chunkInfo;
    }

    public void setFilter(ActivityFilterModel filter) {
        this.mFilter = filter;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public void setSearchQuery(String searchQuery) {
        this.mSearchQuery = searchQuery;
    }

    public void setShareWithVendor(boolean shareWithVendor) {
        isShareWithVendor = shareWithVendor;
    }


    /**
     * A DateChunkInfo preset by passing 10 to its constructor, so every timeline chunk created
     * here starts from that value.
     */
    public static class ChunkInfo extends DateChunkInfo {
        public ChunkInfo() {
            super(10);
        }
    }
}
