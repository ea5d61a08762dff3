/*
 * Takes an approval summary result and shows each approval in the first item row of the first
 * response on the change banner fragment, with one showApproval call per entry.
 */
package app.relations;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.ApprovalResponse;
import com.zaldetra.myitsm.data.model.response.ApprovalSummaryResponse;
import com.zaldetra.myitsm.data.model.response.ResponseObject;
import com.zaldetra.myitsm.fragments.customiz.ChangeBannerFragment;

public class BannerApprovalListener extends DataListener<ApprovalSummaryResponse[]> {

    public final ChangeBannerFragment fragment;

    public BannerApprovalListener(ChangeBannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(ApprovalSummaryResponse[] data) {
        // Only data[0] is read. A null array or null items skips the loop, and items[0] is used as
        // the list of approvals.
        if (data != null && data[0].items != null) {
            ResponseObject<ApprovalResponse>[] response = data[0].items[0];
            for (ResponseObject<ApprovalResponse> approval : response) {
                ChangeBannerFragment.showApproval(fragment, approval.responseObject);
            }
        }
    }

    @Override
    public boolean onError(Throwable error) {
        return false;
    }

}
