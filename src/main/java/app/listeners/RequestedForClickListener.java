package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.activities.ChangeRequestActivity;
import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;

import app.text.UiHelpers;

/**
 * Opens the ticket update screen to pick the requested-for person, starting from the current one
 * and marked as a new ticket.
 */
public class RequestedForClickListener implements View.OnClickListener {
    public final ChangeRequestActivity activity;

    public RequestedForClickListener(ChangeRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Bundle b3 = UiHelpers.createTwoEntryBundle(
                "extraType",
                "change",
                "extraEditOperationType",
                "requestedFor");
        IntentDataHelper.put(b3, ChangeRequestActivity.getRequestedFor(activity), "extraPerson");
        b3.putBoolean("extraIsNewTicket", true);
        Intent i3 = new Intent(activity, TicketUpdateBaseActivity.class);
        i3.putExtras(b3);
        // Uses the same request code as the change-company picker.
        activity.startActivityForResult(i3, 60301);
    }
}
