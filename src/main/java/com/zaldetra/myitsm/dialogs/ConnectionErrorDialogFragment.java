/*
 * Builds the connection error dialog: a title, a label with the fixed message and the server name
 * on the next line, and two buttons. OK is handled by ConnectionErrorDismissListener and details
 * by ConnectionErrorDetailsListener, each constructed with this fragment.
 */
package com.zaldetra.myitsm.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import app.dialog.listeners.ConnectionErrorDetailsListener;
import app.dialog.listeners.ConnectionErrorDismissListener;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.BaseDialogFragment;

/**
 * Tells that the server named in the "server" argument can't be reached; the details button shows
 * the "detail_message" argument.
 */
public class ConnectionErrorDialogFragment extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.login_connection_error);
        builder.setView(SmartItUtils.createSectionLabelText(getActivity(),
                getString(R.string.login_cannot_connect_server) + "\n" + getArguments().getString("server")));
        builder.setPositiveButton(R.string.ok, new ConnectionErrorDismissListener(this));
        builder.setNegativeButton(R.string.login_details, new ConnectionErrorDetailsListener(this));
        return builder.create();
    }
}
