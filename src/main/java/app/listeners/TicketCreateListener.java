/*
 * Takes the ticket created from a template and opens the change wizard on it. The first item of
 * the reply gets the activity's person as customer when the returned customer has no full name,
 * and its location is then updated from the activity's company, site and person. The ticket is
 * bundled with flags marking it as new and template-based, along with the source ticket type and
 * id. The wizard starts before this screen finishes.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;

import com.zaldetra.myitsm.activities.ChangeWizardActivity;
import com.zaldetra.myitsm.activities.RequestChangeWithTemplateActivity;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;

public class TicketCreateListener extends DataListener<SimpleTicketItemResponse[]> {

    public final RequestChangeWithTemplateActivity mTarget;
    public final TicketType ticketType;
    public final String ticketId;

    public TicketCreateListener(RequestChangeWithTemplateActivity target, TicketType type, String ticketId) {
        super();
        mTarget = target;
        ticketType = type;
        this.ticketId = ticketId;
    }

    @Override
    public void onDataReceived(SimpleTicketItemResponse[] data) {
        Intent intent = new Intent(mTarget, ChangeWizardActivity.class);
        Bundle bundle = new Bundle();
        TicketItem ticket = data[0].items[0];
        // A customer without a name is replaced only when the activity has a person, and a null
        // customer is left as it is.
        if (ticket.getCustomer() != null && ticket.getCustomer().getFullName() == null) {
            if (mTarget.person != null) {
                ticket.setCustomer(mTarget.person);
            }
        }
        mTarget.updateTicketLocation(ticket, mTarget.company, mTarget.site, mTarget.person);
        IntentDataHelper.put(bundle, ticket, "extraParams");
        bundle.putBoolean("extraIsNewTicket", true);
        bundle.putSerializable("extra created by Ticket Type", ticketType);
        bundle.putString("extra created by Ticket Id", ticketId);
        bundle.putBoolean("from_template", true);
        intent.putExtras(bundle);
        // FLAG_ACTIVITY_FORWARD_RESULT hands this screen's result duty to the wizard, so whoever
        // started this screen receives the wizard's result.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        mTarget.startActivity(intent);
        mTarget.finish();
        // The draft toggle returns to content after finish is requested.
        mTarget.draftToggle.setState(ProgressShowToggle.State.CONTENT);
    }

}
