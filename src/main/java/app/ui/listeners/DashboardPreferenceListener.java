/*
 * Applies custom filter presets loaded for the dashboard: it adds them to the preset list, appends
 * a default filter entry and then selects a spinner entry from saved settings. The ticket console
 * title decides whether the saved ticket preset or the current preset is restored, and a saved
 * value that TicketHelper reports as not printable falls back to the default preset index.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.CustomPreferenceResponse;
import com.zaldetra.myitsm.data.model.response.PreferenceResponse;
import com.zaldetra.myitsm.fragments.DashboardMyAssignmentsFragment;

import app.util2.TicketHelper;

public class DashboardPreferenceListener extends DataListener<CustomPreferenceResponse[]> {
	
	/*----------Member variables----------*/
	public final DashboardMyAssignmentsFragment dashboardFragment;

	/*----------Constructors----------*/
	public DashboardPreferenceListener(DashboardMyAssignmentsFragment dashboardFragment) {
		this.dashboardFragment = dashboardFragment;
	}

	/*----------DataListener implementation----------*/
	@Override
	public void onDataReceived(CustomPreferenceResponse[] data) {
		// A null or empty response leaves the preset list and the spinner untouched.
		if (data != null && data.length != 0) {
			dashboardFragment.applyCustomPreferencesToList(data);
			// Insert default filter
			PreferenceResponse defaultFilter = new PreferenceResponse();
			defaultFilter.setName(dashboardFragment.getString(dashboardFragment.getLayoutPref().defPrefTitleRes));
			dashboardFragment.presetList.add(defaultFilter);
			// Refreshes the adapter before any setSelection below, so the new entries exist when
			// an index is chosen.
			dashboardFragment.presetAdapter.notifyDataSetChanged();
			// Selecting filter from a list
			if (dashboardFragment.getTicketConsoleTitle().equalsIgnoreCase(dashboardFragment.getString(R.string.filter_ticket_console))) {
				if (TicketHelper.isNotPrintable(MyITSMApplication.settings.ticketPreset)) {
					dashboardFragment.presetSpinner.setSelection(dashboardFragment.defaultPresetIndex);
				} else {
							dashboardFragment.presetSpinner
								.setSelection(DashboardMyAssignmentsFragment.findPresetIndex(dashboardFragment, MyITSMApplication.settings.ticketPreset));
				}
			} else {
				// Same choice as above, but reading the current preset instead of the ticket
				// preset.
				if (TicketHelper.isNotPrintable(MyITSMApplication.settings.currentPreset)) {
					dashboardFragment.presetSpinner.setSelection(dashboardFragment.defaultPresetIndex);
				} else {
									dashboardFragment.presetSpinner
								.setSelection(DashboardMyAssignmentsFragment.findPresetIndex(dashboardFragment, MyITSMApplication.settings.currentPreset));
				}
			}
		}
	}
}
