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

/**
 * Copies a loaded ticket item into the activity's ticket objects. Then it fills a missing priority
 * and status, and for incidents also impact, urgency, service type and location company, from the
 * type's metadata.
 */
public class TicketItemListener extends DataListener<SimpleTicketItemResponse[]> {

    public final CustEditTicketActivity activity;


    public TicketItemListener(CustEditTicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(SimpleTicketItemResponse[] response) {
        // Only the first item of the first response is used.
        TicketItem item = response[0].items[0];
        AssetItemObject impactedServiceAsset;
        CustEditTicketActivity.setTicketId(activity, item.getId());
        CustEditTicketActivity.getTicketForAccessMappings(activity).setAccessMappings(item.getAccessMappings());
        CustEditTicketActivity.getTicketForDisplayId(activity).setDisplayId(item.getDisplayId());
        CustEditTicketActivity.getTicketForTemplateId(activity).setTemplateId(item.getTemplateId());
        impactedServiceAsset = (AssetItemObject) item.getImpactedService();
        // The form is refreshed here and again at the end, after the defaults and categorizations
        // are set.
        CustEditTicketActivity.refreshForm(activity);
        // A null assignee, support group, manager or manager group leaves the existing value
        // untouched.
        if (item.getAssignee() != null) {
            CustEditTicketActivity.getTicketForAssignee(activity).setAssignee(item.getAssignee());
        }
        if (item.getSupportGroup() != null) {
            CustEditTicketActivity.getTicketForSupportGroup(activity).setSupportGroup(item.getSupportGroup());
        }
        if (item.getManager() != null) {
            CustEditTicketActivity.getTicketForManager(activity).setManager(item.getManager());
        }
        if (item.getManagerGroup() != null) {
            CustEditTicketActivity.getTicketForManagerGroup(activity).setManagerGroup(item.getManagerGroup());
        }
        // An impacted service with an empty name is ignored. Otherwise it is stored, reported as a
        // field change and applied.
        if (impactedServiceAsset != null && !TextUtils.isEmpty(impactedServiceAsset.getName())) {
            CustEditTicketActivity.getTicketForImpactedService(activity).setImpactedService(impactedServiceAsset);
            CustEditTicketActivity.onFieldValueChanged(activity, null, impactedServiceAsset, "impactedService", false, false);
            CustEditTicketActivity.applyImpactedService(activity, impactedServiceAsset);
        }

        TicketMetadata metadata = MetadataRepository.getTicketMetadataByType(CustEditTicketActivity.getTicketTypeForMetadata(activity));
        // The default priority is the last metadata entry, and an empty list throws. With
        // priorities Critical, High, Medium, Low, the default is Low.
        if (CustEditTicketActivity.getTicketForPriorityCheck(activity).getPriority() == null) {
            List<? extends TicketMetadataItem> priorities = metadata.getPriorities();
            String defaultPriority = priorities.get(priorities.size() - 1).getName();
            CustEditTicketActivity.getTicketForPriority(activity).setPriority(defaultPriority);
            // For incidents, only the first ticket object receives the default priority.
            if (!"incident".equals(CustEditTicketActivity.getTicketTypeForPriority(activity))) {
                CustEditTicketActivity.getTicketForPriorityUpdate(activity).setPriority(defaultPriority);
            }
        }
        if (item.getServiceType() != null) {
            CustEditTicketActivity.getTicketForServiceType(activity).setServiceType(item.getServiceType());
        }
        CustEditTicketActivity.getTicketForDynamicFields(activity).setDynamicFields(item.getDynamicFields());
        // An empty item summary falls back to the summary source.
        if (TextUtils.isEmpty(item.getSummary())) {
            CustEditTicketActivity.getTicketForSummary(activity)
                    .setSummary(CustEditTicketActivity.getSummarySource(activity).getSummary());
        } else {
            CustEditTicketActivity.getTicketForSummary(activity).setSummary(item.getSummary());
        }
        if ("incident".equals(CustEditTicketActivity.getTicketTypeForIncidentFields(activity))) {
            if (CustEditTicketActivity.getTicketForImpactCheck(activity).getImpact() == null) {
                // Impact and urgency defaults also take the last metadata entry and are written to
                // both ticket objects.
                List<? extends TicketMetadataItem> impacts = metadata.getImpacts();
                String defaultImpact = impacts.get(impacts.size() - 1).getName();
                CustEditTicketActivity.getTicketForImpact(activity).setImpact(defaultImpact);
                CustEditTicketActivity.getTicketForImpactUpdate(activity).setImpact(defaultImpact);
            }
            if (CustEditTicketActivity.getTicketForUrgencyCheck(activity).getUrgency() == null) {
                List<? extends TicketMetadataItem> urgencies = metadata.getUrgencies();
                String defaultUrgenncy = urgencies.get(urgencies.size() - 1).getName();
                CustEditTicketActivity.getTicketForUrgency(activity).setUrgency(defaultUrgenncy);
                CustEditTicketActivity.getTicketForUrgencyUpdate(activity).setUrgency(defaultUrgenncy);

            }
            ArrayList<TicketMetadataItem> serviceTypes = metadata.getTypes();
            // Service type defaults to the first entry. This is skipped when the list is null.
            if (CustEditTicketActivity.getTicketForServiceTypeCheck(activity).getServiceType() == null && serviceTypes != null) {
                String defaultServiceType = serviceTypes.get(0).getName();
                CustEditTicketActivity.getTicketForDefaultServiceType(activity).setServiceType(defaultServiceType);
                CustEditTicketActivity.getTicketForDefaultServiceTypeUpdate(activity).setServiceType(defaultServiceType);
            }

            // Location company copies the customer's company only when none is set and a customer
            // exists.
            if (CustEditTicketActivity.getTicketForLocationCheck(activity).getLocationCompany() == null
                    && CustEditTicketActivity.getTicketForCustomerCheck(activity).getCustomer() != null) {
                CustEditTicketActivity.getTicketForLocationCompany(activity)
                        .setLocationCompany(CustEditTicketActivity.getTicketForCustomer(activity).getCustomer().getCompany());
                CustEditTicketActivity.getTicketForLocationCompanyUpdate(activity)
                        .setLocationCompany(CustEditTicketActivity.getTicketForCustomerUpdate(activity).getCustomer().getCompany());
            }
        }

        if (CustEditTicketActivity.getTicketForStatusCheck(activity).getStatus() == null) {
            // The default status is the first metadata status. One ticket object takes a Status
            // object, the other takes the plain name.
            String defaultStatus = ((TicketMetadataItem) metadata.getStatuses().get(0)).getName();
            Status status = new Status();
            status.setValue(defaultStatus);
            CustEditTicketActivity.getTicketForStatus(activity).setStatus(status);
            CustEditTicketActivity.getTicketForStatusUpdate(activity).setStatus(defaultStatus);
        }
        CustEditTicketActivity.setCategorizations(activity, item.getCategorizations());
        CustEditTicketActivity.getTicketFieldsHelper(activity).refresh(CustEditTicketActivity.getTicketForFields(activity),
                CustEditTicketActivity.getTicketTypeForFields(activity));
        // The screen is built after the categorizations and the field helper are refreshed.
        activity.buildScreen();
        CustEditTicketActivity.refreshForm(activity);

    }
}
