/*
 * Removes the knowledge article's duplicate relations when a toggle is switched off. It acts only
 * when the activity's service connector exists and is bound and at least one duplicate relation is
 * held. It then unsubscribes any stored status request, sends a remove-relations request for the
 * article id carried in the launching intent, and stores the new request handle back on the
 * activity.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.zaldetra.myitsm.activities.KnowledgeAssessmentActivity;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.data.network.RequestTask;

import java.util.Collection;

public class RelationRemoveListener implements CompoundButton.OnCheckedChangeListener {

    public final KnowledgeAssessmentActivity activity;

    public RelationRemoveListener(KnowledgeAssessmentActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switching the toggle on does nothing; only unchecking it triggers removal.
        if (!isChecked) {
            if ((KnowledgeAssessmentActivity.getServiceConnector(activity) != null)
                    && KnowledgeAssessmentActivity.getServiceConnector(activity).isBound()) {
                if ((KnowledgeAssessmentActivity.getDuplicateRelations(activity) != null)
                        && (KnowledgeAssessmentActivity.getDuplicateRelations(activity).size() > 0)) {
                    // The earlier request is unsubscribed before it is replaced, so only the
                    // newest request stays subscribed with the provider.
                    if (KnowledgeAssessmentActivity.getStatusRequest(activity) != null) {
                        KnowledgeAssessmentActivity.getServiceConnector(activity).getProvider()
                                .unsubscribe(KnowledgeAssessmentActivity.getStatusRequest(activity));
                    }

                    RequestTask<StatusInfoResponse> statusRequest = KnowledgeAssessmentActivity.getServiceConnector(activity).getProvider().removeRelations(
                            (Collection) KnowledgeAssessmentActivity.getDuplicateRelations(activity),
                            activity.getIntent().getStringExtra("extraId"),
                            TicketType.KNOWLEDGE_ARTICLE);

                    // The handle returned by executeAsync replaces the stored status request, so a
                    // later uncheck can unsubscribe it.
                    KnowledgeAssessmentActivity.setStatusRequest(activity,
                            statusRequest.executeAsync(new KnowledgeStatusListener(this)));
                }
            }
        }
    }
}
