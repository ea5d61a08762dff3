/*
 * Reacts to edits in the visibility-group search field. setCustomerName is called only when the
 * text is empty or at least three characters long and differs from the activity's stored search
 * text. The clear icon is shown at the field's end whenever the field holds text.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.activities.AddVisibilityGroupActivity;

public class VisibilityGroupSearchWatcher implements TextWatcher {

    public final AddVisibilityGroupActivity activity;

    public VisibilityGroupSearchWatcher(AddVisibilityGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // only empty text or at least three characters that differ from the current search text
        if (charSequence.length() == 0 || charSequence.length() >= 3) {
            // Typing "ab" calls nothing and typing "abc" calls it, while text equal to the stored
            // search text is skipped.
            if (!charSequence.toString().equals(AddVisibilityGroupActivity.getSearchText(activity))) {
                AddVisibilityGroupActivity.setCustomerName(activity,
                        AddVisibilityGroupActivity.getCustomerCompany(activity) != null
                                ? AddVisibilityGroupActivity.getCustomerCompany(activity).getName() : "");
            }
        }

        // Reads the field itself rather than charSequence; null for the other three sides leaves
        // only the end drawable.
        AddVisibilityGroupActivity.getSearchEdit(activity).setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                AddVisibilityGroupActivity.getSearchEdit(activity).getText().toString().equals("") ? null
                        : AddVisibilityGroupActivity.getClearIcon(activity),
                null
        );

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
