/*
 * Debounces typing in a widget field and disables saving in a DrawerActivity on each change. While
 * the widget's trigger flag is off, the text goes straight to onFieldTextChanged and the flag is
 * turned on. Once it is on, the text is posted to the widget's handler under keyInput with a
 * one-second delay.
 */
package app.ui.widget.listeners;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.activities.DrawerActivity;
import com.zaldetra.myitsm.components.widget.FlyWidget;

public class FlyWidgetTextWatcher implements TextWatcher {
    public final FlyWidget flyWidget;

    public FlyWidgetTextWatcher(FlyWidget flyWidget) {
        this.flyWidget = flyWidget;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing a, b and c within one second leaves only the message carrying abc, because each
        // change removes the message posted before it.
        FlyWidget.getHandler(flyWidget).removeCallbacksAndMessages(null);

        if (!FlyWidget.isTriggerValueChange(flyWidget)) {
            FlyWidget.onFieldTextChanged(flyWidget,s.toString());
            FlyWidget.setTriggerValueChange(flyWidget, true);
        } else {
            final Message msg = FlyWidget.getHandler(flyWidget).obtainMessage();
            final String key = s.toString();
            // Bundle the input key to next sendMessageDelayed
            final Bundle bundle = new Bundle();
            bundle.putString("keyInput", key);
            msg.setData(bundle);
            FlyWidget.getHandler(flyWidget).sendMessageDelayed(msg, 1000);
        }
        final Context context = flyWidget.getContext();
        if (context instanceof DrawerActivity) {
            ((DrawerActivity) context).setSaveEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
