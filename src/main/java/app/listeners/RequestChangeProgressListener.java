/*
 * Switches the progress toggle of the request-from-scratch screen to content once the data service
 * connection reports that the service is bound. It keeps no state beyond the activity reference.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.RequestChangeFromScratchActivity;
import com.zaldetra.myitsm.components.ProgressShowToggle;

import app.util2.DataServiceConnection;

public class RequestChangeProgressListener implements DataServiceConnection.BindingCallback {

    public final RequestChangeFromScratchActivity activity;

    public RequestChangeProgressListener(RequestChangeFromScratchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceBound() {
        activity.progressToggle.setState(ProgressShowToggle.State.CONTENT);
    }
}
