package app.ui.listeners;

import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.fragments.AssigneeUpdateFragment;

import app.adapters.AssigneeAdapter;

public class AssigneeSelectionCallback implements AssigneeAdapter.SelectionListener {

    public final AssigneeUpdateFragment fragment;

    public AssigneeSelectionCallback(AssigneeUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectionChanged() {
        // Without an adapter the change is ignored. Otherwise the person at selectedPosition is
        // stored and scrolled to, and the save state follows that selection.
        if (fragment.assigneeAdapter != null) {
            fragment.selectedPerson = (Person) fragment.assigneeAdapter.getItem(fragment.assigneeAdapter.selectedPosition);
            fragment.assigneeListView.setSelection(fragment.assigneeAdapter.selectedPosition);
            fragment.markDirty();
        }
    }
}
