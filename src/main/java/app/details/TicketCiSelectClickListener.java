/*
 * Opens CISelectEditActivity so a configuration item can be chosen for the ticket shown in
 * TicketDetailFragment. The activity is started for a result through the host activity. The intent
 * carries the ticket id, the ticket's display id, relations write permission and, when present,
 * the impacted service's reconciliation id and the customer company. A short please-wait toast is
 * shown instead until the ticket is loaded.
 */
package app.details;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.CISelectEditActivity;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.fragments.details.TicketDetailFragment;
import com.google.gson.Gson;

import app.util2.MessageToaster;

public class TicketCiSelectClickListener implements View.OnClickListener {
    public final TicketDetailFragment ticketFragment;

    public TicketCiSelectClickListener(TicketDetailFragment ticketFragment) {
        this.ticketFragment = ticketFragment;
    }

    @Override public void onClick(View v) {
        if (TicketDetailFragment.ticketOf(ticketFragment) == null) {
            MessageToaster.showShortToastRes(R.string.please_wait);
            return;
        }

        final Intent intent = new Intent(ticketFragment.getActivity(), CISelectEditActivity.class);
        intent.putExtra("extraId", TicketDetailFragment.ticketIdOf(ticketFragment));
        // Under "extraType" this screen receives the ticket's display id, not the value of
        // ticketTypeOf.
        intent.putExtra("extraType", TicketDetailFragment.ticketOf(ticketFragment).getDisplayId());
        // Write permission is read from the ticket's access mappings for the RELATIONS entry.
        intent.putExtra("writeAccess", AccessMapping.hasWritePermission(TicketDetailFragment.ticketOf(ticketFragment).getAccessMappings(), AccessMappingId.RELATIONS));
        if (TicketDetailFragment.ticketOf(ticketFragment).getImpactedService() != null) {
            // The impacted service is cast to AssetItemObject, and only its reconciliation id is
            // sent, under "extraParams".
            intent.putExtra("extraParams", ((AssetItemObject) TicketDetailFragment.ticketOf(ticketFragment).getImpactedService()).getReconciliationId());
        }
        if (TicketDetailFragment.ticketOf(ticketFragment).getCustomer() != null &&
                TicketDetailFragment.ticketOf(ticketFragment).getCustomer().getCompany() != null) {
            // The customer company is sent as Gson JSON only when the ticket has both a customer
            // and a company on that customer.
            intent.putExtra("extraCustomerCompany", new Gson().toJson((TicketDetailFragment.ticketOf(ticketFragment).getCustomer().getCompany())));
        }
        // The request is started on the host activity, not on the fragment, so request code 8349
        // comes back to the activity's onActivityResult.
        ticketFragment.getActivity().startActivityForResult(intent, 8349);
    }
}
