/*
 * On attach, takes the sibling placed just before the watched view in its parent as the field's
 * label. Only when that sibling is a TextView does it pass it to showRequiredError and then call
 * uncheckOthers on the stored layout.
 */
package app.ui.widget.listeners;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetra.myitsm.components.widget.CheckBoxFlyField;

public class CheckBoxFlyFieldAttachListener implements View.OnAttachStateChangeListener {
    public final CheckBoxFlyField checkBoxField;
    public final LinearLayout layout;

    public CheckBoxFlyFieldAttachListener(CheckBoxFlyField checkBoxField, LinearLayout layout) {
        this.checkBoxField = checkBoxField;
        this.layout = layout;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // When the view is its parent's first child, the lookup asks for index -1, which
        // getChildAt answers with null, so the check below does nothing.
        final View labelTv = ((ViewGroup) v.getParent()).getChildAt(((ViewGroup) v.getParent()).indexOfChild(v) - 1);

        if (labelTv instanceof TextView) {
            checkBoxField.showRequiredError(labelTv, true);
            checkBoxField.uncheckOthers(layout);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {

    }
}
