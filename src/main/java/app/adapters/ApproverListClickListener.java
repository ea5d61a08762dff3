/*
 * A clickable span that, when tapped, starts ApproverListActivity from the activity that
 * ActivityListAdapter.getActivity returns for the host adapter. It passes the ticket type and id
 * as the "ticket_type" and "ticket_id" extras.
 */
package app.adapters;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.activities.ApproverListActivity;

import app.ui.mention.spans.BaseClickableSpan;

public class ApproverListClickListener extends BaseClickableSpan {

    public final ActivityListAdapter host;
    public final String ticketType, ticketId;

    /**
     * The mentioned flag is only handed on to the BaseClickableSpan constructor; nothing in this
     * class reads it.
     */
    public ApproverListClickListener(final ActivityListAdapter host, final boolean mentioned, final String ticketType, final String ticketId) {
        super(mentioned);
        this.host = host;
        this.ticketType = ticketType;
        this.ticketId = ticketId;
    }

    @Override
    public void onClick(final android.view.View widget) {
        Intent intent = new Intent(ActivityListAdapter.getActivity(host), ApproverListActivity.class);
        intent.putExtra("ticket_type", ticketType);
        intent.putExtra("ticket_id", ticketId);
        ActivityListAdapter.getActivity(host).startActivity(intent);
    }
}
