/*
 * Calls updateSubmitButton after each edit of the justification, so the approval screen reapplies
 * its enabling rule.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.activities.ApprovalActionsActivity;

/**
 * Re-checks the submit button when the approval justification changes.
 */
public class JustificationTextWatcher implements TextWatcher {
    public final ApprovalActionsActivity owner;

    public JustificationTextWatcher(ApprovalActionsActivity owner) {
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
        // Called once per completed edit, after the Editable already holds the new text.
        owner.updateSubmitButton();
    }
}
