/*
 * Opens the problem editor for a known-error draft created from a ticket. The intent marks the
 * known-error type and a template draft. It records the source ticket type and ID and carries the
 * first returned draft item. The source company name is added when known. The editor's result
 * returns to the activity with request code 26254.
 */
package app.ticket.listeners;

import android.content.Intent;

import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.activities.edit.EditProblemActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import java.io.Serializable;

public class TicketKnownErrorDraftListener extends DataListener<SimpleTicketItemResponse[]> {

    public final TicketDetailActivity activity;
	public final TicketType ticketType;
    public final TicketItem ticketItem;

	public TicketKnownErrorDraftListener(TicketDetailActivity activity, TicketType ticketType,
                                         TicketItem ticketItem) {
        this.activity = activity;
        this.ticketType = ticketType;
		this.ticketItem = ticketItem;
    }

    @Override
    public void onDataReceived(SimpleTicketItemResponse[] draftKnownErrorResponse) {
        // Expects a response with at least one item, and that item must be Serializable for the
        // cast.
        Intent intent = new Intent(activity, EditProblemActivity.class)
                    .putExtra("extraType", TicketType.KNOWN_ERROR.getRaw())
                    .putExtra("EXTRA_IS_TEMPLATE_DRAFT", true)
                    .putExtra("extra created by ticket type", ticketType)
                    .putExtra("extra created by ticket id", activity.ticketId)
                    .putExtra("extraIsKnownErrorDraft", true)
                    .putExtra("extraParams", (Serializable) draftKnownErrorResponse[0].items[0]);

        // ticketItem may be null, but when it is present its company must be non-null, because
        // getName is called on it directly.
        if (ticketItem != null && ticketItem.getCompany().getName() != null) {
            intent.putExtra("extraCompany", ticketItem.getCompany().getName());
        }
        activity.startActivityForResult(intent, 26254);

    }
}
