/*
 * Watches the global search field: it toggles the clear button, debounces suggestion requests and
 * clears the search when the field becomes empty.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.zaldetra.myitsm.activities.GlobalSearchActivity;

public class GlobalSearchTextWatcher implements TextWatcher {

    public final GlobalSearchActivity activity;

    public GlobalSearchTextWatcher(GlobalSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // NOP
    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        // While typeahead is disabled, neither the clear button nor any request is updated.
        if (activity.disableTypeahead) {
            return;
        }

        final boolean hasText = (s != null && s.length() > 0);
        GlobalSearchActivity.closeButtonOf(activity).setVisibility(hasText ? View.VISIBLE : View.INVISIBLE);

        // Requests start at three characters. Removing the pending runnable first restarts the 500
        // ms wait, so typing "abcd" quickly fires one update 500 ms after the "d".
        if (s != null && s.length() >= 3) {
            GlobalSearchActivity.handlerOf(activity).removeCallbacks(GlobalSearchActivity.updateRunnableOf(activity));
            GlobalSearchActivity.handlerOf(activity).postDelayed(GlobalSearchActivity.updateRunnableOf(activity), 500);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Emptying the field clears the search even while typeahead is disabled, because this
        // check has no such gate.
        if (s != null && s.length() == 0) {
            GlobalSearchActivity.clearSearch(activity);
        }
    }

}
