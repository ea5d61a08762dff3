/*
 * Click handler that toggles a custom-fields panel. It switches the label text and the visibility
 * of the extra panel, then flips the panel's expanded flag.
 */
package app.icon;

import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.CustomFieldsPanel;

public class CustomFieldsToggleListener implements View.OnClickListener {
    /**
     * Data
     */
    public final CustomFieldsPanel panel;

    /**
     * Constructor
     *
     * @param customFieldsPanel {@link CustomFieldsPanel}
     */
    public CustomFieldsToggleListener(CustomFieldsPanel customFieldsPanel) {
        this.panel = customFieldsPanel;
    }

    /**
     * onClick Method. <br/>
     */
    @Override
    public void onClick(View v) {
        // The flag is read before it is flipped. True shows the extra panel with show-less text,
        // and false hides it with show-more text.
        if (CustomFieldsPanel.isExpanded(panel)) {
            CustomFieldsPanel.getShowMoreLabel(panel).setText(panel.getContext().getString(R.string.show_less));
            CustomFieldsPanel.getCollapsedPanel(panel).setVisibility(View.VISIBLE);
        } else {
            CustomFieldsPanel.getShowMoreLabel(panel).setText(panel.getContext().getString(R.string.show_more));
            CustomFieldsPanel.getCollapsedPanel(panel).setVisibility(View.GONE);
        }
        CustomFieldsPanel.setExpanded(panel, !CustomFieldsPanel.isExpanded(panel));
    }
}
