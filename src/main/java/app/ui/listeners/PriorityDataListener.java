/*
 * Applies a computed priority to the priority-update screen. When the reply is valid and holds a
 * priority name, the spinner moves to that entry. When the name is empty, the spinner resets to
 * its first entry and, for four ticket types, an error toast reports that the priority could not
 * be calculated. An invalid reply leaves the screen unchanged.
 */
package app.ui.listeners;

import android.text.TextUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.PriorityDataResponse;
import com.zaldetra.myitsm.fragments.IncidentPriorityUpdateFragment;

import app.util2.MessageToaster;
import app.util2.MetadataRepository;

public class PriorityDataListener extends DataListener<PriorityDataResponse[]> {
    public final IncidentPriorityUpdateFragment fragment;

    public PriorityDataListener(IncidentPriorityUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(PriorityDataResponse[] data) {
        if (!MetadataRepository.isInvalidResponse(data)) {
            // Reads only the first item of the first response.
            String priority = data[0].items[0];
            if (!TextUtils.isEmpty(priority)) {
                int position = IncidentPriorityUpdateFragment.getPriorityAdapter(fragment).findPosition(priority);
                // Passing false turns off the selection animation.
                IncidentPriorityUpdateFragment.getPrioritySpinner(fragment).setSelection(position, false);
            } else {
                IncidentPriorityUpdateFragment.getPrioritySpinner(fragment).setSelection(0);
                IncidentPriorityUpdateFragment.getPriorityAdapter(fragment).notifyDataSetChanged();
                // Only incident, workorder, problem and knownerror get the toast; other types
                // reset silently.
                if ("incident".equals(fragment.ticketType)
                        || "workorder".equals(fragment.ticketType)
                        || "problem".equals(fragment.ticketType)
                        || "knownerror".equals(fragment.ticketType)) {
                    MessageToaster.showError(fragment.getActivity(), fragment.getString(R.string
                            .priority_calculation_error_msg));
                }
            }
        }
    }
}
