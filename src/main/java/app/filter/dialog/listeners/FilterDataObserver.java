/*
 * Observes a data set and, on each change, calls notifyDataSetChanged on the FilterDialog's
 * adapter so its list redraws.
 */
package app.filter.dialog.listeners;

import android.database.DataSetObserver;

import com.zaldetra.myitsm.dialogs.filter.FilterDialog;

public class FilterDataObserver extends DataSetObserver {

    public final FilterDialog dialog;

    public FilterDataObserver(FilterDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onChanged() {
        dialog.adapter.notifyDataSetChanged();
    }
}
