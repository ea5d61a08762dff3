/*
 * Clears the focused view of CreateServiceRequestActivity when the user starts dragging its list,
 * so a focused field gives up focus as soon as touch scrolling begins.
 */
package app.ticket.callbacks;

import android.view.View;
import android.widget.AbsListView;

import com.zaldetra.myitsm.activities.edit.CreateServiceRequestActivity;

public class ScrollFocusListener implements AbsListView.OnScrollListener {
    public final CreateServiceRequestActivity activity;

    public ScrollFocusListener(CreateServiceRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only touch scrolls count; fling and idle states leave focus alone.
        if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                currentFocus.clearFocus();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //empty
    }
}
