/*
 * Clears the adapter of the linked configuration items list once a request finishes, whether it
 * succeeded or failed.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.EditLinkedCIsFragment;

public class EditLinkedCIsDataListener extends DataListener {

    public final EditLinkedCIsFragment fragment;

    public EditLinkedCIsDataListener(EditLinkedCIsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(Object objects) {
        // The cast throws ClassCastException when the delivered data is of any other type.
        StatusInfoResponse response = (StatusInfoResponse) objects;
        fragment.getListView().setAdapter(null);
    }

    @Override
    public boolean onError(Throwable error) {
        fragment.getListView().setAdapter(null);
        return true;
    }
}
