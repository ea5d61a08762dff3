/*
 * Opens RelatedItemsActivity for the ticket shown in TicketDetailFragment and waits for a result.
 * The intent carries the whole ticket, its id, type, display id and timing, two permission flags,
 * the company data, and the reconciliation ids of the impacted service and the causal CI when
 * present. A short please-wait toast is shown instead while the ticket is still loading.
 */
package app.details;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.RelatedItemsActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.fragments.details.TicketDetailFragment;
import com.google.gson.Gson;

import app.util2.MessageToaster;

import java.io.Serializable;

public class TicketRelatedItemsClickListener implements View.OnClickListener {
    public final TicketDetailFragment ticketFragment;

    public TicketRelatedItemsClickListener(TicketDetailFragment ticketFragment) {
        this.ticketFragment = ticketFragment;
    }
    @Override public void onClick(View v) {
        if (TicketDetailFragment.ticketOf(ticketFragment) == null) {
            MessageToaster.showShortToastRes(R.string.please_wait);
            return;
        }

        final Intent intent = new Intent(ticketFragment.getActivity(), RelatedItemsActivity.class);
        // The full ticket is stored through IntentDataHelper under "extraTicket", and the id, type
        // and display id below are also sent as separate extras.
        IntentDataHelper.put(intent, TicketDetailFragment.ticketOf(ticketFragment), "extraTicket");
        intent.putExtra("extraId", TicketDetailFragment.ticketIdOf(ticketFragment));
        intent.putExtra("extraType", TicketDetailFragment.ticketTypeOf(ticketFragment));
        intent.putExtra("extraData", TicketDetailFragment.ticketOf(ticketFragment).getDisplayId());
        // The ticket's timing goes under the key "ticket.timing".
        intent.putExtra("ticket.timing", TicketDetailFragment.ticketOf(ticketFragment).getTiming());
        // Two separate flags come from the access mappings: RELATIONS controls editing relations,
        // and CREATE_OUTAGE is sent as "extrawriteAccessOutage" for creating outages.
        intent.putExtra("writeAccess", AccessMapping.hasWritePermission(TicketDetailFragment.ticketOf(ticketFragment).getAccessMappings(), AccessMappingId.RELATIONS));
        intent.putExtra("extrawriteAccessOutage", AccessMapping.hasWritePermission(TicketDetailFragment.ticketOf(ticketFragment).getAccessMappings(), AccessMappingId.CREATE_OUTAGE));
        if (TicketDetailFragment.ticketOf(ticketFragment).getCustomer() != null && TicketDetailFragment.ticketOf(ticketFragment).getCustomer().getCompany() != null) {
            // The customer's company is sent as a Gson JSON string, but the ticket's own company
            // on the next lines is sent as a Serializable object under a different key.
            intent.putExtra("extraCustomerCompany", new Gson().toJson((TicketDetailFragment.ticketOf(ticketFragment).getCustomer().getCompany())));
        }
        if (TicketDetailFragment.ticketOf(ticketFragment).getCompany() != null) {
            intent.putExtra("extraCompany", (Serializable) TicketDetailFragment.ticketOf(ticketFragment).getCompany());
        }
        // The impacted service is cast to AssetItemObject. Its reconciliation id is sent only when
        // both the service and the id are non-null.
        AssetItemObject affectedService = (AssetItemObject) TicketDetailFragment.ticketOf(ticketFragment).getImpactedService();
        if (affectedService != null && affectedService.getReconciliationId() != null) {
            intent.putExtra("linkedItemsFragment.affectedService", affectedService.getReconciliationId());
        }
        // The causal CI is already typed as AssetItemObject, and it follows the same rule: it is
        // sent only when it has a reconciliation id.
        AssetItemObject affectedAsset = TicketDetailFragment.ticketOf(ticketFragment).getCausalCI();
        if (affectedAsset != null && affectedAsset.getReconciliationId() != null) {
            intent.putExtra("linkedItemsFragment.affectedAsset", affectedAsset.getReconciliationId());
        }
        // Started from the fragment, so result code 2139 is delivered to the fragment's
        // onActivityResult and not only to the host activity.
        ticketFragment.startActivityForResult(intent, 2139);
    }
}
