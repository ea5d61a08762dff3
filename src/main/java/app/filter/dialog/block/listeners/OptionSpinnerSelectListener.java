/*
 * Reacts to a spinner selection in a MultiChoiceWithOptionDialog. It clears the search text, lets
 * the dialog react through onTypeSelected, and records the chosen position as the state's
 * organizationSelection.
 */
package app.filter.dialog.block.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.dialogs.filter.block.MultiChoiceWithOptionDialog;

public class OptionSpinnerSelectListener implements AdapterView.OnItemSelectedListener {

    public final MultiChoiceWithOptionDialog dialog;

    public OptionSpinnerSelectListener(MultiChoiceWithOptionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
        MultiChoiceWithOptionDialog.getSearchText(dialog).setText("");
        MultiChoiceWithOptionDialog.onTypeSelected(dialog);
        // The position is stored after onTypeSelected, so during that call the state still holds
        // the previous selection.
        MultiChoiceWithOptionDialog.getState(dialog).organizationSelection = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        // do nothing
    }
}
