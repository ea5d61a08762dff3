/*
 * Keeps the attachment area in step with the activity's file list each time the observed data set
 * changes.
 */
package app.ticket.callbacks;

import android.database.DataSetObserver;
import android.view.View;

import com.zaldetra.myitsm.activities.edit.EditTicketActivity;

import app.util2.ViewStyler;

public class AttachmentCountObserver extends DataSetObserver
{
    public final EditTicketActivity activity;

    public AttachmentCountObserver(EditTicketActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onChanged()
    {
        int attachmentCount = activity.getFileInfoList().size();
        // The grid is shown only for one or more files; with a limit of 3, a count of 3 hides the
        // add button and a count of 2 keeps it.
        activity.filesGrid.setVisibility(attachmentCount > 0 ? View.VISIBLE : View.GONE);
        // Hide the add button once the attachment limit is reached.
        activity.createAttachmentView.setVisibility(attachmentCount >= ViewStyler.getTierLimit(activity.ticketType) ? View.GONE : View.VISIBLE);
    }
}
