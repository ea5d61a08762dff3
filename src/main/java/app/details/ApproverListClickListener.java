/*
 * Opens the approver list screen when the view is tapped. It passes the approval summaries given
 * at construction and sets is_add_approver to false.
 */
package app.details;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.activities.ApproverListActivity;
import com.zaldetra.myitsm.data.model.ApprovalSummary;
import com.zaldetra.myitsm.fragments.details.ServiceRequestFragment;

public class ApproverListClickListener implements View.OnClickListener {

	public final ServiceRequestFragment fragment;
	/**
	 * The array reference is fixed at construction, so a click sends whatever this array holds at
	 * that moment.
	 */
	public final ApprovalSummary[] approvalSummaries;

	public ApproverListClickListener(ServiceRequestFragment fragment, ApprovalSummary[] approvalSummaries)
	{
		this.fragment = fragment;
		this.approvalSummaries = approvalSummaries;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(fragment.getActivity(), ApproverListActivity.class);
		intent.putExtra("approval_data", approvalSummaries);
		intent.putExtra("is_add_approver", false);
		fragment.startActivity(intent);
	}
}
