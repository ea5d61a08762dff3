/*
 * On click, if the SLA bar's status-change action is a ValueListener, sends it a bundle that names
 * a status action and carries the ticket's current status as the selected value.
 */
package app.icon;

import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.components.SLABar;

import app.callbacks.ValueListener;
import app.text.UiHelpers;

public class SlaBarClickListener implements View.OnClickListener {

    // Provides a memory reference of the host component
    public final SLABar bar;

    public SlaBarClickListener(SLABar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        // A null action, or one that is not a ValueListener, fails the instanceof test, so the
        // click does nothing.
        if (SLABar.getStatusChangeAction(this.bar) instanceof ValueListener) {
            Bundle args = UiHelpers.createTwoEntryBundle(
                    "ui_action_type", "status",
                    "extraId", "status"
            );
            // The ticket's current status goes in under extra_selected_value; getTicketItem must
            // return non-null here.
            args.putSerializable(
                    "extra_selected_value",
                    SLABar.getTicketItem(this.bar).getStatus()
            );
            SLABar.getStatusChangeAction(this.bar).onValue(args);
        }
    }
}
