/*
 * Watches a min/max text field in a MinMaxChoiceDialog. On each change it passes the criterion's
 * MinMaxObject and the field's view holder to dialog.saveMinMax. The before and after callbacks do
 * nothing, so the save happens only in onTextChanged.
 */
package app.filter.dialog.block.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.data.model.response.MinMaxObject;
import com.zaldetra.myitsm.dialogs.filter.block.MinMaxChoiceDialog;

import app.filter.base.ChoiceBlock.Criterion;

public class MinMaxTextWatcher implements TextWatcher {

    public final MinMaxChoiceDialog dialog;
    public final Criterion item;
    public final MinMaxChoiceDialog.MinMaxViewHolder choice;

    public MinMaxTextWatcher(MinMaxChoiceDialog dialog, Criterion item, MinMaxChoiceDialog.MinMaxViewHolder choice) {
        this.dialog = dialog;
        this.item = item;
        this.choice = choice;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the criterion's first value is checked, so values must hold at least one entry. Any
        // other first value makes the edit be ignored.
        Object choiceObject = item.values.get(0);
        if (choiceObject instanceof MinMaxObject) {
            dialog.saveMinMax(((MinMaxObject) choiceObject), choice);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
