/*
 * Handler that runs the auto-complete view's default filtering when a message arrives. It passes
 * the message's obj as the text and arg1 as the extra argument.
 */
package app.icon;

import android.os.Handler;
import android.os.Message;

import com.zaldetra.myitsm.components.BaseCustomAutoCompleteTextView;

public class AutoCompleteHandler2 extends Handler {

    /**
     * Data
     */
    public final BaseCustomAutoCompleteTextView autoCompleteView;

    /**
     * Constructor
     *
     * @param autoCompleteTextView {@link BaseCustomAutoCompleteTextView}
     */
    public AutoCompleteHandler2(BaseCustomAutoCompleteTextView autoCompleteTextView) {
        this.autoCompleteView = autoCompleteTextView;
    }

    /**
     * handleMessage Method. <br/>
     */
    @Override
    public void handleMessage(Message msg) {
        // msg.obj is cast to CharSequence, so a sender must put text or null there; any other type
        // throws ClassCastException.
        BaseCustomAutoCompleteTextView.performDefaultFiltering(autoCompleteView, (CharSequence) msg.obj, msg.arg1);
    }
}
