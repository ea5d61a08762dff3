/*
 * Opens RelatedTasksActivity for the ticket shown in TicketDetailFragment. The ticket object, its
 * type and its parent type are passed. A short please-wait toast is shown instead when the ticket
 * has not loaded.
 */
package app.details;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.RelatedTasksActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.fragments.details.TicketDetailFragment;

import app.util2.MessageToaster;

public class TicketRelatedTasksClickListener implements View.OnClickListener {
    public final TicketDetailFragment ticketFragment;

    public TicketRelatedTasksClickListener(TicketDetailFragment ticketFragment) {
        this.ticketFragment = ticketFragment;
    }

    @Override public void onClick(View v) {
        if (TicketDetailFragment.ticketOf(ticketFragment) == null) {
            MessageToaster.showShortToastRes(R.string.please_wait);
            return;
        }

        final Intent intent = new Intent(ticketFragment.getActivity(), RelatedTasksActivity.class);
        // This screen uses its own extra keys, which contain spaces ("ticket item", "ticket
        // type"), not the "extra…" keys used elsewhere.
        IntentDataHelper.put(intent, TicketDetailFragment.ticketOf(ticketFragment), "ticket item");
        intent.putExtra("ticket type", TicketDetailFragment.ticketTypeOf(ticketFragment));
        // The parent ticket type comes from the fragment's parentTypeOf and is sent separately
        // from the ticket's own type.
        intent.putExtra("parent_ticket_type", TicketDetailFragment.parentTypeOf(ticketFragment));
        ticketFragment.startActivity(intent);
    }
}
