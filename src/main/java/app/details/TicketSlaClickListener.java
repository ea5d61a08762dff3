/*
 * Opens SLADetailsActivity with the ticket shown in TicketDetailFragment and its type. Tickets of
 * type "sberequest" never open the screen.
 */
package app.details;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.activities.SLADetailsActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.fragments.details.TicketDetailFragment;

public class TicketSlaClickListener implements View.OnClickListener {
    public final TicketDetailFragment ticketFragment;

    public TicketSlaClickListener(TicketDetailFragment ticketFragment) {
        this.ticketFragment = ticketFragment;
    }

    @Override public void onClick(View v) {
        // The type match ignores case, so "SBERequest" is skipped as well. Unlike the other ticket
        // listeners, no please-wait check is made before the ticket is packed into the intent.
        if ("sberequest".equalsIgnoreCase(TicketDetailFragment.ticketTypeOf(ticketFragment))) return;
        final Intent intent = new Intent(ticketFragment.getActivity(), SLADetailsActivity.class);
        IntentDataHelper.put(intent, TicketDetailFragment.ticketOf(ticketFragment), "extraTicket");
        intent.putExtra("extraType", TicketDetailFragment.ticketTypeOf(ticketFragment));
        ticketFragment.startActivity(intent);
    }
}
