/*
 * Receives one page of the following feed for the update panel, stores it on the fragment,
 * repopulates the list and scrolls to the top. It also tells the scroll listener whether another
 * page may exist. onFinished shows the content and stops a running swipe refresh.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.request.UpdateFeedRequest;
import com.zaldetra.myitsm.data.model.response.FollowingResponse;
import com.zaldetra.myitsm.fragments.UpdatePanelFragment;

public class FollowingListener extends DataListener<FollowingResponse[]> {
    public final UpdatePanelFragment fragment;
    public final UpdateFeedRequest request;

    public FollowingListener(UpdatePanelFragment fragment, UpdateFeedRequest request) {
        super();
        this.fragment = fragment;
        this.request = request;
    }

    @Override
    public void onDataReceived(FollowingResponse[] responses) {
        boolean hasMore;
        if(responses != null && responses.length != 0) {
            // An empty or null response keeps the previously stored following value.
            this.fragment.following = responses[0];
        }

        this.fragment.populateList();
        this.fragment.listView.setSelection(0);
        // Both the stored data and the scroll listener must exist. For example, with a chunk size
        // of 20, a page of 20 items sets hasMore to true and a page of 7 sets it to false.
        if(this.fragment.following != null && this.fragment.scrollListener != null) {
            // A full chunk means more items may be available.
            if(this.fragment.following.items.length == this.request.getChunkSize()) {
                hasMore = true;
            }
            else {
                hasMore = false;
            }

            this.fragment.scrollListener.setHasMorePages(hasMore);
        }
    }

    @Override
    public void onFinished() {
        this.fragment.progressToggle.setState(ProgressShowToggle.State.CONTENT);
        if(this.fragment.swipeRefresh != null && this.fragment.swipeRefresh.isRefreshing()) {
            this.fragment.swipeRefresh.setRefreshing(false);
        }
    }
}
