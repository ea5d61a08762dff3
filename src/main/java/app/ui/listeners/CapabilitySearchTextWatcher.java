/*
 * Reruns the capability filter as the search text changes, and shows the clear icon only while the
 * field holds text.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.fragments.CapabilityListUpdateFragment;

public class CapabilitySearchTextWatcher implements TextWatcher {
    public final CapabilityListUpdateFragment fragment;

    public CapabilitySearchTextWatcher(final CapabilityListUpdateFragment mfragment) {
        this.fragment = mfragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filtering runs for an empty query or for three or more characters. Typing "a" and then
        // "ab" does nothing until "abc".
        if (s.length() == 0 || s.length() >= 3) {
            // Text equal to the fragment's current query skips filtering.
            if (!s.toString().equals(fragment.query)) {
                fragment.filterCapabilities();
            }
        }
        fragment.searchField.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, fragment.searchField.getText().toString().equals("") ? null : fragment.removeIcon, null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
