/*
 * When the name autocomplete field is cleared, resets the name view, drops the selected person and
 * then refreshes the save button.
 */
package app.relations;

import com.zaldetra.myitsm.components.BaseCustomAutoCompleteTextView;
import com.zaldetra.myitsm.fragments.customiz.PersonNameUpdateFragment;

public class AutoCompleteClearListener implements BaseCustomAutoCompleteTextView.OnClearListener {

    public final PersonNameUpdateFragment fragment;

    public AutoCompleteClearListener(PersonNameUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClear() {
        fragment.nameView.reset();
        fragment.selectedPerson = null;
        // This call comes last, so updateSaveButton runs with selectedPerson already null.
        fragment.updateSaveButton();
    }
}
