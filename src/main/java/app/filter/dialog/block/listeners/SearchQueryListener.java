/*
 * Drives the product name search in a filter row's search view. Once the row has a data source and
 * a bound search manager, each text change cancels the pending load. Queries of three or more
 * characters are posted to the row's handler with a one second delay. Shorter queries clear the
 * suggestions and the stored product name, and uncheck the criterion when no other part of the
 * filter is set. Submitting a short query shows an error instead of clearing focus.
 */
package app.filter.dialog.block.listeners;

import android.os.Message;
import android.widget.SearchView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.response.AdvancedFilter;
import com.zaldetra.myitsm.dialogs.filter.block.OperatorValueDialog;

public class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final OperatorValueDialog.FilterRowHolder filterRow;

    public SearchQueryListener(OperatorValueDialog.FilterRowHolder filterRow) {
        this.filterRow = filterRow;
    }

    @Override
    public boolean onQueryTextChange(String query) {

        // Returning false lets the search view carry out its default handling of the change.
        if (filterRow.dataSource == null || !filterRow.searchManager.isBound()) {
            return false;
        }
        filterRow.searchManager.getProvider().unsubscribe(filterRow.dialog.inProgress);
        filterRow.productNameInput.setError(null);
        if (query.length() >= 3) {
            filterRow.searchManager.getProvider().unsubscribe(filterRow.dialog.inProgress);
            // Debounce: only the last query typed within the delay is loaded
            filterRow.handler.removeMessages(12);
            Message msg = filterRow.handler.obtainMessage(12, query);
            filterRow.handler.sendMessageDelayed(msg, 1000L);
        } else {
            // Below three characters nothing is searched, and the product name is dropped so a
            // stale name does not remain in the filter.
            filterRow.productNameSuggestions.removeAllViews();
            AdvancedFilter filter = (AdvancedFilter) filterRow.filterData.values.get(0);
            filter.setProductName(null);
            filterRow.filterData.values.set(0, filter);
            if (filterRow.filterData.checked && filter.getVersion() == null && filter.getManufacturer() == null && filter.getSpeed() == null) {
                filterRow.filterData.toggle();
            }
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        if (filterRow.dataSource != null) {
            if (query.length() >= 3) {
                filterRow.productNameSearch.clearFocus();
            } else {
                filterRow.productNameInput.setError(filterRow.productNameInput.getContext().getResources().getString(R.string.three_plus_characters_needed));
            }
        }
        // Returning true marks the submit as handled, so the search view does not run its default
        // submit action.
        return true;
    }
}
