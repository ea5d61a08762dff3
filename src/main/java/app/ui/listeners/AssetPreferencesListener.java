/*
 * Builds the asset console's preset list from saved preferences, appends a placeholder entry and
 * picks the spinner's starting preset. User-made presets are converted and appended, while a
 * system-generated preset marked default only flags the existing preset with the same English
 * name. The default index is kept on the fragment, and the entry at index 0 loses its default flag
 * when another preset takes that role. The spinner then selects the stored preset name, or the
 * default index when that name is not printable.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.CustomPreferenceResponse;
import com.zaldetra.myitsm.data.model.response.PreferenceResponseCI;
import com.zaldetra.myitsm.fragments.AssetConsoleFragment;

import app.util.SmartItUtils;
import app.util2.TicketHelper;

public class AssetPreferencesListener extends DataListener<CustomPreferenceResponse[]> {

	public final AssetConsoleFragment fragment;

	public AssetPreferencesListener(AssetConsoleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDataReceived(CustomPreferenceResponse[] data) {
		if (data != null && data.length > 0) {
			for (CustomPreferenceResponse aData : data) {
				if (!aData.isSystemgenerated()) {
					PreferenceResponseCI preset = SmartItUtils.convertPreference(aData);
					if (aData.isDefaultpreset()) {
						// The index is read before the add, so it points at the slot the new
						// preset is about to fill: with 4 presets listed, the default becomes 4.
						AssetConsoleFragment.setDefaultIndex(fragment, fragment.presets.size());
						// Relies on the list already holding a preset at index 0.
						fragment.presets.get(0).setDefaultpreset(false);
					}
					fragment.presets.add(preset);
				} else if (aData.isDefaultpreset()) {
					boolean found = false;
					for (int i = 0; i < fragment.presets.size(); i++) {
						if (fragment.presets.get(i).getEngName().equals(aData.getName())) {
							fragment.presets.get(i).setDefaultpreset(true);
							AssetConsoleFragment.setDefaultIndex(fragment, i);
							found = true;
							break;
						}
					}
					// When the match is index 0 itself, its flag stays set.
					if (found && AssetConsoleFragment.getDefaultIndex(fragment) != 0) {
						fragment.presets.get(0).setDefaultpreset(false);
					}
				}
			}
		}
		PreferenceResponseCI tempCustomPreference = new PreferenceResponseCI();
		tempCustomPreference.setName(fragment.getString(fragment.getLayoutPref().defPrefTitleRes));
		// Added after every server preset, so the placeholder ends up last in the list.
		fragment.presets.add(tempCustomPreference);

		fragment.presetAdapter.notifyDataSetChanged();
		if (TicketHelper.isNotPrintable(MyITSMApplication.settings.assetPresetName)) {
			fragment.presetSpinner.setSelection(AssetConsoleFragment.getDefaultIndex(fragment));
		} else {
			fragment.presetSpinner.setSelection(AssetConsoleFragment.findPresetIndex(fragment, MyITSMApplication.settings.assetPresetName));
		}
	}

}
