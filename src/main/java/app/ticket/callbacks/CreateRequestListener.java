/*
 * Handles the reply to creating a service request. On a valid reply it may post a mention note,
 * then opens the new request's detail screen and closes the create screen. On failure it logs when
 * logging is on and shows any validation error.
 */
package app.ticket.callbacks;

import android.content.Intent;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.activities.details.ServiceRequestActivity;
import com.zaldetra.myitsm.activities.edit.CreateServiceRequestActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.ServiceRequestResponse;

import app.text.UiHelpers;
import app.util.SmartItUtils;
import app.util2.MetadataRepository;
import app.util2.MessageToaster;
import app.util2.ViewStyler;

import org.slf4j.Logger;

public class CreateRequestListener extends DataListener<ServiceRequestResponse[]> {
    public final CreateServiceRequestActivity activity;

    public CreateRequestListener(final CreateServiceRequestActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDataReceived(ServiceRequestResponse[] data) {
        if (!MetadataRepository.isInvalidResponse(data)) {
            // The id of the created request is taken from the first item of the first response.
            String id = data[0].items[0].getId();

            // A mention note is posted only when names are not shown in the smart recorder and at
            // least one person was mentioned.
            if (!ViewStyler.shouldShowNameInSmartRecorder() &&
                    activity.serviceRequestInEdit.getMentionedPersons() != null &&
                    activity.serviceRequestInEdit.getMentionedPersons().size() > 0) {
                activity.postMentionNote();
            }

            Intent intent = new Intent(MyITSMApplication.instance, ServiceRequestActivity.class);
            intent.putExtra("extraId", id);
            intent.putExtra("extraType", "request");
            activity.startActivity(intent);
            // Finishing after startActivity takes the create screen off the back stack, so going
            // back from the detail screen does not return to it.
            activity.finish();
        }
    }

    @Override
    public boolean onError(Throwable e) {
        if (SmartItUtils.loggingEnabled) {
            Logger logger = SmartItUtils.logger;
            UiHelpers.logError(new StringBuilder(), CreateServiceRequestActivity.TAG,
                    ", Error when trying to create service request; ", logger, e);
        }

        MessageToaster.showIfValidationError(activity, e);
        return true;
    }
}
