/*
 * Handles the server reply to creating a change ticket from the request-from-scratch screen. When
 * the reply holds an item, the first created ticket gets the company, customer and site held by
 * the activity. It is then sent to ChangeWizardActivity together with the originating ticket type,
 * ticket id and change type, and the scratch activity finishes. In every case the progress toggle
 * then returns to showing content.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;

import com.zaldetra.myitsm.activities.ChangeWizardActivity;
import com.zaldetra.myitsm.activities.RequestChangeFromScratchActivity;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;

public class ChangeTicketCreatedListener extends DataListener<SimpleTicketItemResponse[]> {

    public final RequestChangeFromScratchActivity activity;
    public final String ticketId;
    public final String changeType;
    public final TicketType ticketType;

    public ChangeTicketCreatedListener(RequestChangeFromScratchActivity activity, TicketType ticketType,
            String ticketId, String changeType) {
        super();
        this.activity = activity;
        this.ticketType = ticketType;
        this.ticketId = ticketId;
        this.changeType = changeType;
    }

    @Override
    public void onDataReceived(SimpleTicketItemResponse[] data) {
        // A null or empty reply at any level skips navigation and leaves the user on the current
        // screen.
        if (data != null && data.length > 0 && data[0].items != null && data[0].items.length > 0) {
            TicketItem createdTicket = data[0].items[0];
            if (activity.company != null) {
                createdTicket.setCompany(activity.company);
            }
            if (activity.person != null) {
                createdTicket.setCustomer(activity.person);
            }
            if (activity.site != null) {
                createdTicket.setLocation(activity.toLocationInfo(activity.site));
            }
            Intent intent = new Intent(activity, ChangeWizardActivity.class);
            Bundle bundle = new Bundle();
            IntentDataHelper.put(bundle, createdTicket, "extraParams");
            bundle.putBoolean("extraIsNewTicket", true);
            bundle.putSerializable("extra created by Ticket Type", ticketType);
            bundle.putString("extra created by Ticket Id", ticketId);
            intent.putExtras(bundle);
            intent.putExtra("extraChangeType", changeType);
            // FLAG_ACTIVITY_FORWARD_RESULT passes any result the wizard sets to whichever activity
            // started this one, because this activity finishes right after.
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            activity.startActivity(intent);
            activity.finish();
        }
        // Runs whether or not navigation happened, so the progress view is also cleared after an
        // empty reply.
        activity.progressToggle.setState(ProgressShowToggle.State.CONTENT);
    }
}
