/*
 * Handles a click on one criterion row of a filter-in-lines block. It sets the row's checkbox to
 * the opposite of the criterion's current state, then toggles the criterion so both agree.
 */
package app.filter.dialog.listeners;

import android.view.View;

import com.zaldetra.myitsm.dialogs.filter.FilterInLinesDialog;
import com.zaldetra.myitsm.dialogs.filter.block.MultiChoiceDialog;

import app.filter.base.ChoiceBlock.Criterion;

public class MultiChoiceItemClickListener implements View.OnClickListener {

    public final MultiChoiceDialog.ItemViewHolder choice;
    public final Criterion item;

    public MultiChoiceItemClickListener(FilterInLinesDialog.FilterBlockAdapter filterBlockAdapter, MultiChoiceDialog.ItemViewHolder choice, Criterion item) {
        this.choice = choice;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Swapping these two lines would set the checkbox from the already toggled value, leaving
        // it unchanged.
        choice.checkBox.setChecked(!item.checked);
        item.toggle();
    }
}
