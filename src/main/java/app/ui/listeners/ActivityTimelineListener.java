/*
 * Appends one page of older timeline items to an ActivityFragment's replies and redraws the
 * adapter. The ChunkInfo given at construction holds the requested page size. The reply's length
 * is compared with it to tell the fragment's scroll listener whether more pages remain. A reply
 * that validateResponses rejects clears the list instead.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.request.TimelineRequest;
import com.zaldetra.myitsm.data.model.response.FollowingItem;
import com.zaldetra.myitsm.data.model.response.FollowingResponse;
import com.zaldetra.myitsm.fragments.ActivityFragment;

import java.util.Collections;

public class ActivityTimelineListener extends DataListener<FollowingResponse[]> {

    public final ActivityFragment                activityFragment;
    public final TimelineRequest.ChunkInfo chunkInfo;

    public ActivityTimelineListener(ActivityFragment activityFragment,
                                    TimelineRequest.ChunkInfo chunkInfo) {
        super();
        this.activityFragment = activityFragment;
        this.chunkInfo = chunkInfo;
    }

    @Override
    public void onDataReceived(FollowingResponse[] response) {

        if (!activityFragment.validateResponses(response)) {
            if (activityFragment.replies != null) {
                activityFragment.replies.clear();
            }
            activityFragment.timelineAdapter.notifyDataSetChanged();
        } else {
            // The page has arrived, so the scroll listener's loading flag is cleared on this
            // branch.
            activityFragment.scrollListener.loadingNextPage = false;

            FollowingItem[] retrievedWall = response[0].items;
            // Items go to the end in reply order, since a page of older items extends the list
            // downward.
            Collections.addAll(activityFragment.replies, retrievedWall);
            activityFragment.timelineAdapter.notifyDataSetChanged();

            // A short page ends paging. With a chunk size of 20, a reply of 20 items keeps paging
            // on, and 7 items turn it off.
            boolean hasMoreToLoad = retrievedWall.length == chunkInfo
                    .getChunkSize();
            activityFragment.scrollListener
                    .setHasMorePages(hasMoreToLoad);
        }
    }

    @Override
    public boolean onError(Throwable error) {
        return false;
    }
}
