/*
 * Applies a filter preset picked from the asset console's preset spinner. A clone of the preset's
 * criteria becomes the console configuration's model and the fragment's filterModel, and the
 * filter bar is refreshed. Assets load only when at least two filter items are checked; otherwise
 * the fragment prompts for more filters. The preset's English name is saved in the application
 * settings only when the pending count is above zero.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.model.request.filter.AssetFilterModel;
import com.zaldetra.myitsm.fragments.AssetConsoleFragment;

import app.callbacks.FilterPreset;
import app.util.SmartItUtils;

public class AssetFilterSelectListener implements AdapterView.OnItemSelectedListener{

    public final AssetConsoleFragment fragment;


    public AssetFilterSelectListener(AssetConsoleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        FilterPreset preset = fragment.presetAdapter.getItem(position);
        if (preset == null) {
            return;
        }

        // Nothing changes until the preset has criteria and the console configuration is loaded.
        if (preset.getCriteria() == null || fragment.consoleConfiguration == null) {
            return;
        } else {
            AssetFilterModel assetFilterModel = null;
            try {
                // A clone, not the preset's own criteria object, is handed to the configuration.
                assetFilterModel = (AssetFilterModel) ((AssetFilterModel) preset.getCriteria()).clone();
            } catch (CloneNotSupportedException e) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error("AssetConsoleFragment ", e);
                }
            }
            fragment.consoleConfiguration.setModel(assetFilterModel);
            // With a count of 0 the selection is applied but its name is not saved, and the
            // increment below makes every later selection save its name.
            if (AssetConsoleFragment.getPendingCount(fragment) > 0) {
                MyITSMApplication.settings.assetPresetName = preset.getEngName();
            }
            AssetConsoleFragment.incrementPendingCount(fragment);
            // save the selection (to the view)
            fragment.presetSpinner.setTag(position);

            // filterModel is read back from the configuration, so it is exactly what setModel
            // stored.
            fragment.filterModel = fragment.consoleConfiguration.getModel();
            fragment.filterBar.setPerson(fragment.supportGroup);
            fragment.filterBar.setFilterModel(fragment.filterModel);

            fragment.consoleConfiguration.setModel(fragment.filterModel);
            // For example, a model with one checked item shows the minimum-filters prompt, while
            // two or more switch the toggle to progress and load the first page.
            if (fragment.filterModel.getCheckedItemCount() >= 2) {
                fragment.progressToggle.setState(ProgressShowToggle.State.PROGRESS);
                fragment.loadFirstPageOfAssets();
            } else {
                fragment.showSelectMinFilters();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
