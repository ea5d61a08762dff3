/*
 * Watches the summary text on the change basic-details step. After each edit it updates the
 * wizard's BASIC icon and the summary field's validation state; the other two callbacks are empty.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.WizardProgressBar;
import com.zaldetra.myitsm.fragments.ChangeBasicDetailsFragment;

import app.util2.TicketHelper;

public class BasicDetailsTextWatcher implements TextWatcher {
    public final ChangeBasicDetailsFragment fragment;

    public BasicDetailsTextWatcher(ChangeBasicDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (fragment.panelHost != null) {
            // The icon is marked when the edited text s is empty, so clearing the field marks it.
            // The check below reads summaryTextView directly.
            fragment.panelHost.setIconMarked(WizardProgressBar.IconType.BASIC, s.toString().isEmpty());
        }

        // A blank summary gets the required-field error. Otherwise the field is capped at 100
        // characters.
        if (TicketHelper.isNullOrBlank(fragment.summaryTextView.getText())) {
            fragment.summaryTextView.setError(fragment.getResources().getString(R.string.required_field));
        } else {
            fragment.setFieldMaxLength(fragment.summaryTextView, 100);
        }
    }
}
