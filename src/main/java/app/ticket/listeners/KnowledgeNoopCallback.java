/*
 * Binding callback for the knowledge screen that ignores both the activity it is given and the
 * service-bound event.
 */
package app.ticket.listeners;

import com.zaldetra.myitsm.activities.details.KnowledgeActivity;

import app.util2.DataServiceConnection;

public class KnowledgeNoopCallback implements DataServiceConnection.BindingCallback {

    public KnowledgeNoopCallback(KnowledgeActivity activity) {
        //do nothing
    }

    @Override
    public void onServiceBound() {
        // does nothing
    }
}
