/*
 * Handles a ticket fetched for the smart-record screen in one of two ways. With a draft active,
 * the draft takes the typed description, a summary cut to 80 characters and the people from the
 * details fragment. It also takes the fetched ticket's categorizations when a last ticket
 * resolves, and then the categorization checks decide the next step. Without a draft, a ticket
 * that has a priority is submitted at once; otherwise missing impact and urgency are filled in
 * from metadata and a priority is requested first.
 */
package app.listeners;

import android.app.AlertDialog;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.SmartRecordActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.util2.CategorizationUtils;
import app.util2.MetadataRepository;

import java.util.ArrayList;

public class SmartRecordTicketListener extends DataListener<SimpleTicketItemResponse[]> {

    public final SmartRecordActivity activity;

    public SmartRecordTicketListener(SmartRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(SimpleTicketItemResponse[] data) {
        Person person = activity.detailsFragment.getCustomerPerson();
        // Without input text or a customer, nothing is changed.
        if (activity.inputEditText.getText() == null || person == null) {
            return;
        }

        TicketItem ticketItem = data[0].items[0];
        if (activity.draftTicket != null) {
            String description = activity.inputEditText.getText().toString();
            activity.draftTicket.setDesc(description);

            // The summary is at most 80 characters: a 100-character description keeps characters 0
            // to 79, while a 50-character one is used whole.
            if (description.length() > 80) {
                activity.draftTicket.setSummary(description.substring(0, 80));
            } else {
                activity.draftTicket.setSummary(description);
            }

            // === contact === and === mentioned === && === customer === updating
            activity.draftTicket.setContact(activity.detailsFragment.getContactPerson());
            activity.draftTicket.setCustomer(activity.detailsFragment.getCustomerPerson());
            activity.draftTicket.setMentionedPersons(activity.detailsFragment.getMentionedPersons());

            if (activity.resolveLastTicket() != null) {
                activity.draftTicket.setResCategorizations(ticketItem.getResCategorizations());
                activity.draftTicket.setCategorizations(ticketItem.getCategorizations());
            }

            // Checks run in order: no tiers on the activity's categorizations builds the draft
            // from the fetched item; no tiers on the fetched item validates the activity's
            // categorizations; consistent tiers build the draft; otherwise a warning dialog lets
            // the user decide.
            if (!CategorizationUtils.anyTiersPresent(activity.categorizations)) {
                SmartRecordActivity.createDraftFromItem(activity, ticketItem);
            } else if (!CategorizationUtils.anyTiersPresent(ticketItem.getCategorizations())) {
                activity.validateCategorizations(activity.categorizations, ticketItem);
            } else if (CategorizationUtils.tiersConsistent(
                ticketItem.getResCategorizations(),
                "resolution",
                "resolutionProduct",
                activity.categorizations,
                "operational",
                "product",
                "res")) {
                SmartRecordActivity.createDraftFromItem(activity, ticketItem);
            } else {
                // Yes validates the activity's categorizations against the fetched item; No builds
                // the draft from the fetched item.
                AlertDialog ad = new AlertDialog.Builder(activity)
                    .setTitle(R.string.warning)
                    .setView(SmartItUtils.createSectionLabel(activity, R.string.knowledge_copy_category_warning))
                    .setPositiveButton(R.string.yes, (dialog, which) -> activity.validateCategorizations(activity.categorizations, ticketItem))
                    .setNegativeButton(R.string.no, (dialog, which) -> SmartRecordActivity.createDraftFromItem(activity, ticketItem)).create();
                ad.show();
                SmartItUtils.setAlertDialogTitleColor(ad);
            }
        } else if (ticketItem != null) {
            if (ticketItem.getPriority() != null) {
                activity.waitDialog.hide();
                activity.submitTicket(ticketItem);
                return;
            }
            TicketMetadata ticketMetadata = MetadataRepository.getTicketMetadataByType(activity.ticketType);

            // A missing value defaults to the last entry of the metadata list, so impacts [A, B,
            // C] give C; a null or empty list leaves the field null.
            if (ticketItem.getImpact() == null && ticketMetadata != null) {
                ArrayList<TicketMetadataItem> impacts = ticketMetadata.getImpacts();
                if (impacts != null && !impacts.isEmpty()) {
                    ticketItem.setImpact(impacts.get(impacts.size() - 1).getName());
                }
            }
            if (ticketItem.getUrgency() == null && ticketMetadata != null) {
                ArrayList<TicketMetadataItem> urgencies = ticketMetadata.getUrgencies();
                if (urgencies != null && !urgencies.isEmpty()) {
                    ticketItem.setUrgency(urgencies.get(urgencies.size() - 1).getName());
                }
            }
            // request priority
            if (ticketItem.getImpact() != null && ticketItem.getUrgency() != null) {
                // The ticket is stored before the priority request so the priority listener can
                // apply the answer to it; if impact or urgency is still null, the ticket is
                // submitted without a priority.
                activity.ticketToPrioritize = ticketItem;
                SmartRecordActivity.requestPriority(activity, ticketItem.getImpact(), ticketItem.getUrgency());
            } else {
                activity.waitDialog.hide();
                activity.submitTicket(ticketItem);
            }
        }
    }
}
