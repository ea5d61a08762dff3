/*
 * Applies the priority from the first item of the first response to the activity, but only when
 * ticketToPrioritize is set. When the request finishes, the wait dialog is closed if it exists and
 * is showing.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.SmartRecordActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.PriorityDataResponse;

public class SmartRecordPriorityListener extends DataListener<PriorityDataResponse[]> {
    public final SmartRecordActivity activity;

    public SmartRecordPriorityListener(SmartRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(PriorityDataResponse[] data) {
        // A null or empty array, or a first element with null or no items, ends handling without
        // touching the activity.
        if (data == null) {
            // No data exists.
            return;
        }
        if (data.length <= 0) {
            // No data exists.
            return;
        }
        if (data[0].items == null) {
            // No data exists.
            return;
        }
        if (data[0].items.length <= 0) {
            // No data exists.
            return;
        }
        if (activity.ticketToPrioritize != null) {
            activity.applyPriority(data[0].items[0]);
        }
    }

    @Override
    public void onFinished() {
        if (activity.waitDialog != null && activity.waitDialog.isShowing()) {
            activity.waitDialog.dismiss();
        }
    }
}
