/*
 * Opens the attachment behind a tapped list row: the row position indexes the widget's attachment
 * adapter list, and FileUtils opens it using the widget's field type.
 */
package app.ui.widget.listeners;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import app.util2.FileUtils;

import com.zaldetra.myitsm.components.widget.DescriptionWidget;
import com.zaldetra.myitsm.data.model.Attachment;

public class DescriptionWidgetItemClickListener implements AdapterView.OnItemClickListener {
    public final DescriptionWidget descriptionWidget;

    public DescriptionWidgetItemClickListener(DescriptionWidget descriptionWidget) {
        this.descriptionWidget = descriptionWidget;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Attachment attachment = descriptionWidget.attachmentAdapter.attachments.get(position);
        // openAttachment needs an Activity, so when the widget's context is not one, the tap is
        // ignored after the lookup.
        if (descriptionWidget.getContext() instanceof Activity) {
            FileUtils.openAttachment(attachment, descriptionWidget.fieldType, (Activity) descriptionWidget.getContext());
        }
    }
}
