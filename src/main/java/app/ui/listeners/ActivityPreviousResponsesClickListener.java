/*
 * Loads one more page of earlier replies into the activity fragment each time the
 * previous-responses link is clicked. After each page it shows the link only while fewer replies
 * are loaded than the flagged item holds, then asks the timeline adapter, if one exists, to
 * redraw.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.ActivityFragment;

import app.text.UiHelpers;

public class ActivityPreviousResponsesClickListener implements View.OnClickListener {
    /**
     * ActivityFragment to invoke private methods upon.
     */
    public final ActivityFragment fragment;

    /**
     * Basic constructor that saves references for later use.
     *
     * @param f ActivityFragment to invoke private methods upon.
     */
    public ActivityPreviousResponsesClickListener(ActivityFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View view) {
        if (fragment.replies == null) {
            fragment.replies = fragment.pageReplies();
        } else {
            // The new page is inserted at index 0, so it sits before the replies already loaded;
            // on the first click the page simply becomes the list.
            fragment.replies.addAll(0, fragment.pageReplies());
        }

        // Example: 20 replies loaded out of 35 keeps the link visible; 35 of 35, or a null list,
        // hides it.
        if (fragment.replies != null
                && fragment.replies.size()
                < fragment.flaggedItem.getReplies().size()) {
            UiHelpers.setViewVisibility(fragment, R.id.previous_responses_link, View.VISIBLE);
        } else {
            UiHelpers.setViewVisibility(fragment, R.id.previous_responses_link, View.GONE);
        }

        if (fragment.timelineAdapter != null) {
            fragment.timelineAdapter.notifyDataSetChanged();
        }
    }
}
