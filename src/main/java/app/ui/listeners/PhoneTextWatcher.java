/*
 * Marks PersonUpdateFragment dirty after each phone edit, and the fragment then reconsiders
 * saving.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.fragments.PersonUpdateFragment;

/**
 * Re-checks whether the person update can be saved when the phone number changes.
 */
public class PhoneTextWatcher implements TextWatcher {
    public final PersonUpdateFragment owner;

    public PhoneTextWatcher(PersonUpdateFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every change counts, including one that undoes a previous edit.
        owner.markDirty();
    }
}
