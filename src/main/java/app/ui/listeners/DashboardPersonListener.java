/*
 * Stores the received person on the dashboard fragment and, only while the fragment is added,
 * passes it to the filter bar and restores the console state.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.fragments.DashboardMyAssignmentsFragment;

public class DashboardPersonListener extends DataListener<PersonResponse[]> {

	public final DashboardMyAssignmentsFragment fragment;

	public DashboardPersonListener(DashboardMyAssignmentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDataReceived(PersonResponse[] data) {
		// The person is stored before the isAdded check, so it is kept even when the UI update is
		// skipped.
		fragment.person = data[0].items[0];
		if (fragment.isAdded()) {
			fragment.filterBar.setPerson(fragment.person);
			fragment.restoreConsoleState();
		}
	}

}
