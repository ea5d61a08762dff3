/*
 * Builds the editable service request from the loaded request data and the values passed in the
 * launching intent, then builds the header of CreateServiceRequestActivity. Intent extras set the
 * description, contact, customer and mentioned persons. Contact and customer then fill in for each
 * other, and turnaround values come from the selected template.
 */
package app.ticket.callbacks;

import android.os.Bundle;

import com.zaldetra.myitsm.activities.edit.CreateServiceRequestActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.ServiceRequestInEdit;
import com.zaldetra.myitsm.data.model.TemplateTicketItem;
import com.zaldetra.myitsm.data.model.response.ServiceRequestResponse;

import app.text.UiHelpers;
import app.util.SmartItUtils;
import app.util2.MetadataRepository;

import java.util.ArrayList;

import org.slf4j.Logger;

public class RequestLoadListener extends DataListener<ServiceRequestResponse[]> {
    public final CreateServiceRequestActivity activity;

    public RequestLoadListener(final CreateServiceRequestActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDataReceived(ServiceRequestResponse[] data) {
        if (!MetadataRepository.isInvalidResponse(data)) {
            // A new ServiceRequestInEdit, built from the first item of the first response,
            // replaces any earlier one.
            activity.serviceRequestInEdit = new ServiceRequestInEdit(data[0].items[0]);
            Bundle extras = activity.getIntent().getExtras();
            if (extras != null) {
                // When extras are present, these values replace those taken from the response.
                activity.serviceRequestInEdit.setDescription(extras.getString("description_data"));
                activity.serviceRequestInEdit.setContact((Person) IntentDataHelper.get(extras, "contact_data"));
                activity.serviceRequestInEdit.setCustomer((Person) IntentDataHelper.get(extras, "customer_data"));
                ArrayList<Person> mentionedPersons = (ArrayList<Person>) IntentDataHelper.get(extras, "mensioner_data");
                activity.serviceRequestInEdit.setMentionedPersons(mentionedPersons);
            }
            // Contact and customer each fall back to the other. Given only a customer, the contact
            // becomes that customer; given only a contact, the customer becomes that contact. Both
            // stay null if neither is set.
            if (null == activity.serviceRequestInEdit.getContact()) {
                activity.serviceRequestInEdit.setContact(activity.serviceRequestInEdit.getCustomer());
            }
            if (null == activity.serviceRequestInEdit.getCustomer()) {
                activity.serviceRequestInEdit.setCustomer(activity.serviceRequestInEdit.getContact());
            }

            TemplateTicketItem template = activity.template.getTemplateObject();
            if (template != null) {
                // Turnaround time is copied only when the template sets one, while its units are
                // copied whenever a template exists.
                if (template.getTurnaroundTime() != null) {
                    activity.serviceRequestInEdit.setTurnaroundTime(template.getTurnaroundTime());
                }
                activity.serviceRequestInEdit.setTurnaroundTimeUnits(template.getTurnaroundTimeUnits());
            }
            activity.buildHeader();
        }
    }

    @Override
    public boolean onError(Throwable e) {
        if (SmartItUtils.loggingEnabled) {
            Logger logger = SmartItUtils.logger;
            UiHelpers.logError(new StringBuilder(), CreateServiceRequestActivity.TAG,
                    ", Error when trying to fetch service request data ", logger, e);
        }
        // Errors are only logged, and only when logging is enabled; nothing is shown to the user.
        return true;
    }
}
