/*
 * A RadioGroup that, once attached to a window, takes its preceding sibling in the parent as the
 * field label and calls showRequiredError on it.
 */
package app.ui.widget.listeners;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import app.text.UiHelpers;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.components.widget.RadioFlyField;

public class RadioFlyFieldGroup extends RadioGroup {
    public final RadioFlyField radioField;

    public RadioFlyFieldGroup(RadioFlyField radioField, Context context) {
        super(context);
        this.radioField = radioField;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {
            final View labelTv = ((ViewGroup) getParent()).getChildAt(((ViewGroup) getParent()).indexOfChild(this) - 1);
            // getCheckedRadioButtonId returns -1 when nothing is checked, so an empty group passes
            // true and a group with a checked button passes false.
            radioField.showRequiredError(labelTv, getCheckedRadioButtonId() == -1);
        } catch (Exception e) {
            // Errors are swallowed and logged only when SmartItUtils.loggingEnabled is set.
            if (SmartItUtils.loggingEnabled) {
                UiHelpers.logError(new StringBuilder(), RadioFlyField.className, ", onAttachedToWindow ", SmartItUtils.logger, e);
            }
        }
    }
}
