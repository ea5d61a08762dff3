/*
 * Watches the approval-group search field. It re-filters foundations when the text is empty or has
 * at least three characters and differs from the fragment's stored search text, and it shows the
 * remove icon at the end of the field only while the field holds text.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.fragments.AddApprovalGroupFragment;

public class ApprovalGroupSearchWatcher implements TextWatcher {

    public final AddApprovalGroupFragment fragment;

    public ApprovalGroupSearchWatcher(AddApprovalGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
		// One or two characters never filter: typing "ab" waits, "abc" filters, and clearing to ""
		// filters again.
		if (s.length() == 0 || s.length() >= 3) {
			final String queryText = s.toString();
			if (!queryText.equals(AddApprovalGroupFragment.getSearchText(fragment))) {
				AddApprovalGroupFragment.filterFoundations(fragment);
			}
		}

		// Runs on every change, whatever the length, so the end drawable always follows the
		// current text.
		AddApprovalGroupFragment.getSearchEditText(fragment).setCompoundDrawablesRelativeWithIntrinsicBounds(null,
				null,
				AddApprovalGroupFragment.getSearchEditText(fragment).getText().toString().equals("") ? null : AddApprovalGroupFragment.getRemoveIcon(fragment),
				null);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void afterTextChanged(Editable s) {}
}
