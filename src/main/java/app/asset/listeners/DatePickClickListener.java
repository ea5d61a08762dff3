/*
 * Opens a date picker for the installation date field of EditAssetProfileFragment. The picker
 * starts from the date already in the field when it parses to a positive time, and from the
 * current time otherwise.
 */
package app.asset.listeners;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zaldetra.myitsm.fragments.edit.EditAssetProfileFragment;
import com.zaldetra.myitsm.util.DateUtil;

import java.util.Calendar;

public class DatePickClickListener implements View.OnClickListener {
    public final EditAssetProfileFragment fragment;

    public DatePickClickListener(EditAssetProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is cast to EditText and stored as the fragment's installation date
        // field before its text is read.
        EditAssetProfileFragment.setInstallationDateField(fragment, (EditText) v);
        // A fresh calendar at the current time is stored first, so an empty field, or text that
        // parses to zero or less, opens the picker at now.
        EditAssetProfileFragment.setSelectedCalendar(fragment, Calendar.getInstance());
        String dobAsString = EditAssetProfileFragment.getInstallationDateField(fragment).getText().toString();
        long time;
        if (!TextUtils.isEmpty(dobAsString)) {
            time = EditAssetProfileFragment.parseDateValue(fragment, dobAsString);
        } else {
            time = 0;
        }
        // Only a positive parsed time replaces the calendar's value; 0 stands for no date.
        if (time > 0)
            EditAssetProfileFragment.getSelectedCalendar(fragment).setTimeInMillis(time);
        DateUtil.showDatePickerForFragment(fragment, EditAssetProfileFragment.getSelectedCalendar(fragment), DateUtil.DateType.ASSET, "datetime", 0);
    }

}
