/*
 * Runs a company search on the BroadcastFragment for each message delivered on the given looper,
 * using the text of the message object as the query.
 */
package app.ui.listeners;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaldetra.myitsm.fragments.BroadcastFragment;

public class BroadcastHandler extends Handler {

    public final BroadcastFragment fragment;

    public BroadcastHandler(BroadcastFragment fragment, Looper main) {
        super(main);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        Object query = msg.obj;
        // A message with no object searches with an empty string.
        String searchText = query != null ? query.toString() : "";
        fragment.searchCompanies(searchText);
    }
}
