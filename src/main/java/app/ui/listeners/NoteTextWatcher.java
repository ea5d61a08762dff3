/*
 * Marks StatusUpdateFragment dirty after each note edit, and the fragment then reconsiders saving.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.fragments.StatusUpdateFragment;

/**
 * Re-checks whether the status update can be saved when a note changes.
 */
public class NoteTextWatcher implements TextWatcher {
    public final StatusUpdateFragment owner;

    public NoteTextWatcher(StatusUpdateFragment owner) {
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
