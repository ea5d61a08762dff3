/*
 * Reacts to a type picked in the dialog's type spinner. It stores the position as the type
 * selection and updates the search hint. For some foundation types it also hides the options view
 * and switches the dialog's loader. From the second selection on, it clears the search text and
 * notifies the dialog, so the first callback, which a Spinner fires when it is laid out, leaves
 * any existing search intact.
 */
package app.filter.dialog.block.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.FoundationType;
import com.zaldetra.myitsm.dialogs.filter.block.MultiChoiceWithOptionDialog;

public class MultiChoiceSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final MultiChoiceWithOptionDialog dialog;
    public final View optionsView;
    /**
     * False until the first onItemSelected call; it is set once and never reset here.
     */
    public boolean hasSelectedBefore;

    public MultiChoiceSpinnerListener(MultiChoiceWithOptionDialog dialog, View optionsView) {
        this.dialog = dialog;
        this.optionsView = optionsView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is written to the dialog state before selectedTypeOf is called below.
        MultiChoiceWithOptionDialog.getState(dialog).typeSelection = position;
        MultiChoiceWithOptionDialog.getSearchText(dialog)
                .setHint(dialog.getString(R.string.search_view_hint, MultiChoiceWithOptionDialog.getFilterCriteria(dialog).searchHintText));

        FoundationType type = MultiChoiceWithOptionDialog.selectedTypeOf(dialog);
        if (type != null) {
            // Cases follow the declaration order of FoundationType
            switch (type.ordinal()) {
                // Ordinals 0 and 2 also swap in the person or organization loader, and ordinal 4
                // only hides the options view. Any other ordinal leaves the view's visibility as
                // it was.
                case 0:
                    optionsView.setVisibility(View.GONE);
                    MultiChoiceWithOptionDialog.applyPersonLoader(dialog);
                    break;
                case 2:
                    optionsView.setVisibility(View.GONE);
                    MultiChoiceWithOptionDialog.applyOrganizationLoader(dialog);
                    break;
                case 4:
                    optionsView.setVisibility(View.GONE);
                    break;
            }
        }

        // The search text is only cleared from the second selection on
        if (hasSelectedBefore) {
            // The text is cleared before onTypeSelected, so the dialog sees an empty search when
            // it handles the new type.
            MultiChoiceWithOptionDialog.getSearchText(dialog).setText("");
            MultiChoiceWithOptionDialog.onTypeSelected(dialog);
        } else {
            hasSelectedBefore = true;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
