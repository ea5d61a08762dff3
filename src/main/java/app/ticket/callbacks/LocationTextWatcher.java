/*
 * Watches the work order location text of EditTicketActivity and triggers the drop-down reset only
 * once the field has become empty.
 */
package app.ticket.callbacks;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.zaldetra.myitsm.activities.edit.EditTicketActivity;

/**
 * When the work order location text is cleared, the location drop-down offers all cached
 * locations again.
 */
public class LocationTextWatcher implements TextWatcher {
    public final EditTicketActivity activity;

    public LocationTextWatcher(EditTicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // TextUtils.isEmpty is true for null or zero length, so typing or partial deletes leave
        // the drop-down alone; clearing "Floor 2" completely resets it.
        if (TextUtils.isEmpty(s)) {
            EditTicketActivity.resetLocationDropDown(activity);
        }
    }
}
