/*
 * Closes the connection error dialog by dismissing the fragment rather than the DialogInterface,
 * which also removes the fragment itself.
 */
package app.dialog.listeners;

import android.content.DialogInterface;

import com.zaldetra.myitsm.dialogs.ConnectionErrorDialogFragment;

public class ConnectionErrorDismissListener implements DialogInterface.OnClickListener {

    public final ConnectionErrorDialogFragment fragment;

    public ConnectionErrorDismissListener(ConnectionErrorDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.dismiss();
    }
}
