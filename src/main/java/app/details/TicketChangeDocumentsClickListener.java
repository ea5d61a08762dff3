/*
 * Opens ChangeDocumentsActivity for the ticket shown in TicketDetailFragment. The ticket id, the
 * ticket type and the whole ticket (through IntentDataHelper) are passed, together with a flag
 * marking the screen as opened from edit. A short please-wait toast is shown instead when the
 * ticket has not loaded.
 */
package app.details;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.ChangeDocumentsActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.fragments.details.TicketDetailFragment;

import app.util2.MessageToaster;

public class TicketChangeDocumentsClickListener implements View.OnClickListener {
    public final TicketDetailFragment ticketFragment;

    public TicketChangeDocumentsClickListener(TicketDetailFragment ticketFragment) {
        this.ticketFragment = ticketFragment;
    }

    @Override public void onClick(View v) {
        // The ticket must be loaded, because it is packed into the intent below.
        if (TicketDetailFragment.ticketOf(ticketFragment) == null) {
            MessageToaster.showShortToastRes(R.string.please_wait);
            return;
        }

        final Intent documentsActivity = new Intent(ticketFragment.getActivity(), ChangeDocumentsActivity.class);

        documentsActivity.putExtra("extraId", TicketDetailFragment.ticketIdOf(ticketFragment));
        documentsActivity.putExtra("extraType", TicketDetailFragment.ticketTypeOf(ticketFragment));
        // The ticket object travels under the key "extraParams", which the documents screen reads
        // together with the id and type.
        IntentDataHelper.put(documentsActivity, TicketDetailFragment.ticketOf(ticketFragment), "extraParams");
        // "extraIsFromEdit" is always true when the screen is opened from this listener.
        documentsActivity.putExtra("extraIsFromEdit", true);
        ticketFragment.startActivity(documentsActivity);
    }
}
