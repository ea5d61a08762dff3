/*
 * Shows a time picker seeded from a Calendar passed through the fragment arguments and forwards
 * the chosen hour and minute to a host listener. newInstance must be used so that onCreateDialog
 * finds the "calendar" argument. If a target fragment exists but is not resumed, the fragment
 * dismisses itself in onCreate before any dialog appears.
 */
package com.zaldetra.myitsm.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.fragments.BaseDialogFragment;

import java.util.Calendar;

public class TimePickerFragment extends BaseDialogFragment implements TimePickerDialog.OnTimeSetListener {

    public static final String TAG = TimePickerFragment.class.getName();

    /**
     * Stores the Calendar as a Serializable under "calendar", the same key onCreateDialog reads
     * back.
     */
    public static TimePickerFragment newInstance(Calendar calendar) {
        Bundle args = new Bundle();
        args.putSerializable("calendar", calendar);
        TimePickerFragment fragment = new TimePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (resolveTargetFragment() != null && !resolveTargetFragment().isResumed()) {
            // Don't show the picker while the target fragment is not resumed
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires arguments built by newInstance; without the "calendar" entry the cast yields
        // null and the next line fails.
        final Calendar calendar = (Calendar) getArguments().getSerializable("calendar");
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);
        // The clock style follows the device's 12/24-hour setting.
        return new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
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
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        // Only forwards when the picker is still shown, then hands the time to the host that
        // SmartItUtils.requireHost resolves for the OnTimeSetListener interface.
        if (timePicker.isShown())
            SmartItUtils.requireHost(this, TimePickerDialog.OnTimeSetListener.class).onTimeSet(timePicker, hourOfDay, minute);
    }
}
