/*
 * Passes search text queued in a Message to the person view's onSearchTextChanged, on the
 * handler's thread.
 */
package app.icon;

import android.os.Handler;
import android.os.Message;

import com.zaldetra.myitsm.components.PersonAutoCompleteTextView;

public class PersonHandler extends Handler {

    public final PersonAutoCompleteTextView view;

    public PersonHandler(PersonAutoCompleteTextView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // A message with null obj becomes the empty string, so the view never receives null.
        this.view.onSearchTextChanged(msg.obj != null ? msg.obj.toString() : "");
    }
}
