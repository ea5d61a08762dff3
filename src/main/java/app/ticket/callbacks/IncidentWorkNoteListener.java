/*
 * Listener for incident work-note requests that ignores both results and errors. The activity
 * argument is not kept, data is dropped, and onError returns false.
 */
package app.ticket.callbacks;

import com.zaldetra.myitsm.activities.edit.EditIncidentActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.WorkNoteResponse;

public class IncidentWorkNoteListener extends DataListener<WorkNoteResponse[]> {

    public IncidentWorkNoteListener(EditIncidentActivity activity) {
    }

    @Override
    public void onDataReceived(WorkNoteResponse[] data) {
    }

    @Override
    public boolean onError(Throwable e) {
        return false;
    }
}
