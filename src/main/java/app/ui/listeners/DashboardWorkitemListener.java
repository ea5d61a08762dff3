/*
 * Loads the first page of dashboard work items, replacing the adapter's contents and turning
 * paging back on so later pages can be appended by the paging listener.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.WorkitemResponse;
import com.zaldetra.myitsm.fragments.DashboardMyAssignmentsFragment;

public class DashboardWorkitemListener extends DataListener<WorkitemResponse[]> {

	public final DashboardMyAssignmentsFragment fragment;

	public DashboardWorkitemListener(DashboardMyAssignmentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDataReceived(WorkitemResponse[] data) {
		fragment.progressToggle.setState(ProgressShowToggle.State.CONTENT);
		// Auto-notify is off so clear and addAll do not each refresh the list; the single
		// notifyDataSetChanged below redraws once.
		fragment.adapter.setNotifyOnChange(false);
		fragment.adapter.clear();
		fragment.adapter.addAll(data[0].items[0].objects);
		fragment.adapter.notifyDataSetChanged();
		// After a fresh load paging is assumed to go on; the page-size check on later pages turns
		// it off.
		fragment.endlessScrollListener.setHasMorePages(true);
	}

	@Override
	public boolean onError(Throwable e) {
		return false;
	}

	@Override
	public void onFinished() {
		fragment.progressToggle.setState(ProgressShowToggle.State.CONTENT);
		fragment.swipeRefresh.setRefreshing(false);
	}

}
