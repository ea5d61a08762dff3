/*
 * Asks the hosting activity to open the category editor for a categorization widget. It sends a
 * bundle holding the action type, the current category name, the edit type "category", and a flag
 * saying the request is not from the status fragment.
 */
package app.ui.widget.listeners;

import android.os.Bundle;
import android.view.View;

import app.callbacks.ValueListener;
import app.text.UiHelpers;

import com.zaldetra.myitsm.components.widget.CategorizationWidget;

public class CategoryEditClickListener implements View.OnClickListener {
    public final CategorizationWidget widget;

    public CategoryEditClickListener(final CategorizationWidget widget) {   this.widget = widget;}

    @Override
    public void onClick(final View view) {
        // Only a context that implements ValueListener receives the request; otherwise the click
        // is ignored.
        if (widget.getContext() instanceof ValueListener) {
            ValueListener activity = (ValueListener) widget.getContext();
            Bundle bundle = UiHelpers.createSingleBundle("ui_action_type", "action_edit_category");
            bundle.putString("extraOperation", CategorizationWidget.getCategory(widget).getName());
            bundle.putString("extraEditOperationType", "category");
            bundle.putBoolean("EXTRA_IS_FROM_STATUS_FRAGMENT", false);
            activity.onValue(bundle);
        }
    }
}
