/*
 * Starts a related-items search when the search input reports a search action or an Enter key
 * press. The keyboard is hidden before AddRelatedItemsFragment.search runs.
 */
package app.ui.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.zaldetra.myitsm.fragments.AddRelatedItemsFragment;

import app.util2.ViewStyler;

public class AddRelatedItemsEditorListener implements TextView.OnEditorActionListener {
    public final AddRelatedItemsFragment fragment;

    public AddRelatedItemsEditorListener(AddRelatedItemsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Enter counts only on ACTION_DOWN, so the key-up that follows is not consumed and one
        // press searches once. The event may be null for IME actions, hence the null check.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                ) {
            ViewStyler.hideKeyboard(AddRelatedItemsFragment.getSearchInput(fragment));
            fragment.search();
            // Returning true consumes the action, so the editor takes no further action of its
            // own.
            return true;
        }
        return false;
    }
}
