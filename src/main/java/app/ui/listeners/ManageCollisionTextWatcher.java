/*
 * Marks ManageCollisionFragment dirty after each rationale edit; the fragment then decides whether
 * saving is allowed.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.fragments.ManageCollisionFragment;

/**
 * Re-checks whether the collision update can be saved when the rationale changes.
 */
public class ManageCollisionTextWatcher implements TextWatcher {
    public final ManageCollisionFragment owner;

    public ManageCollisionTextWatcher(ManageCollisionFragment owner) {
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
        // Any edit marks it dirty, even one that restores the earlier text, since no values are
        // compared here.
        owner.markDirty();
    }
}
