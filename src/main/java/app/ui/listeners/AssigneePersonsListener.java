/*
 * Handles the person list loaded for assignee selection. It logs the count, sets the fragment's
 * type-ahead mode and result message from the first response, then hands the persons to the
 * fragment.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.response.SupportGroupPersonResponse;
import com.zaldetra.myitsm.fragments.AssigneeUpdateFragment;

import app.util.SmartItUtils;

public class AssigneePersonsListener extends DataListener<SupportGroupPersonResponse[]> {
    public final AssigneeUpdateFragment fragment;

    public AssigneePersonsListener(AssigneeUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(SupportGroupPersonResponse[] response) {
        //noinspection ConstantConditions
        if (response != null) {
            // Counts the persons of the first item; the objects array is cast to Person[] to read
            // its length.
            int totalPersonSearchResults = ((Person[]) response[0].items[0].objects).length;
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{},  Total number of assignees in list totalPersonSearchResults={}", AssigneeUpdateFragment.TAG, totalPersonSearchResults);
            }
            // A truncated result switches to type-ahead search and marks the selected support
            // group as having more elements. An empty one only shows a not-found message and
            // leaves typeAheadSearch as it was.
            if (response[0].isExceedsChunkSize()) {
                // inform the user that there are too many results
                fragment.typeAheadSearch = true;
                fragment.showResultMessage(R.string.info_message_too_many_results);
                if (fragment.selectedSupportGroup != null) {
                    fragment.selectedSupportGroup.hasMoreElements = true;
                }
            } else if (totalPersonSearchResults == 0) {
                // inform the user that no assignee was found
                fragment.showResultMessage(R.string.info_message_assignee_not_found);
            } else {
                fragment.typeAheadSearch = false;
            }
            // Runs for every non-null response, including empty and truncated ones, and passes the
            // truncation flag along.
            fragment.showAssignees(response[0].items[0].objects, response[0].isExceedsChunkSize());
        }
    }
}
