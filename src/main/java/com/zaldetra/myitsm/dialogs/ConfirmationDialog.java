/*
 * Builds a two-button confirmation dialog whose title, message, button texts and optional
 * Parcelable payload travel in the fragment arguments, so they survive recreation. The factory
 * methods fill the arguments through create and record the host's FragmentManager; the fragment
 * variants also set the host as target. When the dialog is built, the target fragment, or else the
 * activity, is cast to ConfirmationListener, and both buttons report to it with the button id and
 * the payload. Call showDialog on an instance from a factory, because it uses the stored manager.
 */
package com.zaldetra.myitsm.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.fragments.BaseDialogFragment;

public class ConfirmationDialog<T extends Parcelable> extends BaseDialogFragment {

    public static interface ConfirmationListener<T extends Parcelable> {
        void onConfirmed(DialogInterface dialog, int which, T data);
    }

    /**
     * One listener serves both buttons; onConfirmed tells them apart by the which argument, e.g.
     * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    private static class ButtonClickListener<T extends Parcelable> implements DialogInterface.OnClickListener {
        public final ConfirmationListener<T> listener;
        public final T data;

        public ButtonClickListener(ConfirmationListener<T> listener, T data) {
            this.listener = listener;
            this.data = data;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int whichButtonId) {
            listener.onConfirmed(dialogInterface, whichButtonId, data);
        }
    }

    /**
     * Set only by the factory methods and not saved in state.
     */
    public FragmentManager fragmentManager;

    public static final String TAG = ConfirmationDialog.class.getSimpleName();

    /**
     * Uses the platform OK and Cancel labels, and the data is delivered back on either button.
     */
    public static <T extends Fragment & ConfirmationListener, S extends Parcelable> ConfirmationDialog createForFragment(
            T fragment, int title, int message, S data) {
        ConfirmationDialog dialogFragment =
                create(title, message, android.R.string.ok, android.R.string.cancel, data);
        dialogFragment.fragmentManager = fragment.getFragmentManager();
        dialogFragment.setTargetFragment(fragment, 0);
        return dialogFragment;
    }

    public static <T extends Fragment & ConfirmationListener> ConfirmationDialog newFromFragment(
            T fragment, int title, int message, int positiveButtonText, int negativeButtonText) {
        ConfirmationDialog dialogFragment =
                create(title, message, positiveButtonText, negativeButtonText, null);
        dialogFragment.fragmentManager = fragment.getFragmentManager();
        dialogFragment.setTargetFragment(fragment, 0);
        return dialogFragment;
    }

    /**
     * No target is set, so onCreateDialog falls back to the activity as the listener.
     */
    public static <T extends Activity & ConfirmationListener> ConfirmationDialog createForActivity(
            T fragment, int title, int message, int positiveButtonText, int negativeButtonText) {
        ConfirmationDialog dialogFragment =
                create(title, message, positiveButtonText, negativeButtonText, null);
        dialogFragment.fragmentManager = fragment.getFragmentManager();
        return dialogFragment;
    }

    public void showDialog() {
        show(fragmentManager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A title or message of 0 counts as absent, since getInt returns 0 for a missing key, and
        // that part is left out below.
        int title = getArguments().getInt("title");
        int message = getArguments().getInt("message");
        int positiveButtonText = getArguments().getInt("positive button text");
        int negativeButtonText = getArguments().getInt("negative button text");
        // Null data is allowed; the listener then receives null.
        T data = getArguments().getParcelable("data");

        ConfirmationListener<T> listener;
        Fragment targetFragment = resolveTargetFragment();
        if (targetFragment != null) {
            // This cast is checked at runtime, so a host that is not a ConfirmationListener fails
            // here with ClassCastException.
            listener = (ConfirmationListener<T>) targetFragment;
        } else {
            listener = (ConfirmationListener<T>) getActivity();
        }
        ButtonClickListener<T> buttonListener = new ButtonClickListener<T>(listener, data);

        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity()).setPositiveButton(positiveButtonText, buttonListener).setNegativeButton(
                        negativeButtonText, buttonListener);

        if (title != 0) {
            builder.setTitle(title);
        }
        if (message != 0) {
            // The message is shown as a section label view set as the dialog's content.
            builder.setView(SmartItUtils.createSectionLabel(getActivity(), message));
        }

        return builder.create();
    }

    public static <S extends Parcelable> ConfirmationDialog create(int title, int message,
            int positiveButtonText, int negativeButtonText, S data) {
        ConfirmationDialog fragment = new ConfirmationDialog();

        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("message", message);
        args.putInt("positive button text", positiveButtonText);
        args.putInt("negative button text", negativeButtonText);
        args.putParcelable("data", data);

        fragment.setArguments(args);
        return fragment;
    }
}
