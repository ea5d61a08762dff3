/*
 * Asks the SSL error dialog's host to retry. requireHost must return a host implementing the
 * dialog's Callback, and that host runs onRetry.
 */
package app.dialog.listeners;

import android.content.DialogInterface;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.dialogs.SSLErrorDialog;

public class SslErrorRetryListener implements DialogInterface.OnClickListener {

    public final SSLErrorDialog dialog;

    public SslErrorRetryListener(SSLErrorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SmartItUtils.requireHost(this.dialog, SSLErrorDialog.Callback.class).onRetry();
    }
}
