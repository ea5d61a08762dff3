/*
 * Reruns the operator value dialog's populateDefaults on each change notification from the data
 * set this observer is registered on.
 */
package app.filter.dialog.block.listeners;

import android.database.DataSetObserver;

import com.zaldetra.myitsm.dialogs.filter.block.OperatorValueDialog;

public class OperatorValueObserver extends DataSetObserver {
    public final OperatorValueDialog dialog;

    public OperatorValueObserver(OperatorValueDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onChanged() {
        dialog.populateDefaults();
    }
}
