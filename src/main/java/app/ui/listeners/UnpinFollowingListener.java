/*
 * Moves a following item out of the pinned group after the unpin request succeeds. The item's
 * priority is set to 0 and the item is taken out of the adapter. It is put back in date order
 * among the unpinned items only when it is newer than the last row or the adapter has fewer than
 * 20 rows; otherwise it stays out of the list. A failure shows an error message.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.FollowingItem;
import com.zaldetra.myitsm.fragments.UpdatePanelFragment;

import app.util2.MessageToaster;

public class UnpinFollowingListener extends DataListener {

    public final UpdatePanelFragment fragment;
    public final FollowingItem item;

    public UnpinFollowingListener(UpdatePanelFragment fragment, FollowingItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onDataReceived(Object notUsed) {
        item.setPriority(0);
        fragment.adapter.remove(item);
        // Reads the last item after the removal, or null when the adapter holds no items.
        FollowingItem lastItem = fragment.adapter.getCount() > 0
                ? fragment.adapter.getItem(fragment.adapter.getCount() - 1) : null;
        // Example: with 25 rows and an unpinned last row older than the item, the item goes back
        // in. With 25 rows and the item older than that last row, it is not reinserted.
        if ((lastItem != null && item.getCreateDate() > lastItem.getCreateDate() && lastItem.getPriority() == 0)
                || fragment.adapter.getCount() < 20) {

            // Put the item before the first unpinned item that is not newer than it
            int index = 0;
            for (int i = 0; i < fragment.adapter.getCount(); i++) {
                FollowingItem currentItem = fragment.adapter.getItem(i);
                if (currentItem.getPriority() == 0 &&
                        item.getCreateDate() >= currentItem.getCreateDate()) {
                    index = i;
                    break;
                }
            }
            fragment.adapter.insert(item, index);
        }
        // Notifies even when the item was not reinserted, so that the removal shows.
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onError(Throwable e) {
        // Nothing was changed before this point, so on failure the item keeps its place and
        // priority.
        MessageToaster.showError(fragment.getActivity(), fragment.getString(R.string.unsuccessful_unpinned));
        return false;
    }
}
