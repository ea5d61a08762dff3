/*
 * Opens the date picker for a tapped date/time field, starting from the field's current value when
 * it parses and from now otherwise. The field and a fresh calendar are stored in the fragment
 * first, so later fragment code works on that same field and calendar.
 */
package app.ui.listeners;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zaldetra.myitsm.fragments.LabelValueViewFragment;
import com.zaldetra.myitsm.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.util.SmartItUtils;

public class DateTimePickerClickListener implements View.OnClickListener {
    private final LabelValueViewFragment fragment;

    public DateTimePickerClickListener(LabelValueViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        LabelValueViewFragment.setDateField(fragment, (EditText) v);
        LabelValueViewFragment.setSelectedDate(fragment, Calendar.getInstance());

        // If the date/time is set, we populate the new calendar with the current entered time
        String currentText = LabelValueViewFragment.getDateField(fragment).getText().toString();
        // Zero means no usable entered time, so the calendar keeps the current time.
        long selectedTimeMillis = 0;

        if (!TextUtils.isEmpty(currentText) && !TextUtils.isEmpty(currentText)) {
            // The pattern reads a month abbreviation, day, year, 12-hour time and AM/PM marker in
            // the default locale, the same shape the field is expected to show.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy h:mm a");
            try {
                selectedTimeMillis = sdf.parse(currentText).getTime();
            } catch (ParseException e) {
                // Text that does not parse is only logged, and the picker opens at the current
                // time.
                if (SmartItUtils.loggingEnabled) SmartItUtils.logger.error(" ", e);
            }
        }

        // A parsed time at or before the epoch also fails this test and falls back to now.
        if (selectedTimeMillis > 0) {
            LabelValueViewFragment.getSelectedDate(fragment).setTimeInMillis(selectedTimeMillis);
        }
        DateUtil.showDatePickerForFragment(fragment, LabelValueViewFragment.getSelectedDate(fragment), DateUtil.DateType.OTHER, "datetime", 0);
    }
}
