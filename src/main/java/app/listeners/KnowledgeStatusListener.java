/*
 * Untyped listener that clears the duplicates on the owning RelationRemoveListener's activity once
 * a status response arrives.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.KnowledgeAssessmentActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;

public class KnowledgeStatusListener
	extends DataListener
{

    public final RelationRemoveListener owner;


    public KnowledgeStatusListener(RelationRemoveListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onDataReceived(Object data)
    {
        final StatusInfoResponse r = (StatusInfoResponse)data;
        // The activity is reached through the owner, so the owner's activity must already be set.
        KnowledgeAssessmentActivity.clearDuplicates(owner.activity);
    }

}
