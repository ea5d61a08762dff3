/*
 * Handles the reply to reopening an SB request. It keeps the old display ID for the message and
 * takes the first returned item as the new ticket. It then records a reopen action and a formatted
 * message on the activity's intent, reselects the ticket and refreshes the request fragment. The
 * progress dialog is dismissed when the call finishes.
 */
package app.ticket.listeners;

import android.content.res.Resources;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.SBRequestActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.zaldetra.myitsm.fragments.details.SBRequestFragment;

public class SBRequestReopenListener extends DataListener<SimpleTicketItemResponse[]> {

    public final SBRequestActivity activity;

    public SBRequestReopenListener(SBRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(SimpleTicketItemResponse[] response) {
        // The display ID is read before the ticket can be replaced, so the message names the ID
        // the user reopened. activity.ticket must be non-null on entry.
        final String requestId = activity.ticket.getDisplayId();
        // Only a non-empty first response replaces the request. An empty array keeps it.
        if (response != null && response.length > 0 && response[0].items != null && response[0].items.length > 0) {
            activity.ticket = response[0].items[0];
        }

        if (activity.ticket != null) {
            final Resources resources = activity.getResources();
            // The format string gets the ID first and the summary second. For example, ID REQ1 and
            // summary Printer fill its two slots in that order.
            final String reopenSuccessMsg = String.format(resources.getString(R.string.reopen_success_info), requestId, activity.ticket.getSummary());
            // The action and message are placed on the activity's own intent before the ticket is
            // reselected.
            activity.getIntent().putExtra("extraAction", "reopen");
            activity.getIntent().putExtra("extraMessage", reopenSuccessMsg);
            activity.onTicketSelected(activity.ticket);

            SBRequestFragment sbRequestFragment = (SBRequestFragment)activity.getFragmentManager().findFragmentById(R.id.sbe_request_fragment);
            // When no fragment is found by its ID, this falls back to the pager's cached first
            // page, and the result is then used as non-null.
            if (sbRequestFragment == null) {
                sbRequestFragment = (SBRequestFragment)activity.pagerAdapter.getCachedFragment(0);
            }
            sbRequestFragment.onRefresh();
        }
    }

    @Override
    public void onFinished() {
        if (activity.progressDialog != null)
            activity.progressDialog.dismiss();
    }
}
