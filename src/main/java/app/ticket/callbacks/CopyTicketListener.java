/*
 * Stores the first ticket of the response as the copy's draft, then opens the edit screen.
 */
package app.ticket.callbacks;

import com.zaldetra.myitsm.activities.edit.CopyChangeActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;

public class CopyTicketListener extends DataListener<SimpleTicketItemResponse[]> {
    public final CopyChangeActivity activity;

    public CopyTicketListener(CopyChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(SimpleTicketItemResponse[] data) {
        if (data != null) {
            if (data.length > 0 && data[0].items != null && data[0].items.length > 0) {
                activity.draftTicket = data[0].items[0];
            }
        }
        // Runs whether or not a ticket arrived. With a null or empty response, the edit screen
        // opens with whatever draftTicket already held.
        activity.openEditTicket();
    }
}
