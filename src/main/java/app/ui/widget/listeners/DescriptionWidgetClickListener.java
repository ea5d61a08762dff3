/*
 * Reacts to an attachment being removed from the attachments adapter by asking the description
 * widget to refresh its add button; the removed view passed in is not used.
 */
package app.ui.widget.listeners;

import android.view.View;

import app.adapters.AttachmentsAdapter;

import com.zaldetra.myitsm.components.widget.DescriptionWidget;

public class DescriptionWidgetClickListener implements AttachmentsAdapter.OnAttachmentRemovedListener {
    public final DescriptionWidget descriptionWidget;

    public DescriptionWidgetClickListener(DescriptionWidget descriptionWidget) {
        this.descriptionWidget = descriptionWidget;
    }

    @Override
    public void onRemove(View v) {
        descriptionWidget.updateAddButton();
    }
}
