/*
 * Fills the agile dev tool picker after the tool list loads. It copies the array into the list's
 * DevToolsAdapter and filters to the selected vendor when manual association is off. It then shows
 * a hint naming the ticket type and display id. onFinished hides both progress indicators.
 */
package app.ui.mcsm;

import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.mcsm.MultiCloudCRQAgileDevToolActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.mcsm.MultiCloudCRQAgileDevTools;

import app.adapters.DevToolsAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AgileToolsLoadListener extends DataListener<MultiCloudCRQAgileDevTools[]> {

    public final MultiCloudCRQAgileDevToolActivity activity;

    public AgileToolsLoadListener(MultiCloudCRQAgileDevToolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(MultiCloudCRQAgileDevTools[] listData) {
        // A null or empty reply leaves the list, filter and hint unchanged.
        if (listData != null && listData.length > 0) {
            ArrayList<MultiCloudCRQAgileDevTools> agileTools = new ArrayList<>();
            // The adapter receives a fresh ArrayList instead of the fixed-size list from
            // Arrays.asList.
            agileTools.addAll(Arrays.asList(listData));
            DevToolsAdapter adapter =
                    (DevToolsAdapter) MultiCloudCRQAgileDevToolActivity.getCrqList(activity).getAdapter();
            adapter.updateItems(agileTools);

            // The help text stays empty when manual association is allowed, so the hint then
            // carries no vendor guidance.
            String helpText = "";

            if (!MultiCloudCRQAgileDevToolActivity.isAllowManualAssociation(activity)) {
                helpText = activity.getString(R.string.vendor_ticket_helpTextSingleVendor);
                // The filter narrows the shown tools to the vendor id the activity holds as
                // selected.
                adapter.filter.filter(MultiCloudCRQAgileDevToolActivity.getSelectedVendorId(activity));
            }

            // The ticket type is matched case-insensitively. "workorder" or "problem" switch the
            // label, and any other value, including null, keeps the change request label.
            String ticketType = activity.getString(R.string.change_request);

            if ("workorder".equalsIgnoreCase(MultiCloudCRQAgileDevToolActivity.getTicketType(activity))) {
                ticketType = activity.getString(R.string.workorder);
            } else if ("problem".equalsIgnoreCase(MultiCloudCRQAgileDevToolActivity.getTicketType(activity))) {
                ticketType = activity.getString(R.string.problem_investigation);
            }

            // The hint is formatted with three arguments in order: type label, display id and help
            // text.
            MultiCloudCRQAgileDevToolActivity.getCrqText(activity).setText(activity.getString(R.string.add_agile_tools_hint, ticketType,
                    MultiCloudCRQAgileDevToolActivity.getDisplayId(activity), helpText));
            MultiCloudCRQAgileDevToolActivity.getCrqText(activity).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFinished() {
        activity.setProgressBarIndeterminateVisibility(false);
        MultiCloudCRQAgileDevToolActivity.getProgressBar(activity).setVisibility(View.GONE);
    }
}
