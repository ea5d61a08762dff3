/*
 * Shows a platform date picker that starts at a Calendar passed in the arguments and forwards the
 * chosen date to the host's OnDateSetListener. A neutral clear button is added only when the
 * showClearButton argument is true, and newInstance does not set that key, so callers must add it
 * to the arguments themselves. If the target fragment is not resumed at creation, the dialog is
 * suppressed and dismissed.
 */
package com.zaldetra.myitsm.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.widget.DatePicker;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.fragments.BaseDialogFragment;

import app.resources.StringResources;
import app.dialog.listeners.DatePickerClearListener;

import java.util.Calendar;

public class DatePickerFragment extends BaseDialogFragment implements DatePickerDialog.OnDateSetListener {
    public static final String TAG = DatePickerFragment.class.getName();

    /**
     * The Calendar is stored as a Serializable; onCreateDialog reads fields from it, so it must
     * not be null.
     */
    public static DatePickerFragment newInstance(Calendar calendar) {
        Bundle args = new Bundle();
        args.putSerializable("calendar", calendar);
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment parent = resolveTargetFragment();

        if (parent != null && !parent.isResumed()) {
            // Do not show dialog if the parent fragment is not resumed
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Calendar.MONTH is zero-based, as DatePickerDialog also expects, so it passes through
        // unchanged; e.g. March is 2.
        Calendar cal = (Calendar) getArguments().getSerializable("calendar");

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);

        boolean showClearButton = getArguments().getBoolean("showClearButton");

        if (showClearButton) {
            dialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, getResources().getString(
                    StringResources.clear), new DatePickerClearListener(this));
        }

        return dialog;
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
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // requireHost looks up the receiving listener; the isShown check keeps a date set from a
        // picker no longer on screen from reaching it.
        if (view.isShown()) {
            DatePickerDialog.OnDateSetListener listener =
                    SmartItUtils.requireHost(this, DatePickerDialog.OnDateSetListener.class);
            listener.onDateSet(view, year, month, day);
        }
    }
}
