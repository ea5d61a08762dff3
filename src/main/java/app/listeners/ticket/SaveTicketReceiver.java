/*
 * Turns a save broadcast into a saveTicketData result on the edit activity. With a loaded ticket,
 * it clears the collision-dates-edited flag on the scheduled dates widget and packs the ticket,
 * the updated attributes and an isFromCollisionMgmt flag into the extras. Without a ticket it
 * still reports the result, but with an empty bundle.
 */
package app.listeners.ticket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaldetra.myitsm.activities.customize.CustEditTicketActivity;
import com.zaldetra.myitsm.components.widget.ChangeDateWidget;

import app.util2.TicketFormBuilder;

public class SaveTicketReceiver extends BroadcastReceiver {

    public final CustEditTicketActivity activity;

    public SaveTicketReceiver(CustEditTicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = new Bundle();

        if (activity.ticket != null) {
            TicketFormBuilder builder = activity.formView;
            // Uses the same lazy lookup and caching of the scheduled dates widget on the form
            // builder as the relations listener.
            if (builder.scheduledDatesWidget == null) {
                builder.scheduledDatesWidget = builder.getScheduledDatesWidget();
            }
            ChangeDateWidget scheduledDatesWidget = builder.scheduledDatesWidget;
            if (scheduledDatesWidget != null) {
                scheduledDatesWidget.setBoolCollisionDatesEdited(false);
            }

            extras.putSerializable("extraModifiedTicket", activity.ticket);
            extras.putSerializable("extraUpdatedAttrs", activity.updatedTicket);
            extras.putBoolean("isFromCollisionMgmt", true);
        }

        activity.onResult("saveTicketData", extras);
    }
}
