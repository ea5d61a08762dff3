/*
 * Passes the metric objects of the first item of the first stats response to the my-assignments
 * dashboard fragment.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.StatsMetrics;
import com.zaldetra.myitsm.data.model.response.StatsResponse;
import com.zaldetra.myitsm.fragments.DashboardMyAssignmentsFragment;

public class StatsListener extends DataListener<StatsResponse[]> {

    public final DashboardMyAssignmentsFragment fragment;

    public StatsListener(DashboardMyAssignmentsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onDataReceived(StatsResponse[] response) {
        // Only response[0].items[0] is read, and any further responses or items are ignored.
        StatsMetrics[] objects = response[0].items[0].objects;

        fragment.onStatsLoaded(objects);
    }
}
