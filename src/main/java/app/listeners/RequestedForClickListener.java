/*
 * Opens TicketUpdateBaseActivity to pick the requested-for person on a new change request. It
 * passes the current person and flags the ticket as new, then waits for the result.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.activities.ChangeRequestActivity;
import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;

import app.text.UiHelpers;

public class RequestedForClickListener implements View.OnClickListener {
    public final ChangeRequestActivity activity;

    public RequestedForClickListener(ChangeRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Bundle extras = UiHelpers.createTwoEntryBundle(
                "extraType",
                "change",
                "extraEditOperationType",
                "requestedFor");
        // The current requested-for person is passed so the editor starts from that selection.
        IntentDataHelper.put(extras, ChangeRequestActivity.getRequestedFor(activity), "extraPerson");
        // The ticket is marked as new, so the editor treats it as not yet created.
        extras.putBoolean("extraIsNewTicket", true);
        Intent intent = new Intent(activity, TicketUpdateBaseActivity.class);
        intent.putExtras(extras);
        // This uses the same request code, 60301, as the company editor. Both results come back to
        // onActivityResult under one code.
        activity.startActivityForResult(intent, 60301);
    }
}
