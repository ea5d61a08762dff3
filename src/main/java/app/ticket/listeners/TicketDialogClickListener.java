/*
 * Dialog click handler that starts impact analysis on the ticket detail activity.
 */
package app.ticket.listeners;

import android.content.DialogInterface;

import com.zaldetra.myitsm.activities.details.TicketDetailActivity;

public class TicketDialogClickListener implements DialogInterface.OnClickListener {

    public final TicketDetailActivity activity;

    public TicketDialogClickListener(TicketDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The clicked button index is ignored, so every button this listener is attached to runs
        // the analysis.
        activity.runImpactAnalysis();
    }
}
