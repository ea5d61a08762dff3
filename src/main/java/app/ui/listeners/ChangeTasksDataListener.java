/*
 * Builds the task phase spinner of a change tasks screen from the loaded phases. A synthetic "all"
 * entry goes ahead of the phases from the first response, and the list is sorted by sort order. It
 * is then wrapped in a SpinnerMetadataAdapter and set on the fragment's spinner. The spinner then
 * moves to the ticket's current phase, that phase becomes the fragment's selected phase, and the
 * task list is refreshed. onFinished dismisses the fragment's progress dialog whatever the
 * outcome.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.TaskPhaseItem;
import com.zaldetra.myitsm.data.model.response.TaskPhaseResponse;
import com.zaldetra.myitsm.fragments.ChangeTasksFragment;

import app.adapters.SpinnerMetadataAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Fills the task phase spinner of a ChangeTasksFragment with the loaded task phases.
 */
public class ChangeTasksDataListener extends DataListener<TaskPhaseResponse[]> {

    public final ChangeTasksFragment fragment;

    public ChangeTasksDataListener(ChangeTasksFragment host) {
        this.fragment = host;
    }

    @Override
    public void onDataReceived(TaskPhaseResponse[] data) {
        if (data != null && data.length > 0) {
            final List<Object> taskPhases = new ArrayList<>();
            // The "all" item carries only a localized name, so where it lands after sorting
            // depends on the sort order a fresh TaskPhaseItem holds.
            final TaskPhaseItem allFilterSpinnerItem = new TaskPhaseItem();
            allFilterSpinnerItem.setName(fragment.getActivity().getString(R.string.all));
            taskPhases.add(allFilterSpinnerItem);
            taskPhases.addAll(Arrays.asList(data[0].items));

            Collections.sort(taskPhases, new TaskPhaseSortOrderComparator(this));

            ChangeTasksFragment.setPhaseAdapter(fragment, new SpinnerMetadataAdapter(fragment.getActivity(),
                    android.R.layout.simple_spinner_item, taskPhases, ChangeTasksFragment.getPhaseSpinner(fragment)));
            ChangeTasksFragment.getPhaseSpinner(fragment).setAdapter(ChangeTasksFragment.getPhaseAdapter(fragment));
            // The position comes from the ticket's task phase id. That one position drives both
            // the spinner selection and the fragment's selected phase, so the two stay in step.
            final int position = ChangeTasksFragment.getPhaseAdapter(fragment)
                    .findPosition(ChangeTasksFragment.getTicketItem(fragment).getTaskPhaseId());
            ChangeTasksFragment.getPhaseSpinner(fragment).setSelection(position);
            ChangeTasksFragment.setSelectedPhase(fragment,
                    (TaskPhaseItem) ChangeTasksFragment.getPhaseAdapter(fragment).getItem(position));
            ChangeTasksFragment.refreshList(fragment);
        }
    }

    @Override
    public void onFinished() {
        ChangeTasksFragment.getProgressDialog(fragment).dismiss();
    }

    @Override
    public boolean onError(Throwable e) {
        return false;
    }

}
