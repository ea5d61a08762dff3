/*
 * Binding callback for the service-request screen that ignores both the activity it is given and
 * the service-bound event.
 */
package app.ticket.listeners;

import com.zaldetra.myitsm.activities.details.ServiceRequestActivity;

import app.util2.DataServiceConnection;

public class ServiceRequestNoopCallback implements DataServiceConnection.BindingCallback {

    public ServiceRequestNoopCallback(ServiceRequestActivity activity) {
        //do nothing
    }

    @Override
    public void onServiceBound() {
        //does nothing
    }
}
