/*
 * Supplies a click listener with no effect, so a dialog button bound to it has no action of its
 * own. The constructor's dialog argument is not stored.
 */
package app.dialog.listeners;

import android.content.DialogInterface;

import com.zaldetra.myitsm.dialogs.LoadAttachmentDialog;

public class LoadAttachmentNoOpListener implements DialogInterface.OnClickListener {

    public LoadAttachmentNoOpListener(LoadAttachmentDialog dialog) {
        // Do Nothing;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Intentionally ignores the click.
    }
}
