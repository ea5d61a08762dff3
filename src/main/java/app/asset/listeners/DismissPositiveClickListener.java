/*
 * Positive-button handler that PickerDialogShowListener installs: it dismisses the secondary
 * picker first, then has the primary picker send its result.
 */
package app.asset.listeners;

import android.view.View;

public class DismissPositiveClickListener implements View.OnClickListener {

    public final PickerDialogShowListener owner;


    public DismissPositiveClickListener(PickerDialogShowListener owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(View view) {
        owner.secondaryPicker.dismiss();
        owner.primaryPicker.sendResult();
    }
}
