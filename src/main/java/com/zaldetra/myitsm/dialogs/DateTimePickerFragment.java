/*
 * Edits a date and time for a ticket update, shown as a dialog with cancel, save and clear
 * buttons. onCreate builds the working Calendar from an optional argument or from the start of the
 * current day. createContentView wires the pickers to that Calendar, and the change callbacks keep
 * it in sync and refresh the save button. Save copies the date picker values back and returns the
 * Calendar in the arguments Bundle through finishWithResult; clear returns a cleared Calendar with
 * a flag. Argument flags choose whether the calendar view and the time picker are shown.
 */
package com.zaldetra.myitsm.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.zaldetra.myitsm.fragments.CommonTicketUpdateBaseFragment;

import app.resources.ViewIds;
import app.resources.LayoutRes;
import app.resources.StringResources;

import java.util.Calendar;

public class DateTimePickerFragment extends CommonTicketUpdateBaseFragment implements
        DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
    public static final String TAG = DateTimePickerFragment.class.getName();

    public Calendar calendar;
    public DatePicker datePicker;
    public TimePicker timePicker;
    public boolean showTimeView;
    /**
     * Defaults to true; only an explicit argument turns the calendar view off, and then the date
     * picker is removed entirely.
     */
    public boolean showCalendarView = true;

    @Override
    public void markDirty() {
        // Any change enables saving through the flag from the base class.
        saveEnabled = true;
    }

    public DateTimePickerFragment() {
        // Default edit operation, which the extraEditOperationType argument can replace.
        editOperationType = "getTime";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Calendar extraCal = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            extraCal = (Calendar) getArguments().getSerializable("extra_calendar");
            // The containsKey checks keep the field defaults when a key is missing, because
            // getBoolean would return false and override showCalendarView's true.
            if (arguments.containsKey("extraEditOperationType")) {
                editOperationType = arguments.getString("extraEditOperationType");
            }
            if (arguments.containsKey("extra_show_calendar_view")) {
                showCalendarView = arguments.getBoolean("extra_show_calendar_view");
            }
            if (arguments.containsKey("extra_show_time_view")) {
                showTimeView = arguments.getBoolean("extra_show_time_view");
            }
        }

        calendar = Calendar.getInstance();
        if (extraCal == null) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        } else {
            // Cloned so that picker edits do not change the Calendar object held in the arguments.
            calendar = (Calendar) extraCal.clone();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        isDialog = true;
        dialog = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setNegativeButton(StringResources.menu_cancel, null)
                .setPositiveButton(StringResources.menu_save, null)
                .setNeutralButton(StringResources.clear, null).setView(createContentView())
                .create();

        // configure callback in the dialog
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The buttons are rewired after show because AlertDialog's own button handling
                // dismisses on any click; these listeners replace it, so save, cancel and clear
                // decide on closing themselves.
                updateSaveButton();
                ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                save();
                            }
                        });
                ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                cancel();
                            }
                        });
                ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_NEUTRAL)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                clearDateTime();
                            }
                        });
            }
        });
        // Lets the window resize when the soft keyboard opens instead of covering the pickers.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Override
    public void onDateChanged(DatePicker view, int year,
            int month, int day) {
        // Ignores changes reported while the picker is not on screen.
        if (view.isShown()) {
            // Keeps the current hour and minute, e.g. choosing day 15 with 09:30 set gives the
            // 15th at 09:30; the five-field set leaves seconds and milliseconds as they were.
            calendar.set(year,
                    month,
                    day,
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE));
            updateSaveButton();
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                hourOfDay,
                minute);
        updateSaveButton();
    }

    @Override
    public View createContentView() {
        View contentView = LayoutInflater.from(getActivity()).inflate(
                LayoutRes.date_time_picker,
                null,
                false);

        LinearLayout dateTimePickerLayout = (LinearLayout) contentView.findViewById(ViewIds.dateTimePickerLayout);
        datePicker = (DatePicker) contentView.findViewById(ViewIds.datePicker);
        datePicker.setCalendarViewShown(showCalendarView);
        if (!showCalendarView) {
            dateTimePickerLayout.removeView(datePicker);
            datePicker = null;
        }

        timePicker = (TimePicker) contentView.findViewById(ViewIds.timePicker);
        // Re-reads the flag from the arguments; when it is true, the time picker and its colon are
        // hidden.
        showTimeView = getArguments().getBoolean("extra_show_time_view");
        if (showTimeView) {
            timePicker.setVisibility(View.GONE);
            contentView.findViewById(ViewIds.timeColon).setVisibility(View.GONE);
        }

        // 24-hour mode, so the picker's hour matches HOUR_OF_DAY directly.
        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener(this);

        // The date picker is initialised with this fragment as its listener; if it was removed,
        // only the time picker is set.
        if (calendar != null) {
            if (datePicker != null) {
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                datePicker.init(year, month, day, this);
            }

            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
        }
        return contentView;
    }

    @Override
    public void save() {
        try {
            // The date is read again at save because onDateChanged ignores changes made while not
            // shown; clearFocus comes first so the picker leaves editing before its values are
            // read.
            if (datePicker != null) {
                datePicker.clearFocus();
                calendar.set(datePicker.getYear(),
                        datePicker.getMonth(),
                        datePicker.getDayOfMonth(),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE));
            }
            Bundle bundle = getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            // The Calendar is returned under extraParams alongside the original arguments.
            bundle.putSerializable("extraParams", calendar);
            if (getArguments().getString("extraId") != null) {
                bundle.putString("extraId", getArguments().getString("extraId"));
            }
            finishWithResult(bundle, true);
        } catch (Exception ex) {
        }
    }

    public void clearDateTime() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        // clear() unsets every Calendar field, and the flag marks this result as a clear rather
        // than a chosen date.
        calendar.clear();
        bundle.putSerializable("extraParams", calendar);
        bundle.putBoolean("extra_date_time_cleared", true);
        bundle.putSerializable("extra_date_picker_id",
                getArguments().getSerializable("extra_date_picker_id"));
        finishWithResult(bundle, true);
    }
}
