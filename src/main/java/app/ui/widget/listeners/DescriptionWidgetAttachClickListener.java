/*
 * Turns a click into a pickup-attachment request: when the widget's context implements
 * ValueListener, it receives a Bundle whose ui_action_type is action_pickup_attachment.
 */
package app.ui.widget.listeners;

import android.os.Bundle;
import android.view.View;

import app.callbacks.ValueListener;

import com.zaldetra.myitsm.components.widget.DescriptionWidget;

public class DescriptionWidgetAttachClickListener implements View.OnClickListener {
    public final DescriptionWidget descriptionWidget;

    public DescriptionWidgetAttachClickListener(DescriptionWidget descriptionWidget) {
        this.descriptionWidget = descriptionWidget;
    }

    @Override
    public void onClick(View v) {
        // The context itself is the receiver, so a host context that does not implement
        // ValueListener ignores the click without error.
        if (descriptionWidget.getContext() instanceof ValueListener) {
            ValueListener listener = (ValueListener) descriptionWidget.getContext();
            Bundle paramsBundle = new Bundle();
            paramsBundle.putString("ui_action_type", "action_pickup_attachment");
            listener.onValue(paramsBundle);
        }
    }
}
