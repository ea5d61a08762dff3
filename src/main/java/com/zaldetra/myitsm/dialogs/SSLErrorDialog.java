/*
 * Shows the untrusted certificate message with a connect button handled by SslErrorRetryListener
 * and a cancel button handled by SslErrorDismissListener, both constructed with this fragment. A
 * host implements Callback directly, or implements SslDecisionListener, whose default onRetry
 * turns a retry into allowing unverified certificates.
 */
package com.zaldetra.myitsm.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import app.dialog.listeners.SslErrorDismissListener;
import app.dialog.listeners.SslErrorRetryListener;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.BaseDialogFragment;

/**
 * The server's certificate could not be verified: retry lets the host allow unverified SSL.
 */
public class SSLErrorDialog extends BaseDialogFragment {

    public interface Callback {
        void onRetry();
    }

    /**
     * A host that, asked to retry, allows unverified certificates.
     */
    public interface SslDecisionListener extends Callback {
        void onAllowUnverifiedSsl();

        /**
         * Overrides Callback.onRetry even without the annotation. A host may still override it to
         * do more.
         */
        default void onRetry() {
            onAllowUnverifiedSsl();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.ssl_error);
        builder.setView(SmartItUtils.createSectionLabelText(getActivity(), getString(R.string.ssl_untrusted_error)));
        builder.setPositiveButton(R.string.login_connect, new SslErrorRetryListener(this));
        builder.setNegativeButton(R.string.dialog_cancel, new SslErrorDismissListener(this));
        return builder.create();
    }
}
