/*
 * Wires the buttons of a number-picker AlertDialog once it is shown. The primary picker first
 * refreshes its OK button. The positive button then dismisses the secondary picker and sends the
 * primary picker's result, and the negative button only dismisses the secondary picker.
 */
package app.asset.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.zaldetra.myitsm.fragments.edit.NumberPickerFragment;

public class PickerDialogShowListener implements DialogInterface.OnShowListener {

    public final NumberPickerFragment primaryPicker;
    public final NumberPickerFragment secondaryPicker;


    public PickerDialogShowListener(NumberPickerFragment primaryPicker, NumberPickerFragment secondaryPicker) {
        this.primaryPicker = primaryPicker;
        this.secondaryPicker = secondaryPicker;
    }


    @Override
    public void onShow(DialogInterface dialog) {
        primaryPicker.updateOkButton();

        final AlertDialog alertDialog = (AlertDialog) dialog;
        // Setting the listener on the button itself replaces the dialog's own button handling, so
        // these listeners do the dismissing.
        Button dismissButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        dismissButton.setOnClickListener(new DismissPositiveClickListener(this));
        dismissButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        dismissButton.setOnClickListener(new DismissClickListener(this));
    }
}
