/*
 * Closes the SSL error dialog when its button is pressed, using the field this.dialog rather than
 * the DialogInterface parameter that shares its name.
 */
package app.dialog.listeners;

import android.content.DialogInterface;

import com.zaldetra.myitsm.dialogs.SSLErrorDialog;

public class SslErrorDismissListener implements DialogInterface.OnClickListener {

    public final SSLErrorDialog dialog;

    public SslErrorDismissListener(SSLErrorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
