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
public class ActivityTimelineRefreshListener extends DataListener<FollowingResponse[]> {

    public final ActivityFragment                activityFragment;
    public final TimelineRequest.ChunkInfo chunkInfo;

    public ActivityTimelineRefreshListener(ActivityFragment activityFragment,
                                           TimelineRequest.ChunkInfo chunkInfo) {
        super();
        this.activityFragment = activityFragment;
        this.chunkInfo = chunkInfo;
    }

    @Override
    public void onDataReceived(Object object) {
        FollowingResponse[] response = (FollowingResponse[]) object;

        if (!ActivityFragment.validateResponses(activityFragment, response)) {
            if (ActivityFragment.getReplies(activityFragment) != null) {
                ActivityFragment.getReplies(activityFragment).clear();
            }
            // The adapter may be null here, so it is checked before notifying.
            if (ActivityFragment.getTimelineAdapter(activityFragment) != null) {
                ActivityFragment.getTimelineAdapter(activityFragment).notifyDataSetChanged();
            }
        } else {
            // The response's syncTime becomes the fragment's newer-than time.
            ActivityFragment.setNewerThanTime(activityFragment, response[0].syncTime);

            // A new list replaces the old replies instead of appending to them.
            ActivityFragment.setReplies(activityFragment, new ArrayList<>(Arrays.asList(response[0].items)));
            ActivityFragment.reloadList(activityFragment);

            // Same full-page rule as paging: with a chunk size of 20, 20 replies mean more to load
            // and fewer mean none.
            boolean hasMoreToLoad = (ActivityFragment.getReplies(activityFragment).size() == chunkInfo.getChunkSize());
            ActivityFragment.getScrollListener(activityFragment).setHasMoreToLoad(hasMoreToLoad);

        }
    }

    @Override
    public void onFinished() {
        // The progress indicator switches to content here rather than in onDataReceived.
        ActivityFragment.getProgressToggle(activityFragment).setState(ProgressShowToggle.State.CONTENT);
    }

    @Override
    public boolean onError(Throwable error) {
        return false;
    }
}
