/*
 * Starts the copy-change flow by requesting the change rule as soon as the data service is bound,
 * so requestChangeRule runs only once a binding exists.
 */
package app.ticket.callbacks;

import com.zaldetra.myitsm.activities.edit.CopyChangeActivity;

import app.util2.DataServiceConnection;

public class CopyChangeCallback implements DataServiceConnection.BindingCallback {
    public final CopyChangeActivity activity;

    public CopyChangeCallback(CopyChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceBound() {
        activity.requestChangeRule();
    }
}
