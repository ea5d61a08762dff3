/*
 * Fills PhaseUpdateFragment's phase list from the first response element and then repopulates its
 * spinner. It walks the items in ascending sort order, records the original phase, and keeps only
 * the phases from the one matching the fragment's phase name onward. onError returns false and
 * does nothing else.
 */
package app.asset.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.TaskPhaseItem;
import com.zaldetra.myitsm.data.model.response.TaskPhaseResponse;
import com.zaldetra.myitsm.fragments.edit.PhaseUpdateFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class PhaseLoadListener extends DataListener<TaskPhaseResponse[]> {

    public final PhaseUpdateFragment fragment;


    public PhaseLoadListener(PhaseUpdateFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onDataReceived(TaskPhaseResponse[] response) {
        if (response != null && response.length > 0) {
            // Creates the list on first use, then clears it so a repeated load replaces the
            // entries instead of appending to them.
            if (PhaseUpdateFragment.getPhases(fragment) == null) PhaseUpdateFragment.setPhases(fragment, new ArrayList<>());
            PhaseUpdateFragment.getPhases(fragment).clear();
            // phases are collected starting from the matching one, in sort order
            boolean collectPhases = false;
            ArrayList<TaskPhaseItem> itemsTemp = new ArrayList<>(Arrays.asList(response[0].items));
            // Sorts a copy, so response[0].items keeps server order; sort orders 3, 1, 2 are
            // walked as 1, 2, 3.
            Collections.sort(itemsTemp, (lhs, rhs) -> lhs.getSortOrder() - rhs.getSortOrder());

            for (TaskPhaseItem tpi : itemsTemp) {
                // A match on the extra-params guid sets the original phase but does not start
                // collecting.
                if (PhaseUpdateFragment.getExtraParams(fragment) != null && PhaseUpdateFragment.getExtraParams(fragment).equals(tpi.getGuid())) {
                    PhaseUpdateFragment.setOriginalPhase(fragment, tpi);
                }
                // Collecting starts only while the fragment has no original phase yet. For
                // example, with sorted phases A, B, C, the name matching B's guid and no earlier
                // match, the list becomes B, C.
                if (PhaseUpdateFragment.getPhaseName(fragment) != null && PhaseUpdateFragment.getOriginalPhase(fragment) == null && PhaseUpdateFragment.getPhaseName(fragment).equals(tpi.getGuid())) {
                    collectPhases = true;
                    PhaseUpdateFragment.setOriginalPhase(fragment, tpi);
                }
                if (collectPhases) {
                    PhaseUpdateFragment.getPhases(fragment).add(tpi);
                }
            }
            fragment.populateSpinner();
        }
    }

    @Override
    public boolean onError(Throwable error) {
        return false;
    }
}
