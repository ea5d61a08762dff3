/*
 * Merges a freshly loaded incident into the item being edited in EditIncidentActivity and
 * refreshes its views. Id, display id, template, impacted service, service type, dynamic fields
 * and summary come from the first loaded ticket. The service also drives asset selection and
 * category.
 */
package app.ticket.callbacks;

import android.text.TextUtils;

import com.zaldetra.myitsm.activities.edit.EditIncidentActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;

public class IncidentLoadListener extends DataListener<SimpleTicketItemResponse[]> {
    public final EditIncidentActivity activity;

    public IncidentLoadListener(EditIncidentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(SimpleTicketItemResponse[] data) {
        TicketItem result = data[0].items[0];
        activity.ticketId = result.getId();

        AssetItemObject service = (AssetItemObject) result.getImpactedService();
        activity.ticketItem.setDisplayId(result.getDisplayId());
        activity.ticketItem.setTemplateId(result.getTemplateId());

        // A missing or unnamed service is ignored, leaving the current impacted service and
        // category as they are.
        if (service != null && !TextUtils.isEmpty(service.getName())) {
            activity.ticketItem.setImpactedService(service);
            activity.onAssetSelected(service, "impactedService", false);
            activity.setCategoryFromAsset(service);
        }

        // Views are populated before the service type, dynamic fields and summary are copied, so
        // the summary view and title are set again at the end.
        activity.populateViews();

        if (result.getServiceType() != null) {
            activity.ticketItem.setServiceType(result.getServiceType());
        }

        activity.ticketItem.setDynamicFields(result.getDynamicFields());
        activity.dynamicFieldBuilder.setMetadata(activity.ticketItem.getDynamicFields());

        // An empty loaded summary keeps the local one, because ticketItem then copies its own
        // summary onto itself.
        TicketItem fromItem = TextUtils.isEmpty(result.getSummary()) ? activity.ticketItem : result;
        activity.ticketItem.setSummary(fromItem.getSummary());

        activity.summaryValueView.setText(activity.ticketItem.getSummary());
        activity.updateTitle();
    }
}
