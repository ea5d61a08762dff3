/*
 * Refreshes the min/max choice dialog's checked state on each change notification from the data
 * set this observer is registered on.
 */
package app.filter.dialog.block.listeners;

import android.database.DataSetObserver;

import com.zaldetra.myitsm.dialogs.filter.block.MinMaxChoiceDialog;

public class MinMaxObserver extends DataSetObserver {

    public final MinMaxChoiceDialog dialog;

    public MinMaxObserver(MinMaxChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onChanged() {
        dialog.updateCheckedState();
    }
}
