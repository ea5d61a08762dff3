/*
 * Opens ReleasePlanActivity for the ticket shown in TicketDetailFragment and waits for a result.
 * The ticket id, type and display id are passed. A short please-wait toast is shown instead until
 * the ticket is loaded.
 */
package app.details;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.ReleasePlanActivity;
import com.zaldetra.myitsm.fragments.details.TicketDetailFragment;

import app.util2.MessageToaster;

public class TicketReleasePlanClickListener implements View.OnClickListener {
    public final TicketDetailFragment ticketFragment;

    public TicketReleasePlanClickListener(TicketDetailFragment ticketFragment) {
        this.ticketFragment = ticketFragment;
    }

    @Override public void onClick(View v) {
        // The ticket must be loaded, because its display id is read below.
        if (TicketDetailFragment.ticketOf(ticketFragment) == null) {
            MessageToaster.showShortToastRes(R.string.please_wait);
            return;
        }

        final Intent intent = new Intent(ticketFragment.getActivity(), ReleasePlanActivity.class);
        intent.putExtra("extraId", TicketDetailFragment.ticketIdOf(ticketFragment));
        intent.putExtra("extraType", TicketDetailFragment.ticketTypeOf(ticketFragment));
        intent.putExtra("extraDisplayId", TicketDetailFragment.ticketOf(ticketFragment).getDisplayId());
        // Request code 4239 is delivered back to this fragment, because startActivityForResult is
        // called on the fragment.
        ticketFragment.startActivityForResult(intent, 4239);
    }
}
