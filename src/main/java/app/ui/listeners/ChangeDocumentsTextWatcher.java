/*
 * Copies the description field's text into the fragment's current item on every change; the before
 * and after callbacks are left empty.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.fragments.ChangeDocumentsFragment;

public class ChangeDocumentsTextWatcher implements TextWatcher {

	public final ChangeDocumentsFragment fragment;

	public ChangeDocumentsTextWatcher(ChangeDocumentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// getCurrentItem is read on each change, so the text goes to whichever item is current at
		// that moment.
		fragment.getCurrentItem().setDesc(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
