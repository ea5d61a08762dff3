/*
 * Runs once the data service is bound. It reloads the templates and, for the "knowledge" search
 * type, requests the logged-in user's support group person, keeping the request on the activity.
 * The reply goes to SupportGroupPersonListener, which reaches the activity through this callback.
 */
package app.listeners;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.activities.KnowledgeSearchActivity;

import app.util2.DataServiceConnection;

public class KnowledgeSearchRefreshCallback implements DataServiceConnection.BindingCallback {

    public final KnowledgeSearchActivity activity;

    public KnowledgeSearchRefreshCallback(KnowledgeSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceBound() {
        // Refresh templates on connection built
        KnowledgeSearchActivity.loadTemplates(activity);

        // Fetch the logged user person for Resolution
        if ("knowledge".equals(KnowledgeSearchActivity.getSearchType(activity))) {
            // Requires SessionState to already hold a person, because its login id is read here
            // without a null check.
            KnowledgeSearchActivity.setPersonRequest(activity,
                    KnowledgeSearchActivity.getServiceHelper(activity).getProvider()
                            .supportGroupPerson(new SupportGroupPersonListener(this),
                                    app.SessionState.getInstance().getPerson().getLoginId()));
        }
    }

}
