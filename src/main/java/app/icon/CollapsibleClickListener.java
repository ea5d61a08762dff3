/*
 * Click handler that flips a collapsible text field's expanded flag. Only when the content is
 * marked ellipsized does it also show the show-more label and restyle the content.
 */
package app.icon;

import android.text.TextUtils;
import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.CollapsibleTextField;

public class CollapsibleClickListener implements View.OnClickListener {

    /**
     * textField
     */
    public final CollapsibleTextField textField;

    /**
     * Constructor
     *
     * @param collapsibleTextField {@link CollapsibleTextField}
     */
    public CollapsibleClickListener(CollapsibleTextField collapsibleTextField) {
        textField = collapsibleTextField;
    }

    /**
     * onClick Method. <br/>
     */
    @Override
    public void onClick(View v) {
        CollapsibleTextField.setExpanded(textField, !CollapsibleTextField.isExpanded(textField));
        // Content that is not marked ellipsized keeps its label and layout unchanged, and only the
        // flag flips.
        if (CollapsibleTextField.isEllipsized(textField)) {
            CollapsibleTextField.getShowMoreLabel(textField).setVisibility(View.VISIBLE);
            // The flag has already been flipped. A true flag gives three lines with an end
            // ellipsis and the show-more text; a false flag gives unlimited lines, no ellipsis and
            // the show-less text.
            if (CollapsibleTextField.isExpanded(textField)) {
                CollapsibleTextField.getShowMoreLabel(textField).setText(R.string.show_more);
                CollapsibleTextField.getContentView(textField).setMaxLines(3);
                CollapsibleTextField.getContentView(textField).setEllipsize(TextUtils.TruncateAt.END);
            } else {
                CollapsibleTextField.getShowMoreLabel(textField).setText(R.string.show_less);
                CollapsibleTextField.getContentView(textField).setMaxLines(Integer.MAX_VALUE);
                CollapsibleTextField.getContentView(textField).setEllipsize(null);
            }
        }
    }
}
