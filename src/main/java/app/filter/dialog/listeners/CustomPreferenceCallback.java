/*
 * Adds saved filter preferences to a FilterTitlesDialog. Each entry that is not system-generated
 * is converted with SmartItUtils.convertPreference and added to presetFilters. A null or empty
 * response adds nothing. Nothing is cleared first, so entries already present remain.
 */
package app.filter.dialog.listeners;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.CustomPreferenceResponse;
import com.zaldetra.myitsm.data.model.response.PreferenceResponseCI;
import com.zaldetra.myitsm.dialogs.filter.FilterTitlesDialog;

public class CustomPreferenceCallback extends DataListener<CustomPreferenceResponse[]> {

    public final FilterTitlesDialog dialog;

    public CustomPreferenceCallback(FilterTitlesDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onDataReceived(CustomPreferenceResponse[] response) {
        if (response != null && response.length > 0) {
            for (CustomPreferenceResponse val : response) {
                if (!val.isSystemgenerated()) {
                    PreferenceResponseCI convertedPr = SmartItUtils.convertPreference(val);
                    dialog.presetFilters.add(convertedPr);
                }
            }
        }
    }
}
