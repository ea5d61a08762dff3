package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.FollowingItem;
import com.zaldetra.myitsm.data.model.response.FollowingResponse;
import com.zaldetra.myitsm.fragments.ActivityFragment;

import app.util.SmartItUtils;

/**
 * Puts newer timeline items at the top of the existing replies.
 */
public class ActivityListener extends DataListener<FollowingResponse[]> {

    public final ActivityFragment activityFragment;

    public ActivityListener(ActivityFragment activityFragment) {
        super();
        this.activityFragment = activityFragment;
    }

    @Override
    public void onDataReceived(Object object) {
        FollowingResponse[] response = (FollowingResponse[]) object;

        // Without a replies list the response is ignored and only logged.
        if (ActivityFragment.getReplies(activityFragment) == null) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.debug("{} mListData is null", ActivityFragment.TAG);
            }
        } else {
            if (!ActivityFragment.validateResponses(activityFragment, response)) {
                if (ActivityFragment.getReplies(activityFragment) != null) {
                    ActivityFragment.getReplies(activityFragment).clear();
                }
                ActivityFragment.getTimelineAdapter(activityFragment).notifyDataSetChanged();
            } else {
                FollowingItem[] retrievedWall = response[0].items;
                // Inserting at index i keeps the response's order at the top: [a, b] added to [x,
                // y] gives [a, b, x, y].
                for (int i = 0; i < retrievedWall.length; i++) {
                    FollowingItem newPost = retrievedWall[i];
                    ActivityFragment.getReplies(activityFragment).add(i, newPost);
                }
                ActivityFragment.getTimelineAdapter(activityFragment).notifyDataSetChanged();
                // The newer-than time is updated only after a valid response.
                ActivityFragment.setNewerThanTime(activityFragment, response[0].syncTime);
            }
        }
    }

    @Override
    public boolean onError(Throwable error) {
        return false;
    }
}
