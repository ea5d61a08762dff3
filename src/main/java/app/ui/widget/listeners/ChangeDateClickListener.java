/*
 * Forwards a tap on a change-date widget to the widget's listener as a bundle describing the
 * field. The bundle holds the field id, the date range, the custom field metadata's name as the
 * action type, its data type, and the metadata itself. Before building it, the metadata and the
 * tapped view are passed through the widget.
 */
package app.ui.widget.listeners;

import android.os.Bundle;
import android.view.View;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.components.widget.ChangeDateWidget;

public class ChangeDateClickListener implements View.OnClickListener {
    public final ChangeDateWidget widget;

    public ChangeDateClickListener( final ChangeDateWidget widget) {this.widget = widget;}

    @Override
    public void onClick(final View view) {
        if (widget.listener != null) {
            ChangeDateWidget.passThroughMetadata(widget, widget.getCustomFieldMetadata());
            ChangeDateWidget.passThroughView(widget, view);
            final Bundle args = new Bundle();
            args.putString("extraId", widget.fieldId);
            args.putSerializable("extraParams", ChangeDateWidget.getDateRange(widget));
            args.putString("ui_action_type", widget.getCustomFieldMetadata().getName());
            args.putString("extraFieldType", widget.getCustomFieldMetadata().getDataType());
            args.putSerializable("custom_field",
                    widget.getCustomFieldMetadata());
            widget.listener.onValue(args);
        } else {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(ChangeDateWidget.getLogTag(widget)
                        + " onDateClick, uiAction is null");
            }
        }
    }
}
