/*
 * Reloads the location list as the user types and shows the clear icon only while the search field
 * holds text.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.fragments.ChangeLocationFragment;

public class LocationSearchTextWatcher implements TextWatcher {

    public final ChangeLocationFragment fragment;

    public LocationSearchTextWatcher(ChangeLocationFragment changeLocationFragment) {
        fragment = changeLocationFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reloads on an empty field or at three or more characters: typing "a" and "ab" does not
        // reload, "abc" does, and clearing the field does too.
        boolean shouldReload = s.length() == 0 || s.length() >= 3;
        // Text equal to the fragment's current search query does not trigger another reload.
        if (shouldReload && !s.toString().equals(ChangeLocationFragment.getSearchQuery(fragment))) {
            ChangeLocationFragment.reloadCurrentList(fragment);
        }
        ChangeLocationFragment.getSearchEdit(fragment)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        ChangeLocationFragment.getSearchEdit(fragment).getText().toString().equals("") ? null : ChangeLocationFragment.getRemoveIcon(fragment), null);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
