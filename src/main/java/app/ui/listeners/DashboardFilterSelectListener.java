/*
 * Applies the filter preset chosen in the dashboard spinner. It copies the preset's criteria, puts
 * the copy into the filter bar and the console configuration, and saves the preset's English name
 * in settings when any item is checked. With at least two checked items it saves the configuration
 * and loads stats and the first page; with fewer it asks for more filters instead. The console
 * title decides which preset setting gets the name.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.model.request.filter.MTCFilterModel;
import com.zaldetra.myitsm.fragments.DashboardMyAssignmentsFragment;

import app.callbacks.FilterPreset;
import app.util.SmartItUtils;

public class DashboardFilterSelectListener implements AdapterView.OnItemSelectedListener {

	public final DashboardMyAssignmentsFragment fragment;

	public DashboardFilterSelectListener(DashboardMyAssignmentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		FilterPreset preset = fragment.presetAdapter.getItem(position);
		// Any of the three being null leaves the current filter untouched.
		if (preset != null && preset.getCriteria() != null && fragment.filterBar != null) {
			MTCFilterModel clonedModel = null;
			try {
				// The filter bar gets a clone rather than the preset's own criteria object.
				clonedModel = (MTCFilterModel) ((MTCFilterModel) preset.getCriteria()).clone();
			} catch (CloneNotSupportedException e) {
				if (SmartItUtils.loggingEnabled)
					SmartItUtils.logger.error(DashboardMyAssignmentsFragment.TAG + e.toString(), e);
			}

			fragment.filterBar.setFilterModel(clonedModel);
			if (clonedModel.getCheckedItemCount() > 0) {
				// The ticket console title writes ticketPreset; any other title writes
				// currentPreset.
				if (fragment.getTicketConsoleTitle().equalsIgnoreCase(fragment.getString(R.string.filter_ticket_console)))
					MyITSMApplication.settings.ticketPreset = preset.getEngName();
				else
					MyITSMApplication.settings.currentPreset = preset.getEngName();
			}
			fragment.listView.clearChoices();
			fragment.presetSpinner.setTag(position);
			// The fragment's model is read back from the filter bar, so it holds whatever object
			// the bar kept after setFilterModel.
			fragment.filterModel = (MTCFilterModel) fragment.filterBar.filterModel;
			fragment.filterBar.setPerson(fragment.person);
			fragment.configuration.setModel(fragment.filterModel);
			fragment.filterBar.setFilterModel(fragment.filterModel);
			// One checked item is enough to save the preset name above but not to load data: 1
			// shows the minimum-filters message, 2 or more reload.
			if (fragment.filterModel.getCheckedItemCount() >= 2) {
				fragment.progressToggle.setState(ProgressShowToggle.State.PROGRESS);
				fragment.saveConsoleConfiguration();
				fragment.loadStats();
				fragment.loadFirstPage();
			} else {
				fragment.showSelectMinFilters();
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
