/*
 * Merges a ticket freshly loaded from the server into the ticket the edit activity already holds,
 * then fills in defaults and builds the form. It copies selected fields and refreshes the title.
 * Missing priority and status are taken from the ticket type's metadata, and for incidents so are
 * missing impact, urgency, service type and location company. Finally the categorizations are
 * applied, the form is bound to the ticket and the screen is built.
 */
package app.listeners.ticket;

import android.text.TextUtils;

import com.zaldetra.myitsm.activities.customize.CustEditTicketActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.List;

public class TicketItemListener extends DataListener<SimpleTicketItemResponse[]> {

    public final CustEditTicketActivity activity;


    public TicketItemListener(CustEditTicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(SimpleTicketItemResponse[] response) {
        // Only the first item of the first response is read.
        TicketItem item = response[0].items[0];
        AssetItemObject impactedServiceAsset;
        // The server id goes onto the activity, while the display and template ids go onto its
        // ticket before updateTitle runs.
        activity.ticketId = item.getId();
        activity.ticket.setAccessMappings(item.getAccessMappings());
        activity.ticket.setDisplayId(item.getDisplayId());
        activity.ticket.setTemplateId(item.getTemplateId());
        // The cast requires the impacted service to be an AssetItemObject or null.
        impactedServiceAsset = (AssetItemObject) item.getImpactedService();
        activity.updateTitle();
        // Assignee, support group, manager and manager group are copied only when the server sent
        // them; otherwise the values already on the local ticket are kept.
        if (item.getAssignee() != null) {
            activity.ticket.setAssignee(item.getAssignee());
        }
        if (item.getSupportGroup() != null) {
            activity.ticket.setSupportGroup(item.getSupportGroup());
        }
        if (item.getManager() != null) {
            activity.ticket.setManager(item.getManager());
        }
        if (item.getManagerGroup() != null) {
            activity.ticket.setManagerGroup(item.getManagerGroup());
        }
        // An impacted service is applied only when it has a non-empty name. It then also updates
        // the affected asset and sets the category derived from that asset.
        if (impactedServiceAsset != null && !TextUtils.isEmpty(impactedServiceAsset.getName())) {
            activity.ticket.setImpactedService(impactedServiceAsset);
            activity.updateAffectedAsset(null, impactedServiceAsset, "impactedService", false, false);
            activity.setCategoryFromAsset(impactedServiceAsset);
        }

        TicketMetadata metadata = MetadataRepository.getTicketMetadataByType(activity.ticketType);
        // As with tasks, the default priority is the last entry in the metadata list.
        if (activity.ticket.getPriority() == null) {
            List<? extends TicketMetadataItem> priorities = metadata.getPriorities();
            String defaultPriority = priorities.get(priorities.size() - 1).getName();
            activity.ticket.setPriority(defaultPriority);
            // For incidents, the default priority goes only onto the ticket, not onto
            // updatedTicket, so it is left out of the updated attributes.
            if (!"incident".equals(activity.ticketType)) {
                activity.updatedTicket.setPriority(defaultPriority);
            }
        }
        if (item.getServiceType() != null) {
            activity.ticket.setServiceType(item.getServiceType());
        }
        activity.ticket.setDynamicFields(item.getDynamicFields());
        // An empty summary from the server falls back to the summary already held in
        // updatedTicket.
        if (TextUtils.isEmpty(item.getSummary())) {
            activity.ticket
                    .setSummary(activity.updatedTicket.getSummary());
        } else {
            activity.ticket.setSummary(item.getSummary());
        }
        if ("incident".equals(activity.ticketType)) {
            if (activity.ticket.getImpact() == null) {
                List<? extends TicketMetadataItem> impacts = metadata.getImpacts();
                // Impact and urgency default to the last metadata entry; for example, with three
                // impacts it is the one at index 2. Both defaults are recorded in updatedTicket as
                // well.
                String defaultImpact = impacts.get(impacts.size() - 1).getName();
                activity.ticket.setImpact(defaultImpact);
                activity.updatedTicket.setImpact(defaultImpact);
            }
            if (activity.ticket.getUrgency() == null) {
                List<? extends TicketMetadataItem> urgencies = metadata.getUrgencies();
                String defaultUrgenncy = urgencies.get(urgencies.size() - 1).getName();
                activity.ticket.setUrgency(defaultUrgenncy);
                activity.updatedTicket.setUrgency(defaultUrgenncy);

            }
            // Service type defaults to the first listed type, and only when the metadata supplies
            // a list.
            ArrayList<TicketMetadataItem> serviceTypes = metadata.getTypes();
            if (activity.ticket.getServiceType() == null && serviceTypes != null) {
                String defaultServiceType = serviceTypes.get(0).getName();
                activity.ticket.setServiceType(defaultServiceType);
                activity.updatedTicket.setServiceType(defaultServiceType);
            }

            // The location company is taken from the customer's company when unset; with no
            // customer it stays null.
            if (activity.ticket.getLocationCompany() == null
                    && activity.ticket.getCustomer() != null) {
                activity.ticket
                        .setLocationCompany(activity.ticket.getCustomer().getCompany());
                activity.updatedTicket
                        .setLocationCompany(activity.ticket.getCustomer().getCompany());
            }
        }

        // A missing status becomes the first metadata status. The ticket holds it as a Status
        // object, while updatedTicket takes the plain name.
        if (activity.ticket.getStatus() == null) {
            String defaultStatus = metadata.getStatuses().get(0).getName();
            Status status = new Status();
            status.setValue(defaultStatus);
            activity.ticket.setStatus(status);
            activity.updatedTicket.setStatus(defaultStatus);
        }
        activity.setCategorizations(item.getCategorizations());
        // The form is bound to the completed ticket before buildScreen, and updateTitle runs again
        // afterwards.
        activity.formView.setTicket(activity.ticket,
                activity.ticketType);
        activity.buildScreen();
        activity.updateTitle();

    }
}
