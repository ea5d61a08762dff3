/*
 * Opens the ticket update activity for a priority edit. It passes the ticket id, type and
 * new-ticket flag as extras, plus the impact, urgency, priority and company name when a ticket is
 * loaded. Clicks do nothing while pendingFlag is set.
 */
package app.ui.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.fragments.ChangeBasicDetailsFragment;

public class PriorityEditClickListener implements View.OnClickListener {
    public final ChangeBasicDetailsFragment fragment;

    public PriorityEditClickListener(ChangeBasicDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!fragment.pendingFlag) {
            Bundle args = new Bundle();
            args.putString("extraId", fragment.ticketId);
            args.putString("extraType", fragment.ticketType);
            args.putBoolean("extraIsNewTicket", fragment.isNewTicketFlag());
            args.putString("extraEditOperationType", "priority");
            // Without a loaded ticket, only the four identifying extras are sent.
            if (fragment.ticket != null) {
                args.putString("extraImpact", fragment.ticket.getImpact());
                args.putString("extraUrgency", fragment.ticket.getUrgency());
                args.putString("extraPriority", fragment.ticket.getPriority());
                // A missing company is sent as a null extra rather than left out.
                args.putString("extraCustomerCompany", (fragment.ticket.getCompany() != null) ?
                        fragment.ticket.getCompany().getName() : null);
            }
            Intent intent = new Intent(fragment.getActivity(), TicketUpdateBaseActivity.class);
            intent.putExtras(args);
            // Started from the activity, not the fragment, so the result for request code 60301
            // arrives in the activity's onActivityResult.
            fragment.getActivity().startActivityForResult(intent, 60301);
        }
    }
}
