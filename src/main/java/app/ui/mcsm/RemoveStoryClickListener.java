/*
 * Removes one ticket row from the multi-cloud ticket list. It hands the row position captured when
 * the listener was built to the adapter's removeTicket.
 */
package app.ui.mcsm;

import android.view.View;

import com.zaldetra.myitsm.activities.mcsm.MultiCloudCRQTicketListActivity;

public class RemoveStoryClickListener implements View.OnClickListener {

    public final MultiCloudCRQTicketListActivity.TicketAdapter listAdapter;
    /**
     * Fixed at construction, so it refers to the row index at the time this listener was attached.
     */
    public final int position;

    public RemoveStoryClickListener(MultiCloudCRQTicketListActivity.TicketAdapter listAdapter, int position) {
        this.listAdapter = listAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        listAdapter.removeTicket(position);
    }
}
