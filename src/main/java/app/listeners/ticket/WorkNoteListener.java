/*
 * Listens for work note responses from the edit screen; received data is ignored, and onError
 * returns false for every error.
 */
package app.listeners.ticket;

import com.zaldetra.myitsm.activities.customize.CustEditTicketActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.WorkNoteResponse;

public class WorkNoteListener extends DataListener<WorkNoteResponse[]> {

    public WorkNoteListener(CustEditTicketActivity activity) {
    }

    @Override
    public void onDataReceived(WorkNoteResponse[] data) {}

    @Override
    public boolean onError(Throwable error) {
        return false;
    }
}
