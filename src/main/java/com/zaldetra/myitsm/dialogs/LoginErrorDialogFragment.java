/*
 * Shows a login error with a message, a positive button, an optional change-server button and an
 * optional details button, each wired to a listener built with this fragment. newInstance supplies
 * the message and the change-server flag. The title falls back to the connection-error string when
 * no title argument is present, which is always the case for fragments built by newInstance.
 */
package com.zaldetra.myitsm.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.BaseDialogFragment;

import app.dialog.listeners.LoginErrorCancelListener;
import app.dialog.listeners.LoginErrorDetailsListener;
import app.dialog.listeners.LoginErrorRetryListener;

public class LoginErrorDialogFragment extends BaseDialogFragment {

    /**
     * These flags and the button label are read only in onCreateDialog, so they must be set before
     * the dialog is created.
     */
    public boolean showDetailsButton = false;
    /**
     * Read through the static getDialogDismissed.
     */
    public boolean dialogDismissed = false;
    public boolean permissionError = false;
    public int positiveButtonLabel = R.string.ok;

    public static boolean getDialogDismissed(LoginErrorDialogFragment fragment) {
        return fragment.dialogDismissed;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        String message = getArguments().getString("detail_message");
        String title = getArguments().getString("title", getString(R.string.login_connection_error));

        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setView(SmartItUtils.createSectionLabelText(getActivity(), message));
        alertDialogBuilder.setPositiveButton(positiveButtonLabel, new LoginErrorRetryListener(this));

        // A missing flag reads as false, so the neutral change-server button appears only when the
        // caller asked for it.
        boolean allowChangeServer = getArguments().getBoolean("allow_change_server", false);

        if (allowChangeServer) {
            alertDialogBuilder.setNeutralButton(R.string.login_change_server, new LoginErrorCancelListener(this));
        }

        if (showDetailsButton) {
            alertDialogBuilder.setNegativeButton(R.string.login_details, new LoginErrorDetailsListener(this));
        }
        return alertDialogBuilder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null)
            SmartItUtils.setAlertDialogTitleColor(dialog);
    }

    public static LoginErrorDialogFragment newInstance(String message, boolean allowChangeServer) {
        LoginErrorDialogFragment fragment = new LoginErrorDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("detail_message", message);
        bundle.putBoolean("allow_change_server", allowChangeServer);
        fragment.setArguments(bundle);
        return fragment;
    }
}
