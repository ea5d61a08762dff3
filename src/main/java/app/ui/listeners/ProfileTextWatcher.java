/*
 * Revalidates the profile edit form on every text change by calling isFormValid on the fragment.
 * Its boolean result is discarded here, so any effect comes from inside that call. The before and
 * after callbacks are empty.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.fragments.PersonProfileEditFragment;

public class ProfileTextWatcher implements TextWatcher {
    public final PersonProfileEditFragment fragment;

    public ProfileTextWatcher(PersonProfileEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                                 int count) {
        PersonProfileEditFragment.isFormValid(fragment);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                     int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
