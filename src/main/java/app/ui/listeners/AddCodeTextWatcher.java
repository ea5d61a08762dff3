package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.fragments.AddCodeFragment;

public class AddCodeTextWatcher implements TextWatcher {

	public final AddCodeFragment fragment;

	public AddCodeTextWatcher(AddCodeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The menu is rebuilt on every change, so Save follows whether the field holds text.
		fragment.getActivity().invalidateOptionsMenu();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
