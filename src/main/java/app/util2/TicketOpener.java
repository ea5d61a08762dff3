/*
 * Opens a selected search result: the value is cast to Ticket and its raw type mapped to a
 * TicketType, then either a toast explains why it cannot open or that type's activity starts with
 * the ticket id and raw type as extras.
 */
package app.util2;

import android.app.Activity;
import android.content.Intent;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.TicketType;

import app.filter.options.SelectionListener;

public final class TicketOpener implements SelectionListener {
    public final Activity activity;

    public TicketOpener(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final Object value) {
        // Any selected value that is not a Ticket throws ClassCastException here.
        final Ticket ticket = (Ticket) value;
        final TicketType type = TicketType.fromRaw(ticket.getType());

        // Read permission is checked before the enabled check, so a type that is both unreadable
        // and disabled shows the unauthorized message.
        if (!type.isReadAllowed()) {
            MessageToaster.showShortToastRes(R.string.gethelp_search_unauthorized_access);
        } else if (!type.isApplicationEnabled()) {
            MessageToaster.showShortToastRes(R.string.gethelp_search_disabled_application);
        } else {
            final Intent activityIntent = type.generateActivityIntent();
            activityIntent.putExtra("extraId", ticket.getId());
            activityIntent.putExtra("extraType", ticket.getType());

            this.activity.startActivity(activityIntent);
        }
    }

    @Override
    @SuppressWarnings("EmptyMethod")
    public void onItemCheck(final Object value, final boolean checked) {
        final Ticket ticket = (Ticket) value;
    }
}
