/*
 * Launches the CI select/edit activity for the relations fragment's ticket. The intent carries the
 * service and CI reconciliation ids, the ticket ids, a relations write-permission flag and the
 * customer company as JSON. The host activity starts it for a result with request code 8349, so
 * the result arrives at the activity.
 */
package app.relations;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.CISelectEditActivity;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.fragments.customiz.ViewRelationsFragment;
import com.google.gson.Gson;

import app.util2.MessageToaster;

public class CiEditClickListener implements View.OnClickListener {

    public final ViewRelationsFragment fragment;

    public CiEditClickListener(ViewRelationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // No intent is built before the ticket item exists; the click only shows a please-wait
        // toast.
        if (fragment.ticketItem == null) {
            MessageToaster.showShortToastRes(R.string.please_wait);
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), CISelectEditActivity.class);
        // The impacted service is cast to AssetItemObject. Each affected-service or affected-asset
        // extra is added only when both the object and its reconciliation id are non-null.
        AssetItemObject impact = (AssetItemObject) fragment.ticketItem.getImpactedService();
        if (impact != null && impact.getReconciliationId() != null) {
            intent.putExtra("linkedItemsFragment.affectedService", impact.getReconciliationId());
        }
        AssetItemObject asset = fragment.ticketItem.getCausalCI();
        if (asset != null && asset.getReconciliationId() != null) {
            intent.putExtra("linkedItemsFragment.affectedAsset", asset.getReconciliationId());
        }
        intent.putExtra("extraId", fragment.ticketId);
        // "extraType" carries the ticket's display id here, not the ticket type used by the other
        // listeners.
        intent.putExtra("extraType", fragment.ticketItem.getDisplayId());
        intent.putExtra("writeAccess", AccessMapping.hasWritePermission(fragment.ticketItem.getAccessMappings(), AccessMappingId.RELATIONS));
        // "extraParams" repeats the impacted service's reconciliation id. It is added whenever the
        // service is non-null, even if that id is null.
        if (fragment.ticketItem.getImpactedService() != null) {
            intent.putExtra("extraParams", ((AssetItemObject) fragment.ticketItem.getImpactedService()).getReconciliationId());
        }
        if (fragment.ticketItem.getCustomer() != null && fragment.ticketItem.getCustomer().getCompany() != null) {
            // The company is added only when both the customer and its company exist, and it is
            // serialized with a fresh Gson instance.
            intent.putExtra("extraCustomerCompany", new Gson().toJson(fragment.ticketItem.getCustomer().getCompany()));
        }
        fragment.getActivity().startActivityForResult(intent, 8349);
    }

}
