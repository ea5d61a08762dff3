/*
 * Opens a related ticket when its row is tapped. An Integer tag indexes the adapter's tickets,
 * read through TicketRelatedAdapter's static accessors. The ticket's id and its own type are put
 * in a Bundle for the selection listener, if one is set. Views with other tags are ignored.
 */
package app.adapters;

import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.data.model.Ticket;

public class TicketClickListener implements View.OnClickListener {

    public final TicketRelatedAdapter owner;

    public TicketClickListener(TicketRelatedAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();

        if (tag != null && tag instanceof Integer) {
            Ticket item = TicketRelatedAdapter.getItems(owner).get((Integer) tag);
            Bundle bundle = new Bundle();
            bundle.putString("extraId", item.getId());
            bundle.putString("extraType", item.getType());
            if (TicketRelatedAdapter.getSelectionListener(owner) != null) {
                TicketRelatedAdapter.getSelectionListener(owner).onSelectionChanged(bundle);
            }
        }
    }
}
