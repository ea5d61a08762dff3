/*
 * Debounces typing in the assignee search box. Each change stores the text and restarts a 750 ms
 * delayed message on the fragment's handler, while a submit filters at once.
 */
package app.ui.listeners;

import android.text.TextUtils;
import android.widget.SearchView;

import com.zaldetra.myitsm.fragments.AssigneeUpdateFragment;

public class AssigneeSearchListener implements SearchView.OnQueryTextListener {
    public final AssigneeUpdateFragment fragment;

    public AssigneeSearchListener(AssigneeUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        fragment.searchText = newText;
        // uncheck to me checkbox if search box is empty
        if (TextUtils.isEmpty(fragment.searchText) && fragment.assignToMe) {
            // Clearing the box while assign-to-me is on only turns that option off; no delayed
            // filter is queued on this path.
            fragment.assignToMe = false;
            fragment.assignToMeCheckBox.setChecked(false);
        } else {
            // Don't fire the callback for every input, but aggregate
            // requests into one message
            fragment.handler.removeMessages(100);
            fragment.handler.sendMessageDelayed(
                fragment.handler.obtainMessage(100, newText),
                750L);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        fragment.filterAssigneeList();
        // Returning false lets SearchView also apply its default submit handling.
        return false;
    }
}
