/*
 * Handles the draft lookup for a service request. When at least one draft item comes back, it
 * opens the create screen with that first draft as a Parcelable extra and closes the current
 * activity. Errors that carry a message are shown as a long toast.
 */
package app.ticket.listeners;

import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaldetra.myitsm.activities.details.ServiceRequestActivity;
import com.zaldetra.myitsm.activities.edit.CreateServiceRequestActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.ServiceRequestResponse;

public class ServiceRequestDraftListener extends DataListener<ServiceRequestResponse[]> {

    public final ServiceRequestActivity activity;

    public ServiceRequestDraftListener(ServiceRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(ServiceRequestResponse[] draftServiceRequestResponse) {
        // A null reply, an empty array or an empty items list leaves the current screen open. The
        // items array itself must be non-null.
        if (draftServiceRequestResponse != null
                && draftServiceRequestResponse.length > 0
                && draftServiceRequestResponse[0].items.length > 0) {

            Intent intent = new Intent(activity, CreateServiceRequestActivity.class);
            intent.putExtra("draft service request", (Parcelable) draftServiceRequestResponse[0].items[0]);
            activity.startActivity(intent);
            // Finishing after starting the create screen removes this screen from the back stack.
            activity.finish();
        }
    }

    @Override
    public boolean onError(Throwable error) {
        final String errorMessage = error.getMessage();
        // Returns true only when a non-empty message was shown. Otherwise false leaves the error
        // unmarked as handled.
        if (!TextUtils.isEmpty(errorMessage)) {
            Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }
}
