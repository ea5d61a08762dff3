/*
 * Receives a fresh page of work items for the My Assignments dashboard, replaces the fragment's
 * ticket list and redraws it, then enables further paging only if a full page of 30 came back.
 * onFinished hides the progress view and stops the swipe refresh indicator.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.WorkitemResponse;
import com.zaldetra.myitsm.fragments.DashboardMyAssignmentsFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class DashboardAssignmentsListener extends DataListener<WorkitemResponse[]> {

	/*----------Member variables----------*/
	public final DashboardMyAssignmentsFragment dashboardFragment;

	/*----------Constructors----------*/
	public DashboardAssignmentsListener(DashboardMyAssignmentsFragment dashboardFragment) {
		this.dashboardFragment = dashboardFragment;
	}

	/*----------DataListener implementation----------*/

	@Override
	public void onDataReceived(WorkitemResponse[] data) {
		// Arrays.asList gives a fixed-size view, so it is copied into an ArrayList that can be
		// added to or cleared.
		dashboardFragment.tickets = new ArrayList<>(Arrays.asList(data[0].items[0].objects));
		dashboardFragment.showTickets();
		// tickets was just assigned, so the check that matters is whether the scroll listener
		// exists yet; 30 tickets keeps paging on, 18 turns it off.
		if(dashboardFragment.tickets != null && dashboardFragment.endlessScrollListener != null)
		dashboardFragment.endlessScrollListener.setHasMorePages(dashboardFragment.tickets.size() == 30);

	}

	@Override
	public boolean onError(Throwable exception) {
		return false;
	}
	@Override
	public void onFinished() {
		dashboardFragment.progressToggle.setState(ProgressShowToggle.State.CONTENT);
		dashboardFragment.swipeRefresh.setRefreshing(false);
	}
}
