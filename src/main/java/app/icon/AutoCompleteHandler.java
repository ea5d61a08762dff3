/*
 * Delivers text queued in a Message to the networked auto-complete's handleTextChanged, on the
 * handler's thread.
 */
package app.icon;

import android.os.Handler;
import android.os.Message;

import com.zaldetra.myitsm.components.NetworkedAutoComplete;

public class AutoCompleteHandler extends Handler {

    public final NetworkedAutoComplete autoComplete;

    public AutoCompleteHandler(NetworkedAutoComplete autoComplete) {
        this.autoComplete = autoComplete;
    }

    @Override
    public void handleMessage(Message msg) {
        // A message without obj is passed on as the empty string, so handleTextChanged never
        // receives null.
        this.autoComplete.handleTextChanged(msg.obj != null ? msg.obj.toString() : "");
    }
}
