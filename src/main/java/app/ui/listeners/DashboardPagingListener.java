/*
 * Appends each later page of dashboard work items to the adapter, clears the scroll listener's
 * loading flag, and decides from the page size whether more pages exist. onFinished resets the
 * progress toggle and the refresh indicator.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.WorkitemResponse;
import com.zaldetra.myitsm.fragments.DashboardMyAssignmentsFragment;

import java.util.Arrays;

public class DashboardPagingListener extends DataListener<WorkitemResponse[]> {

	public final DashboardPagingLoader holder;

	public DashboardPagingListener(DashboardPagingLoader holder) {
		this.holder = holder;
	}

	@Override
	public void onDataReceived(WorkitemResponse[] data) {
		// The objects are cast to Ticket[], so this listener expects ticket objects in the
		// response.
		Ticket[] objects = (Ticket[]) data[0].items[0].objects;
		holder.dashboardFragment.adapter.addAll(Arrays.asList(objects));
		// Clearing the flag lets the endless scroll listener ask for the next page again.
		holder.dashboardFragment.endlessScrollListener.loadingNextPage = false;
		// A full page of 30 items means more pages may follow
		boolean hasMorePages = objects.length == 30;
		// 30 objects keep paging on and 29 turn it off; a final page of exactly 30 leaves paging
		// on for one more request.
		holder.dashboardFragment.endlessScrollListener.setHasMorePages(hasMorePages);
	}

	@Override
	public boolean onError(Throwable e) {
		return false;
	}

	@Override
	public void onFinished() {
		holder.dashboardFragment.progressToggle.setState(ProgressShowToggle.State.CONTENT);
		holder.dashboardFragment.swipeRefresh.setRefreshing(false);
	}

}
