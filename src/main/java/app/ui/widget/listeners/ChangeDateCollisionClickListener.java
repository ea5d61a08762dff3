/*
 * Forwards a tap on the collision area of a change-date widget to the widget's listener. The
 * bundle holds the action type "clickCollision", the field id, the collision request, whether
 * collision dates were edited, and the custom field's data type and metadata.
 */
package app.ui.widget.listeners;

import android.os.Bundle;
import android.view.View;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.components.widget.ChangeDateWidget;

public class ChangeDateCollisionClickListener implements View.OnClickListener {
    public final ChangeDateWidget widget;

    public ChangeDateCollisionClickListener( final ChangeDateWidget widget) {this.widget = widget;}

    @Override
    public void onClick(final View view) {
        if (widget.listener != null) {
            final Bundle args = new Bundle();
            args.putString("extraId", widget.fieldId);
            args.putSerializable("extraParams", ChangeDateWidget.getCollisionRequest(widget));
            // The edited flag from isCollisionDatesEdited is stored under the key
            // "extra_date_cleared".
            args.putBoolean("extra_date_cleared",
                    ChangeDateWidget.isCollisionDatesEdited(widget));
            args.putString("ui_action_type",
                    "clickCollision");
            args.putString("extraFieldType",
                    widget.getCustomFieldMetadata().getDataType());
            args.putSerializable("custom_field",
                    widget.getCustomFieldMetadata());
            widget.listener.onValue(args);
        } else {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(ChangeDateWidget.getLogTag(widget)
                        + " onCollisionClick, uiAction is null");
            }
        }
    }
}
