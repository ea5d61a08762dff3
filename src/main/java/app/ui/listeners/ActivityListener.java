/*
 * Merges newer activity into an ActivityFragment timeline. It inserts the reply's items at the top
 * of the fragment's replies list and redraws the adapter. It then stores the reply's syncTime in
 * newerThanTime. If the list is null, the reply is only logged. If validateResponses rejects the
 * reply, the list is emptied instead.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.FollowingItem;
import com.zaldetra.myitsm.data.model.response.FollowingResponse;
import com.zaldetra.myitsm.fragments.ActivityFragment;

import app.util.SmartItUtils;

public class ActivityListener extends DataListener<FollowingResponse[]> {

    public final ActivityFragment activityFragment;

    public ActivityListener(ActivityFragment activityFragment) {
        super();
        this.activityFragment = activityFragment;
    }

    @Override
    public void onDataReceived(FollowingResponse[] response) {

        // With no list to fill, nothing on the fragment is changed. The only effect is a debug
        // line when logging is on.
        if (activityFragment.replies == null) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.debug("{} mListData is null", ActivityFragment.TAG);
            }
        } else {
            // A rejected reply clears the timeline rather than leaving the old items shown.
            if (!activityFragment.validateResponses(response)) {
                if (activityFragment.replies != null) {
                    activityFragment.replies.clear();
                }
                activityFragment.timelineAdapter.notifyDataSetChanged();
            } else {
                FollowingItem[] retrievedWall = response[0].items;
                // Inserting at index i keeps the reply's own order at the head. For example, with
                // [A, B] and items [X, Y], X goes to 0 giving [X, A, B], then Y goes to 1 giving
                // [X, Y, A, B].
                for (int i = 0; i < retrievedWall.length; i++) {
                    FollowingItem newPost = retrievedWall[i];
                    activityFragment.replies.add(i, newPost);
                }
                activityFragment.timelineAdapter.notifyDataSetChanged();
                // newerThanTime moves forward only on this success branch, after the merge.
                activityFragment.newerThanTime = response[0].syncTime;
            }
        }
    }

    @Override
    public boolean onError(Throwable error) {
        return false;
    }
}
