/*
 * Attaches the add-button click handler once the attachments dialog is shown, because AlertDialog
 * buttons cannot be fetched until the dialog has been created.
 */
package app.dialog.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.zaldetra.myitsm.dialogs.AttachmentsListFragment;

public class AttachmentsDialogShowListener implements DialogInterface.OnShowListener {

    public final AttachmentsListFragment fragment;

    public final AlertDialog dialog;

    public AttachmentsDialogShowListener(
        AttachmentsListFragment fragment,
        AlertDialog dialog) {

        this.fragment = fragment;
        this.dialog = dialog;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onShow(final DialogInterface di) {
        // The neutral button acts as the add button. Its listener is set directly on the button
        // view, so a tap does not close the dialog.
        Button addButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        addButton.setOnClickListener(new AttachmentsAddClickListener(this));
    }
}
