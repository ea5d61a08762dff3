/*
 * Click handler bound to one row: it flips the wrapper's selection flag, mirrors the flag on the
 * row's CheckedTextView and asks the adapter to redraw, so the list and the selection data stay in
 * step.
 */
package app.ui.mcsm;

import android.view.View;
import android.widget.CheckedTextView;

import com.zaldetra.myitsm.activities.mcsm.MultiCloudShareWithVendorCRQActivity;
import com.zaldetra.myitsm.util.MultiCloudTicketUtil;

/**
 * Toggles a ticket row of the share-with-vendor list; the wrapper records the choice that
 * returnSelectedTickets hands back.
 */
public class CheckedTicketClickListener implements View.OnClickListener {

    public final MultiCloudShareWithVendorCRQActivity.TicketCheckAdapter adapter;
    public final CheckedTextView rowText;
    public final MultiCloudTicketUtil.MultiCloudTicketWrapper ticket;

    public CheckedTicketClickListener(MultiCloudShareWithVendorCRQActivity.TicketCheckAdapter adapter,
                                      CheckedTextView rowText, MultiCloudTicketUtil.MultiCloudTicketWrapper ticket) {
        this.adapter = adapter;
        this.rowText = rowText;
        this.ticket = ticket;
    }

    @Override
    public void onClick(View v) {
        // The wrapper holds the truth; a row clicked twice ends up unselected.
        ticket.setSelected(!ticket.isSelected());
        // The check mark is read back from the wrapper, not toggled on its own, so the view cannot
        // disagree with the data.
        rowText.setChecked(ticket.isSelected());
        // Notifying makes every row rebind from its wrapper.
        adapter.notifyDataSetChanged();
    }
}
