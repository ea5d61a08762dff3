/*
 * Appends one page of following items to an UpdatePanelFragment, keeping the adapter and the
 * fragment's stored items array in step. It also tells the scroll listener whether another page
 * may exist.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.request.UpdateFeedRequest;
import com.zaldetra.myitsm.data.model.response.FollowingItem;
import com.zaldetra.myitsm.data.model.response.FollowingResponse;
import com.zaldetra.myitsm.fragments.UpdatePanelFragment;

import java.util.Arrays;

public class FollowingLoadListener extends DataListener<FollowingResponse[]> {

    public final UpdatePanelFragment fragment;
    public final UpdateFeedRequest request;

    public FollowingLoadListener(UpdatePanelFragment fragment, UpdateFeedRequest request) {
        this.fragment = fragment;
        this.request = request;
    }

    @Override
    public void onDataReceived(FollowingResponse[] responses) {
        // Cleared first, so the scroll listener can ask for a page again even when this page is
        // empty.
        fragment.scrollListener.loadingNextPage = false;
        FollowingItem[] items = responses[0].items;
        if (items.length > 0) {
            fragment.adapter.addAll(items);
            FollowingItem[] allItems = fragment.following.items;
            // Grows the stored array and copies the new page in after the old items. Example: 10
            // stored items and 5 new ones give a 15-slot array, with the new items at indexes 10
            // to 14.
            int firstNewIndex = allItems.length;
            int lastNewIndex = firstNewIndex + items.length;
            fragment.following.items = Arrays.copyOf(allItems, lastNewIndex);
            System.arraycopy(items, 0, fragment.following.items, firstNewIndex, items.length);
            fragment.updateFollowCount(responses[0].followCount);
        }
        // A page shorter than the request's chunk size is taken as the last one; a full page means
        // more may follow, even if the next page turns out empty.
        boolean isMorePages = items.length == request.getChunkSize();
        fragment.scrollListener.setHasMorePages(isMorePages);
    }

    @Override
    public boolean onError(Throwable e) {
        // On error, loadingNextPage is left as it was and false is returned.
        return false;
    }
}
