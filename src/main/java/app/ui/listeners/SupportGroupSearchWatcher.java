/*
 * Reloads the support group list as the user types and shows or hides the clear icon at the end of
 * the field depending on whether the field is empty.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.fragments.SupportGroupUpdateFragment;

public class SupportGroupSearchWatcher implements TextWatcher {
    public final SupportGroupUpdateFragment fragment;

    public SupportGroupSearchWatcher(SupportGroupUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // no-op
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reloads when the field is empty, or has at least three characters, and differs from the
        // stored search text. For example, "ne" is ignored while "net" reloads.
        if ((s.length() == 0 || s.length() >= 3) && !s.toString().equals(SupportGroupUpdateFragment.getSearchText(fragment)))
            SupportGroupUpdateFragment.reloadSupportGroups(fragment);
        // The remove icon, whose width ClearTextTouchListener3 uses for its hit test, is shown
        // only for non-empty text.
        SupportGroupUpdateFragment.getSearchInput(fragment).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                SupportGroupUpdateFragment.getSearchInput(fragment).getText().toString().equals("") ? null : SupportGroupUpdateFragment.getRemoveIcon(fragment), null);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // no-op
    }
}
