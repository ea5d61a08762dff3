/*
 * Global layout listener that decides whether a collapsible text field needs a show-more control.
 * After layout it hides the label and, when the last line is ellipsized or there are more than
 * three lines, marks the field ellipsized and refreshes the expansion view. It then unregisters
 * itself.
 */
package app.icon;

import android.annotation.SuppressLint;
import android.text.Layout;
import android.view.View;
import android.view.ViewTreeObserver;

import com.zaldetra.myitsm.components.CollapsibleTextField;

public class CollapsibleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * textField
     */
    public final CollapsibleTextField textField;

    /**
     * Constructor
     *
     * @param collapsibleTextField {@link CollapsibleTextField}
     */
    public CollapsibleLayoutListener(CollapsibleTextField collapsibleTextField) {
        textField = collapsibleTextField;
    }

    /**
     * onGlobalLayout Method. <br/>
     */
    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        CollapsibleTextField.getShowMoreLabel(textField).setVisibility(View.GONE);
        Layout layout = CollapsibleTextField.getContentView(textField).getLayout();
        // With no layout yet, the listener stays registered and tries again on the next layout
        // pass.
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 0)
                if (layout.getEllipsisCount(lines - 1) > 0 || lines > 3) {
                    CollapsibleTextField.setEllipsized(textField, true);
                    CollapsibleTextField.refreshExpansionView(textField);
                }

            // Removal happens only once a layout exists, so the check completes a single time per
            // registration. removeOnGlobalLayoutListener needs API 16, which the NewApi
            // suppression covers.
            CollapsibleTextField.getContentView(textField).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
