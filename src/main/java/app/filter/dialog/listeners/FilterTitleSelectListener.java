/*
 * Handles picking a preset filter title from a spinner. The chosen preset's criteria become the
 * dialog's model, the search query and list are refreshed, and a hosting FilterTitlesActivity
 * receives the same model.
 */
package app.filter.dialog.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.activities.FilterTitlesActivity;
import com.zaldetra.myitsm.dialogs.filter.FilterTitlesDialog;

public class FilterTitleSelectListener implements AdapterView.OnItemSelectedListener {

    public final FilterTitlesDialog dialog;

    public FilterTitleSelectListener(FilterTitlesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The model is replaced first, so refreshSearchQuery and notifyDataSetChanged both run
        // after the change.
        dialog.criteria.setModel(
                dialog
                        .presetAdapter
                        .getItem(position)
                        .getCriteria());
        dialog.refreshSearchQuery();
        dialog
                .adapter.notifyDataSetChanged();
        if (dialog.getActivity() instanceof FilterTitlesActivity) {
            ((FilterTitlesActivity) dialog.getActivity())
                    .setFilterModel(dialog.criteria.getModel());
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
