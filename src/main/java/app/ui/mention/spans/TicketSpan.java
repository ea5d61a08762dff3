/*
 * Underlined span for a ticket reference. Clicked inside a ticket detail screen, it asks that
 * screen to open its collision edit. Elsewhere it starts the ticket detail screen for this ticket
 * id and lower-cased type, flagged as a collision.
 */
package app.ui.mention.spans;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.activities.details.TicketDetailActivity;

public class TicketSpan extends BaseClickableSpan {

    public final String ticketId;
    public final String ticketType;
    public Activity activity;

    /**
     * All three arguments must be non-null. The type is lower-cased with the default locale, so
     * the intent extras always carry the lower-case form.
     */
    public TicketSpan(Activity activity, String ticketId, String ticketType) {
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
        if (activity instanceof TicketDetailActivity) {
            ((TicketDetailActivity)activity).openCollisionEdit();
        } else if (activity != null) {
            final Intent intent = new Intent(activity, TicketDetailActivity.class);
            intent.putExtra("extraId", ticketId);
            intent.putExtra("extraType", ticketType);
            intent.putExtra("extraIsCollision",true);
            activity.startActivity(intent);
        }
    }
}
