/*
 * Runs a foundation search as the user types and shows the clear icon at the end of the field only
 * while the field holds text.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.fragments.FoundationSearchFragment;

public class FoundationSearchTextWatcher implements TextWatcher {
    public final FoundationSearchFragment fragment;

    public FoundationSearchTextWatcher(FoundationSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Searches on an empty field, or from three characters on, and only when the text differs
        // from the stored query. For example, typing "a" and "ab" does nothing, "abc" searches,
        // and clearing the field searches again.
        if ((s.length() == 0 || s.length() >= 3) && !s.toString().equals(FoundationSearchFragment.getSearchQuery(fragment)))
            FoundationSearchFragment.runSearch(fragment);
        FoundationSearchFragment.getSearchInput(fragment).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                FoundationSearchFragment.getSearchInput(fragment).getText().toString().equals("") ? null : FoundationSearchFragment.getRemoveIcon(fragment), null);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
