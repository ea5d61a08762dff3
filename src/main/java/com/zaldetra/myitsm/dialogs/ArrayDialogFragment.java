/*
 * Shows a cancelable dialog with a title and a list of strings, both read from the fragment
 * arguments. Item clicks go to an ArrayDialogItemClickListener that is given this fragment, and a
 * target fragment must be set to receive the selection.
 */
package com.zaldetra.myitsm.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.fragments.BaseDialogFragment;

import app.dialog.listeners.ArrayDialogItemClickListener;
import app.util2.ViewStyler;

public class ArrayDialogFragment extends BaseDialogFragment {

    public String title;
    public String values[];
    public AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fails at creation, not later on click, when no target fragment was set.
        Fragment target = resolveTargetFragment();
        if (target == null) {
            throw new IllegalStateException("You must setTargetFragment() to provide the callback.");
        }

        // Both values come from the arguments under these exact keys; a missing title only leaves
        // the dialog untitled.
        title = getArguments().getString("title argument");
        values = getArguments().getStringArray("values argument");
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            SmartItUtils.setAlertDialogTitleColor(dialog);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setCancelable(true);

        View listView = ViewStyler.createSimpleListView(getActivity(), values,
                new ArrayDialogItemClickListener(this));
        builder.setView(listView);

        if (title != null) {
            builder.setTitle(title);
        }

        // Kept in the field so the static getAlertDialog can return the built dialog.
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public static AlertDialog getAlertDialog(ArrayDialogFragment fragment) {
        return fragment.dialog;
    }
}
