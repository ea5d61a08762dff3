/*
 * Listens to a FilterDialog's search view. While the criteria are searchable, each text change
 * updates a hosting FilterTitlesActivity's checked-items flag and goes to the criteria's search
 * listener. A submit forwards the query, dismisses the dialog on tablets, and reports the criteria
 * model to the host as the applied filter.
 */
package app.filter.dialog.listeners;

import android.text.TextUtils;
import android.widget.SearchView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.activities.FilterTitlesActivity;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;

public class FilterQueryListener implements SearchView.OnQueryTextListener {

    public final FilterDialog dialog;

    public FilterQueryListener(FilterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (dialog.getCriteria().isSearchable()) {
            if (dialog.getActivity() instanceof FilterTitlesActivity) {
                ((FilterTitlesActivity) dialog.getActivity()).setHasCheckedItems(!TextUtils.isEmpty(newText));
            }
            dialog.getCriteria().getOnSearchViewSubmitListener().onQueryTextChange(newText);
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (dialog.getCriteria().isSearchable()) {
            dialog.getCriteria().getOnSearchViewSubmitListener().onSubmitted(query);
        }
        if (SmartItUtils.isTablet(dialog.getActivity())) {
            dialog.dismiss();
        }
        ((FilterDialog.FilterCallback) dialog.getActivity()).onFilterApplied(dialog.criteria.getModel());
        return false;
    }
}
