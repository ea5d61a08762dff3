/*
 * Passes filter dialog events back to a filter bar fragment. Applying or clearing filters goes to
 * the fragment's own filter callback, and then the bar is redrawn. Saving filters is ignored.
 */
package app.icon;

import com.zaldetra.myitsm.components.FilterBarFragment;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;

public class FilterDialogCallback implements FilterDialog.FilterCallback {

    public final FilterBarFragment fragment;

    public FilterDialogCallback(FilterBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFilterApplied(FilterModel filterModel) {
        // Refresh the list
        FilterBarFragment.getFilterCallback(this.fragment).onFilterApplied(filterModel);
        // Runs after the fragment's callback has been told, so the bar is redrawn with the newly
        // applied filter.
        FilterBarFragment.refreshViews(this.fragment);

    }

    @Override
    public void onSaveFilters() {
        // NOOP
    }

    @Override
    public void onClearFilters() {
        // Refresh the list
        FilterBarFragment.getFilterCallback(this.fragment).onClearFilters();
        // Same order as on apply: notify the callback first, then redraw the bar for the cleared
        // state.
        FilterBarFragment.refreshViews(this.fragment);
    }
}
