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
        // stored and scrolled to, and the fragment finishes with that selection.
        if (AssigneeUpdateFragment.getAssigneeAdapter(fragment) != null) {
            AssigneeUpdateFragment.setSelectedPerson(fragment, (Person) AssigneeUpdateFragment.getAssigneeAdapter(fragment).getItem(AssigneeUpdateFragment.getAssigneeAdapter(fragment).selectedPosition));
            AssigneeUpdateFragment.getAssigneeListView(fragment).setSelection(AssigneeUpdateFragment.getAssigneeAdapter(fragment).selectedPosition);
            fragment.finishWithSelection();
        }
    }
}
