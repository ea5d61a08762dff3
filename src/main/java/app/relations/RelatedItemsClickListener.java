/*
 * Opens the related items screen for the ticket shown in the relations fragment. Its intent
 * carries the ticket and its identifying fields, plus relations and outage write permissions. It
 * also carries the customer and ticket companies and the reconciliation ids of the impacted
 * service and causal item. The screen starts for a result under request code 2139. A tap before
 * the ticket item is loaded only shows a please-wait toast.
 */
package app.relations;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.RelatedItemsActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.fragments.customiz.ViewRelationsFragment;
import com.google.gson.Gson;

import app.util2.MessageToaster;

import java.io.Serializable;

public class RelatedItemsClickListener implements View.OnClickListener
{
	public final ViewRelationsFragment fragment;
	
	public RelatedItemsClickListener(ViewRelationsFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view)
	{
		// Every extra below reads the ticket item, so a null item stops here with a toast instead
		// of launching.
		if (ViewRelationsFragment.getTicketItem(fragment) == null)
		{
			MessageToaster.showShortToastRes(R.string.please_wait);
			return;
		}
		
		Intent intent = new Intent(fragment.getActivity(), RelatedItemsActivity.class);
		// The whole ticket is stored under "extraTicket" through IntentDataHelper. Its id, type
		// and display id are also sent as separate extras.
		IntentDataHelper.put(intent, ViewRelationsFragment.getTicketItem(fragment), "extraTicket");
		intent.putExtra("extraId", ViewRelationsFragment.getTicketId(fragment));
		intent.putExtra("extraType", ViewRelationsFragment.getTicketType(fragment));
		intent.putExtra("extraData", ViewRelationsFragment.getTicketItem(fragment).getDisplayId());
		intent.putExtra("ticket.timing", ViewRelationsFragment.getTicketItem(fragment).getTiming());
		// Two boolean extras come from the same access mappings: write permission for RELATIONS
		// and write permission for CREATE_OUTAGE.
		intent.putExtra("writeAccess", AccessMapping.hasWritePermission(ViewRelationsFragment.getTicketItem(fragment).getAccessMappings(), AccessMappingId.RELATIONS));
		intent.putExtra("extrawriteAccessOutage", AccessMapping.hasWritePermission(ViewRelationsFragment.getTicketItem(fragment).getAccessMappings(), AccessMappingId.CREATE_OUTAGE));
		
		// The customer's company is sent as a JSON string built with Gson, and the ticket's
		// company below as a Serializable. Each is omitted when missing.
		if (ViewRelationsFragment.getTicketItem(fragment).getCustomer() != null && ViewRelationsFragment.getTicketItem(fragment).getCustomer().getCompany() != null)
		{
			intent.putExtra("extraCustomerCompany", new Gson().toJson(ViewRelationsFragment.getTicketItem(fragment).getCustomer().getCompany()));
		}
		if (ViewRelationsFragment.getTicketItem(fragment).getCompany() != null)
		{
			intent.putExtra("extraCompany", (Serializable) ViewRelationsFragment.getTicketItem(fragment).getCompany());
		}
		
		// The impacted service is cast to AssetItemObject, so it must be null or of that type.
		AssetItemObject impactedService = (AssetItemObject) ViewRelationsFragment.getTicketItem(fragment).getImpactedService();
		
		// Each reconciliation id is added only when both the item and its id exist, so the screen
		// may receive either, both or neither.
		if (impactedService != null && impactedService.getReconciliationId() != null)
		{
			intent.putExtra("linkedItemsFragment.affectedService", impactedService.getReconciliationId());
		}
		
		AssetItemObject causalCI = ViewRelationsFragment.getTicketItem(fragment).getCausalCI();
		
		if (causalCI != null && causalCI.getReconciliationId() != null)
		{
			intent.putExtra("linkedItemsFragment.affectedAsset", causalCI.getReconciliationId());
		}
		
		// Started on the fragment, so the result under code 2139 returns to this fragment.
		fragment.startActivityForResult(intent, 2139);
	}
}
