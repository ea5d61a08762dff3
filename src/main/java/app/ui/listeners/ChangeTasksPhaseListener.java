/*
 * Switches the change task list to the phase picked in a spinner and refreshes the list.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.data.model.TaskPhaseItem;
import com.zaldetra.myitsm.fragments.ChangeTasksFragment;

public class ChangeTasksPhaseListener implements AdapterView.OnItemSelectedListener {
    public final ChangeTasksFragment fragment;

    public ChangeTasksPhaseListener(ChangeTasksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, View view, int position, long id) {
        // While selectedPhase is null, the pick is ignored and the list is not refreshed, so a
        // phase must already be set for this listener to act.
        if (fragment.selectedPhase != null) {
            ChangeTasksFragment.setSelectedPhase(fragment, (TaskPhaseItem) parent.getItemAtPosition(position));
            ChangeTasksFragment.refreshList(fragment);
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
        // nothing to do
    }
}
