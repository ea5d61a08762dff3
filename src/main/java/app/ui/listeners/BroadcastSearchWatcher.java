/*
 * Watches the broadcast audience text field and schedules a delayed search on the fragment's
 * handler once at least three characters are typed. Each edit closes the open drop-down, clears
 * any pending message 100 and posts a new one that carries the current text after 750 ms.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.fragments.BroadcastFragment;

public class BroadcastSearchWatcher implements TextWatcher {
    public final BroadcastFragment fragment;

    public BroadcastSearchWatcher(BroadcastFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        BroadcastFragment.getAudienceField(this.fragment).dismissDropDown();
        // Text shorter than three characters returns before the handler is touched, so no new
        // search is queued for it.
        if(editable.length() < 3) {
            return;
        }

        // Debounce the search so it only runs after typing pauses.
        BroadcastFragment.getHandler(this.fragment).removeMessages(100);
        BroadcastFragment.getHandler(this.fragment).sendMessageDelayed(BroadcastFragment.getHandler(this.fragment).obtainMessage(100, editable.toString()), 750);
        BroadcastFragment.getAudienceField(this.fragment).setTag(null);
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }
}
