/*
 * Handles the reply to a first-page timeline request by writing straight into ActivityFragment's
 * fields. On a rejected response it empties replies. Otherwise it sets newerThanTime, swaps in a
 * new list, rebuilds the adapter and tells scrollListener whether paging continues. onFinished
 * then switches the progress toggle to content.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.request.TimelineRequest;
import com.zaldetra.myitsm.data.model.response.FollowingResponse;
import com.zaldetra.myitsm.fragments.ActivityFragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Replaces the timeline with a fresh first page and records the response's syncTime.
 */
public class ActivityChunkListener extends DataListener<FollowingResponse[]> {

    public final ActivityFragment                activityFragment;
    /**
     * The chunk size the request asked for; the count of received items is compared against it to
     * decide whether paging continues.
     */
    public final TimelineRequest.ChunkInfo chunkInfo;

    public ActivityChunkListener(ActivityFragment activityFragment,
                                           TimelineRequest.ChunkInfo chunkInfo) {
        super();
        this.activityFragment = activityFragment;
        this.chunkInfo = chunkInfo;
    }

    @Override
    public void onDataReceived(FollowingResponse[] response) {

        // validateResponses makes the decision; a rejected response empties the current list
        // rather than keeping stale replies. Only response[0] is read below.
        if (!activityFragment.validateResponses(response)) {
            if (activityFragment.replies != null) {
                activityFragment.replies.clear();
            }
            // The adapter may be null here, so it is checked before notifying.
            if (activityFragment.timelineAdapter != null) {
                activityFragment.timelineAdapter.notifyDataSetChanged();
            }
        } else {
            // The response's syncTime becomes the fragment's newer-than time.
            activityFragment.newerThanTime = response[0].syncTime;

            // A new list replaces the old replies instead of appending to them.
            activityFragment.replies = new ArrayList<>(Arrays.asList(response[0].items));
            // setupAdapter runs only after replies has been reassigned, so it works on the new
            // list.
            activityFragment.setupAdapter();

            // Same full-page rule as paging: with a chunk size of 20, 20 replies mean more to load
            // and fewer mean none.
            boolean hasMoreToLoad = (activityFragment.replies.size() == chunkInfo.getChunkSize());
            // The flag is set on every accepted first page, so a full page turns paging back on
            // after an earlier short page had turned it off.
            activityFragment.scrollListener.setHasMorePages(hasMoreToLoad);

        }
    }

    @Override
    public void onFinished() {
        // The progress indicator switches to content here rather than in onDataReceived.
        activityFragment.progressToggle.setState(ProgressShowToggle.State.CONTENT);
    }

    @Override
    public boolean onError(Throwable error) {
        return false;
    }
}
