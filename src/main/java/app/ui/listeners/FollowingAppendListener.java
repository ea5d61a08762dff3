/*
 * Puts newly received following items in front of the update panel's list, repopulates the list,
 * and moves the saved scroll row down by the number of new items. The sync time is stored from
 * every non-empty response.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.FollowingItem;
import com.zaldetra.myitsm.data.model.response.FollowingResponse;
import com.zaldetra.myitsm.fragments.UpdatePanelFragment;

import java.util.Arrays;

public class FollowingAppendListener extends DataListener<FollowingResponse[]> {

    public final UpdatePanelFragment panel;
    public final int position;
    public final int top;

    public FollowingAppendListener(UpdatePanelFragment panel, int position, int top) {
        this.panel = panel;
        this.position = position;
        this.top = top;
    }

    @Override
    public void onDataReceived(FollowingResponse[] data) {
        if (data != null && data.length > 0) {
            FollowingResponse wrap = data[0];
            FollowingItem[] newItems = wrap.items;
            if (newItems.length > 0) {
                // Adapter change notifications are switched off before the item array is replaced
                // and the list is repopulated.
                panel.adapter.setNotifyOnChange(false);
                FollowingItem[] items = panel.following.items;
                // received items go in front of the ones already shown
                panel.following.items = Arrays.copyOf(newItems, newItems.length + items.length);
                // This copies the old items into the tail of the new array. For example, 2 new and
                // 3 old items give 5 slots: the new items at 0–1 and the old ones at 2–4.
                System.arraycopy(items, 0, panel.following.items, newItems.length, items.length);
                panel.populateList();
                // When position and top are both zero, the selection is left alone. Otherwise the
                // saved row moves down by the new count with the same offset, so row 4 with 3 new
                // items becomes row 7.
                if (position != 0 || top != 0) {
                    panel.listView.setSelectionFromTop(position + newItems.length, top);
                }
            }
            // The sync time is updated even when the response brought no new items.
            panel.following.syncTime = wrap.syncTime;
        }
    }

    @Override
    public void onFinished() {
        panel.swipeRefresh.setRefreshing(false);
    }

}
