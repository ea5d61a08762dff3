/*
 * Runs after a new incident record is returned from the smart-record screen, links what the user
 * picked to it, then opens it. Tickets and suggestions go in one bulk relation call, each outage
 * in its own call, related assets in a bulk-update request, and the last clicked ticket when a
 * draft is active. On error the wait dialog closes and, with no draft but a chosen template, the
 * entered data opens in the incident editor.
 */
package app.listeners;

import android.content.Intent;

import com.zaldetra.myitsm.activities.SmartRecordActivity;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.activities.edit.EditIncidentActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Id;
import com.zaldetra.myitsm.data.model.Outage;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.local.SectionItem;
import com.zaldetra.myitsm.data.model.request.BulkupdateRelationsRequest;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.util2.MessageToaster;

import java.util.ArrayList;

public class SmartRecordLinkListener extends DataListener<SimpleTicketItemResponse[]> {

    public final SmartRecordActivity activity;

    public SmartRecordLinkListener(SmartRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(SimpleTicketItemResponse[] data) {
        activity.waitDialog.dismiss();
        ArrayList<Relation> ticketRelations = new ArrayList<>();

        // Tickets and knowledge suggestions both become related-to relations and are told apart
        // only by their tag.
        for (Ticket item : activity.resolveTickets()) {
            item.setTag("incident");
            ticketRelations.add(item.asRelation(RelationshipType.RELATED_TO));
        }
        for (Ticket item : activity.resolveSuggestions()) {
            item.setTag("knowledge");
            ticketRelations.add(item.asRelation(RelationshipType.RELATED_TO));
        }

        // The new record's id comes from the first item of the first response, and every relation
        // below is attached to it.
        String newRecordId = data[0].items[0].getId();
        // Outages are linked one request at a time rather than through the bulk call; each is
        // tagged as an outage.
        for (Outage outage : activity.resolveOutages()) {
            SectionItem sectionItem = outage.asSectionItem();
            sectionItem.setTag("outage");
            sectionItem.setRelationshipType(RelationshipType.RELATED_TO);
            activity.serviceConnection.getProvider()
                .addRelation(sectionItem.asRelation(), newRecordId, TicketType.INCIDENT)
                .executeAsync(null);
        }

        // bulk relations add call
        activity.serviceConnection.getProvider()
            .addRelations(ticketRelations, newRecordId, TicketType.INCIDENT)
            .executeAsync(null);

        // Each asset is linked by its reconciliation id, with the new incident as its parent and
        // as the request's single target id; the new record's display id goes into each relation's
        // details.
        if (activity.detailsFragment.getRelatedAssets() != null) {
            Id[] ids = new Id[1];
            ids[0] = new Id(newRecordId, TicketType.INCIDENT);
            ArrayList<Relation> assets = new ArrayList<>();
            for (AssetItemObject asset : activity.detailsFragment.getRelatedAssets()) {
                Relation rel = new Relation();
                rel.setId(asset.getReconciliationId());
                rel.setType(TicketType.ASSET);
                rel.setTag("linkeditem");
                rel.setRelationshipType(RelationshipType.RELATED_TO);
                rel.setParentId(newRecordId);
                rel.setDetails(new Relation.Details(data[0].items[0].getDisplayId()));
                assets.add(rel);
            }
            BulkupdateRelationsRequest bulkupdateRelationsRequest = new BulkupdateRelationsRequest(ids,
                assets.toArray(new Relation[assets.size()]));
            activity.serviceConnection.getProvider()
                .bulkupdateRelations(bulkupdateRelationsRequest, null);
        }

        // The clicked ticket is linked only when a draft is also active, and both fields are then
        // cleared so that neither carries over to a later record.
        if (activity.draftTicket != null && activity.lastClickedTicket != null) {
            activity.serviceConnection.getProvider()
                .addRelation(activity.lastClickedTicket.asRelation(RelationshipType.RELATED_TO), newRecordId, TicketType.INCIDENT)
                .executeAsync(null);
            activity.draftTicket = null;

            activity.lastClickedTicket = null;
        }

        // The new incident opens in the detail screen with request code 2 and the message flag set
        // to true.
        Intent intent = new Intent(activity, TicketDetailActivity.class);
        intent.putExtra("extraId", newRecordId);
        intent.putExtra("extraType", "incident");
        intent.putExtra("extraMessage", true);
        activity.startActivityForResult(intent, 2);
    }

    @Override
    public boolean onError(Throwable error) {
        activity.waitDialog.dismiss();
        MessageToaster.showIfValidationError(activity, error);
        // The editor fallback runs only with no draft and a selected template; otherwise the
        // handler only closes the dialog and shows any validation message.
        if (activity.draftTicket == null && activity.selectedTemplate != null) {
            Intent intent = new Intent(activity, EditIncidentActivity.class);
            intent.putExtra("extraType", "incident");
            intent.putParcelableArrayListExtra("extra_selected_suggestions",
                activity.resolveSuggestions());
            // The ticket for the editor takes its people, asset and service from the details
            // fragment and its summary from the template's description; the typed text becomes its
            // description when present.
            TicketItem selectedTicket = new TicketItem();
            selectedTicket.setCustomer(activity.detailsFragment.getCustomerPerson());
            selectedTicket.setContact(activity.detailsFragment.getContactPerson());
            selectedTicket.setMentionedPersons(activity.detailsFragment.getMentionedPersons());
            selectedTicket.setSummary(activity.selectedTemplate.getDesc());
            if (activity.inputEditText.getText() != null) {
                selectedTicket.setDesc(activity.inputEditText.getText().toString());
            }
            selectedTicket.setTemplateId(activity.selectedTemplate.getId());
            selectedTicket.setTemplateName(activity.selectedTemplate.getName());
            selectedTicket.setCausalCI(activity.detailsFragment.getRelatedAsset());
            selectedTicket.setImpactedService(activity.detailsFragment.getServiceItem());
            intent.putParcelableArrayListExtra("extra related assets",
                activity.detailsFragment.getRelatedAssets());
            IntentDataHelper.put(intent, selectedTicket, "extraParams");
            intent.putParcelableArrayListExtra("extra_selected_outages", activity.buildSectionItems());
            activity.startActivityForResult(intent, 2);
        }
        // Returns true on both paths, whether or not the editor is opened.
        return true;
    }
}
