/*
 * Negative-button handler that PickerDialogShowListener installs; it only dismisses the owner's
 * secondary picker and sends no result.
 */
package app.asset.listeners;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {

    public final PickerDialogShowListener owner;


    public DismissClickListener(PickerDialogShowListener owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(View view) {
        owner.secondaryPicker.dismiss();
    }
}
