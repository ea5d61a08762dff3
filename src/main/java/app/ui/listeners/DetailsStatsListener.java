/*
 * Stores the stats for one recorder details entry and redraws the list. Only the objects of the
 * first item of the first response are used, cast to StatsMetrics[]. The adapter is then notified
 * so that rows bound to this DetailsItem show the new metrics.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.StatsMetrics;
import com.zaldetra.myitsm.data.model.response.StatsResponse;
import com.zaldetra.myitsm.fragments.RecorderDetailsFragment;
import com.zaldetra.myitsm.smartrecorder.DetailsItem;

public class DetailsStatsListener extends DataListener<StatsResponse[]> {
    public final RecorderDetailsFragment fragment;
    public final DetailsItem detailsItem;

    public DetailsStatsListener(RecorderDetailsFragment recorderDetailsFragment, DetailsItem detailsItem) {
        this.fragment = recorderDetailsFragment;
        this.detailsItem = detailsItem;
    }

    @Override
    public void onDataReceived(StatsResponse[] statsResponses) {
        this.detailsItem.setStatsMetrics((StatsMetrics[]) statsResponses[0].items[0].objects);
        this.fragment.adapter.notifyDataSetChanged();
    }
}
