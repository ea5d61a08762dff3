package app.ui.listeners;

import android.text.Editable;
import android.text.TextUtils;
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
		// The menu is rebuilt only for non-empty text; clearing the field does not invalidate it.
		if (!TextUtils.isEmpty(s)) {
			fragment.getActivity().invalidateOptionsMenu();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
