/*
 * Underlined span that opens a ticket's own screen for its type. The click resolves the
 * lower-cased type string through TicketType.fromRaw. It shows a short toast and stops if reading
 * is not allowed or the application is disabled. Otherwise it starts the intent that type
 * generates, with the ticket id and raw type as extras.
 */
package app.ui.mention.spans;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.util2.MessageToaster;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.TicketType;

public class TicketTypeSpan extends BaseClickableSpan {

    public final String ticketId;
    public final String ticketType;
    public Activity activity;

    public TicketTypeSpan(Activity activity, String ticketId, String ticketType) {
        super(true);

        if (activity == null) {
            throw new NullPointerException("activity == null");
        }

        if (ticketId == null) {
            throw new NullPointerException("ticketId == null");
        }

        if (ticketType == null) {
            throw new NullPointerException("ticketType == null");
        }

        this.activity = activity;
        this.ticketId = ticketId;
        this.ticketType = ticketType.toLowerCase();
    }

    @Override public void onClick(View view) {
        final TicketType type = TicketType.fromRaw(ticketType);
        // Read permission is checked before the enabled state, so a user without access sees the
        // unauthorized message even when the application is also disabled.
        if (!type.isReadAllowed()) {
            MessageToaster.showShortToastRes(R.string.gethelp_search_unauthorized_access);
            return;
        }
        if(!type.isApplicationEnabled()) {
            MessageToaster.showShortToastRes(R.string.gethelp_search_disabled_application);
            return;
        }

        final Bundle extras = new Bundle();
        extras.putString("extraId", ticketId);
        extras.putString("extraType", type.getRaw());
        // For assets the classId key is present but null, because this span carries no class id.
        if(TicketType.ASSET == type) {
            extras.putString("classId", null);
        }

        final Intent intent = type.generateActivityIntent()
            .putExtras(extras);

        activity.startActivity(intent);
    }
}
