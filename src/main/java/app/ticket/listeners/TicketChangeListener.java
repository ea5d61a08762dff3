/*
 * Handles the reply from creating a change ticket. The first returned item replaces the activity's
 * ticket. The activity then opens a fresh detail screen for that ticket's ID with type change and
 * finishes itself. Errors that carry a message are shown as a long toast.
 */
package app.ticket.listeners;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;

import app.util2.MetadataRepository;

public class TicketChangeListener extends DataListener<SimpleTicketItemResponse[]> {

    public final TicketDetailActivity activity;

    public TicketChangeListener(TicketDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(SimpleTicketItemResponse[] createdTicketResponse) {
        // When the reply is judged invalid, the existing ticket is kept and, if it is non-null,
        // still used to open the new screen.
        if (!MetadataRepository.isInvalidResponse(createdTicketResponse)) {
            activity.ticket = createdTicketResponse[0].items[0];
        }
        if (activity.ticket != null) {
            activity.ticketId = activity.ticket.getId();
            Intent intent = new Intent(activity, TicketDetailActivity.class);
            intent.putExtra("extraId", activity.ticketId);
            intent.putExtra("extraType", "change");
            activity.startActivity(intent);
            // Finishing replaces this screen with the new one instead of stacking them.
            activity.finish();
        }
    }

    @Override
    public boolean onError(Throwable error) {
        String errorMessage = error.getMessage();
        if (!TextUtils.isEmpty(errorMessage)) {
            Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
            // Returns true only when a message was shown, otherwise false.
            return true;
        }
        return false;
    }
}
