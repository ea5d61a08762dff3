/*
 * Asks the filter row to refresh its product names on each change notification from the data set
 * this observer is registered on.
 */
package app.filter.dialog.block.listeners;

import android.database.DataSetObserver;

import com.zaldetra.myitsm.dialogs.filter.block.OperatorValueDialog;

public class ValueCallbackObserver extends DataSetObserver {
    public final OperatorValueDialog.FilterRowHolder filterRow;

    public ValueCallbackObserver(OperatorValueDialog.FilterRowHolder filterRow) {
        this.filterRow = filterRow;
    }

    @Override
    public void onChanged() {
        filterRow.refreshProductNames();
    }
}
