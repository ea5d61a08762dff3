/*
 * Shows an approval banner on the knowledge fragment for each approval in the first group of the
 * first summary response element. The error handler does nothing but return false.
 */
package app.details;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.ApprovalResponse;
import com.zaldetra.myitsm.data.model.response.ApprovalSummaryResponse;
import com.zaldetra.myitsm.data.model.response.ResponseObject;
import com.zaldetra.myitsm.fragments.details.KnowledgeFragment;

public class KnowledgeApprovalsDataListener extends DataListener<ApprovalSummaryResponse[]> {

    public final KnowledgeFragment knowledgeFragment;

    public KnowledgeApprovalsDataListener(KnowledgeFragment knowledgeFragment) {
        this.knowledgeFragment = knowledgeFragment;
    }

    @Override
    public void onDataReceived(ApprovalSummaryResponse[] response) {
        if (response != null) {
            if (response[0].items != null) {
                // Only items[0] is walked, so approvals in later groups are not shown.
                // showApprovalBanner is called once per approval, in array order.
                ResponseObject<ApprovalResponse>[] items = response[0].items[0];
                for (ResponseObject<ApprovalResponse> approval : items) {
                    KnowledgeFragment.showApprovalBanner(knowledgeFragment, approval.responseObject);
                }
            }
        }
    }

    @Override
    public boolean onError(Throwable e) {
        return false;
    }
}
