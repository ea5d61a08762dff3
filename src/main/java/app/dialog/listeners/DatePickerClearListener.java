/*
 * Clears a date choice by calling the host's date-set callback with no picker view and -1 for the
 * year, month and day.
 */
package app.dialog.listeners;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.dialogs.DatePickerFragment;

public class DatePickerClearListener implements DialogInterface.OnClickListener {

    public final DatePickerFragment fragment;

    public DatePickerClearListener(DatePickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The host that requireHost returns must implement OnDateSetListener and read the null
        // view with three -1 values as a cleared date.
        SmartItUtils
            .requireHost(fragment, DatePickerDialog.OnDateSetListener.class)
            .onDateSet(null, -1, -1, -1);
    }
}
