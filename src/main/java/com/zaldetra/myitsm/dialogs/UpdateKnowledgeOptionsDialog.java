/*
 * Presents the knowledge article update/edit choices as a cancelable list dialog. A target
 * fragment is mandatory and is checked in onCreate. The built AlertDialog is kept in a field so
 * the static getter can reach it. Item clicks go to UpdateKnowledgeOptionsItemClickListener, which
 * receives this dialog.
 */
package com.zaldetra.myitsm.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import app.util.SmartItUtils;
import app.dialog.listeners.UpdateKnowledgeOptionsItemClickListener;
import app.util2.ViewStyler;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.BaseDialogFragment;

public class UpdateKnowledgeOptionsDialog extends BaseDialogFragment {
    public static final String TAG = UpdateKnowledgeOptionsDialog.class.getSimpleName();
    /**
     * Null until onCreateDialog runs.
     */
    public AlertDialog alertDialog;

    public static AlertDialog getAlertDialog(UpdateKnowledgeOptionsDialog dialog) {
        return dialog.alertDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fails fast on creation instead of when a list item is clicked.
        if (resolveTargetFragment() == null)
            throw new IllegalStateException("You must setTargetFragment() to provide the callback.");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The rows come from the R.array.ka_update_edit_options string array, in array order.
        alertDialog = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setView(ViewStyler.createSimpleListView(getActivity(), getActivity().getResources()
                        .getStringArray(R.array.ka_update_edit_options), new UpdateKnowledgeOptionsItemClickListener(this)))
                .create();

        // Tapping outside the dialog cancels it, matching setCancelable(true) for the back button.
        alertDialog.setCanceledOnTouchOutside(true);
        return alertDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            SmartItUtils.setAlertDialogTitleColor(dialog);
        }
    }
}
