/*
 * Triggers a related-items search as the user types: on each change once the text has at least
 * three characters, and once more when the text is cleared. Both cases fire only if the text
 * differs from the fragment's stored search text.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.fragments.AddRelatedItemsFragment;

public class RelatedItemsSearchWatcher implements TextWatcher {
    public final AddRelatedItemsFragment fragment;

    public RelatedItemsSearchWatcher(AddRelatedItemsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // For example, typing "ab" does nothing, while "abc" searches if it differs from the
        // stored text.
        if ((s.length() >= 3) && !s.toString().equals(AddRelatedItemsFragment.getSearchText(fragment))) {
            fragment.search();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the field searches again, unless the stored text is already empty.
        if ((s != null) && (s.length() == 0) && !s.toString().equals(AddRelatedItemsFragment.getSearchText(fragment))) {
            fragment.search();
        }
    }
}
