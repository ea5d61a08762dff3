/*
 * Handles the reply to removing an agile story. When the reply carries message number 232025, it
 * shows a success toast and drops the story from the adapter's list.
 */
package app.ui.mcsm;

import android.app.Activity;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.mcsm.MultiCloudCRQTicketListActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.mcsm.MultiCloudAgileToolRemoveResponse;

import app.util2.MessageToaster;

public class RemoveStoryResponseListener extends DataListener {

    public final MultiCloudCRQTicketListActivity.TicketAdapter listAdapter;
    public final int position;
    /**
     * The story object is looked up by position at construction time, so position must be a valid
     * index into tickets then.
     */
    private final Object story;

    public RemoveStoryResponseListener(MultiCloudCRQTicketListActivity.TicketAdapter listAdapter, int position) {
        this.listAdapter = listAdapter;
        this.position = position;
        // Capturing the object here means a later shift in row indexes does not change which story
        // is removed.
        this.story = listAdapter.tickets.get(position);
    }

    @Override
    public void onDataReceived(Object data) {
        MultiCloudAgileToolRemoveResponse response = (MultiCloudAgileToolRemoveResponse) data;
        // Any other message number leaves the list unchanged and shows nothing.
        if (response.getMessageNumber() == 232025) {
            // The adapter's context must be an Activity for this cast.
            MessageToaster.showSuccess((Activity) listAdapter.context, listAdapter.context.getString(R.string.agile_story_removed));
            // Removal is by the story captured at request time.
            listAdapter.tickets.remove(story);
            listAdapter.notifyDataSetChanged();
        }
    }
}
