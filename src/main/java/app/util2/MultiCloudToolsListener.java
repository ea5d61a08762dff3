/*
 * Reacts to a fetched MultiCloudCRQAgileDevTools array by asking the stored ticket utility to bind
 * its vendor button onto the stored TextView.
 */
package app.util2;

import android.widget.TextView;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.mcsm.MultiCloudCRQAgileDevTools;
import com.zaldetra.myitsm.util.MultiCloudTicketUtil;

public class MultiCloudToolsListener extends DataListener<MultiCloudCRQAgileDevTools[]> {
    public final MultiCloudTicketUtil ticketUtil;
    public final TextView textView;

    public MultiCloudToolsListener(MultiCloudTicketUtil ticketUtil, TextView textView) {
        this.ticketUtil = ticketUtil;
        this.textView = textView;
    }

    @Override
    public void onDataReceived(MultiCloudCRQAgileDevTools[] data) {
        // A null or empty array does nothing, so the button is bound only when at least one tool
        // arrives.
        if (data != null && data.length > 0) {
            ticketUtil.bindVendorButton(textView);
        }
    }
}
