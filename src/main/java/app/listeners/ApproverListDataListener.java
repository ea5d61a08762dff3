/*
 * Fills the approver list screen from an approval summary reply. The summaries of the first
 * approval response are turned into sections by the activity and placed in a new section adapter,
 * which replaces the list's adapter. The add-approver menu item is then shown when the activity
 * allows adding.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.ApproverListActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.ApprovalResponse;
import com.zaldetra.myitsm.data.model.response.ApprovalSummaryResponse;

import app.filter.options.SectionAdapter;

public class ApproverListDataListener extends DataListener<ApprovalSummaryResponse[]> {

    public final ApproverListActivity activity;

    public ApproverListDataListener(ApproverListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDataReceived(ApprovalSummaryResponse[] data) {
        if (data != null && data[0].items != null) {
            ApprovalResponse approvalResponse =
                data[0].items[0][0].responseObject;
            // The new adapter is installed even when there are no summaries, in which case no
            // sections are assigned to it here.
            SectionAdapter adapter = new SectionAdapter();
            if (approvalResponse.getApprovalSummaries() != null) {
                adapter.sections = activity.buildApproverSections(approvalResponse.getApprovalSummaries());
                adapter.notifyDataSetChanged();
            }
            activity.setListAdapter(adapter);
            activity.getListView().invalidateViews();
            // The menu item and the flag must both be set before the item is made visible.
            if ((activity.addApproverMenuItem != null) && activity.isAddApprover) {
                activity.addApproverMenuItem.setVisible(true);
            }
        }
    }

    @Override
    public boolean onError(Throwable cause) {
        return false;
    }

}
