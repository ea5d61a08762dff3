/*
 * On each change to the person name field, schedules that field's filter with the change details
 * and marks the update form dirty; the before and after callbacks are empty.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.fragments.PersonUpdateFragment;

public class PersonUpdateTextWatcher implements TextWatcher {

	public final PersonUpdateFragment fragment;

	public PersonUpdateTextWatcher(PersonUpdateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		fragment.nameEdit.scheduleFilter(s, start, before, count);
		// Any edit marks the form dirty, even one that restores the original text.
		fragment.markDirty();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
