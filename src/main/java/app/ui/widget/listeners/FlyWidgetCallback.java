/*
 * Handles the delayed text-change messages: it reads the text stored under keyInput and passes it
 * to the widget's onFieldTextChanged.
 */
package app.ui.widget.listeners;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zaldetra.myitsm.components.widget.FlyWidget;

public class FlyWidgetCallback implements Handler.Callback {
    public final FlyWidget flyWidget;

    public FlyWidgetCallback(FlyWidget flyWidget) {
        this.flyWidget = flyWidget;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        String key = bundle.getString("keyInput");
        FlyWidget.onFieldTextChanged(flyWidget, key);

        // Returning false lets the Handler's own handleMessage run after this callback as well.
        return false;
    }
}
