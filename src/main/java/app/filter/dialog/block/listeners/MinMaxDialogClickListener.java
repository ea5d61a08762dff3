/*
 * Handles a button press on the min/max choice dialog by refreshing its checked state first and
 * applying the filter second, so the filter is applied after the state update.
 */
package app.filter.dialog.block.listeners;

import android.content.DialogInterface;

import com.zaldetra.myitsm.dialogs.filter.block.MinMaxChoiceDialog;

public class MinMaxDialogClickListener implements DialogInterface.OnClickListener {

    public final MinMaxChoiceDialog dialog;

    public MinMaxDialogClickListener(MinMaxChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.updateCheckedState();
        this.dialog.applyFilter();
    }
}
