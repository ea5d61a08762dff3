/*
 * Completes note adding when the work note request answers. Any reply finishes the fragment with
 * success without reading the response. On error the fragment is told the add failed and false is
 * returned, with no toast shown here.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.WorkNoteResponse;
import com.zaldetra.myitsm.fragments.AddNoteFragment;

public class WorkNoteListener2 extends DataListener<WorkNoteResponse[]> {
    public final AddNoteFragment fragment;

    public WorkNoteListener2(AddNoteFragment addNoteFragment) {
        this.fragment = addNoteFragment;
    }

    @Override
    public void onDataReceived(WorkNoteResponse[] workNoteResponseArr) {
        this.fragment.finishWithSuccess();
    }

    @Override
    public boolean onError(Throwable error) {
        AddNoteFragment.onAddFailed(this.fragment);
        return false;
    }
}
