/*
 * Completes an assign-to-me request for a knowledge article. On success it shows a message naming
 * the new assignee and their default support group. It then reloads the article resources, points
 * the activity at the ticket ID and rebuilds the menu. Errors show any validation message, and the
 * progress dialog is dismissed when the call finishes.
 */
package app.ticket.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.KnowledgeActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.KnowledgeArticle;
import com.zaldetra.myitsm.data.model.response.ResponseObject;

import app.util2.MessageToaster;

public class KnowledgeAssignToMeListener extends DataListener {

    public final KnowledgeActivity activity;

    public KnowledgeAssignToMeListener(KnowledgeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(Object data) {
        ResponseObject response = (ResponseObject)data;
        final KnowledgeArticle knowledgeArticle = KnowledgeActivity.getKnowledgeFragment(activity).getKnowledgeArticle();
        // The assignee is read from the article the fragment already holds, so that article must
        // carry an assignee with a default support group. The resource string takes the full name
        // first and the group name second.
        final String assignmentMsg = activity.getResources().getString(R.string.assign_to_me_successful, knowledgeArticle.getAssignee().getFullName(), knowledgeArticle.getAssignee().getDefaultSupportGroup().getName());
        MessageToaster.showSuccess(activity, assignmentMsg);

        activity.updateResourcesArticle();
        activity.setActivityFragmentId(KnowledgeActivity.getTicketId(activity));
        activity.invalidateOptionsMenu();
    }

    @Override
    public boolean onError(Throwable error) {
        MessageToaster.showIfValidationError(activity, error);
        // Returns true, marking the error as handled by this listener.
        return true;
    }

    @Override
    public void onFinished() {
        // The dialog may be absent, so it is dismissed only when one exists.
        if (KnowledgeActivity.getProgressDialog(activity) != null)
            KnowledgeActivity.getProgressDialog(activity).dismiss();
    }
}
