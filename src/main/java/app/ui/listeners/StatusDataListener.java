/*
 * Stores the status names returned by the status request on the update fragment and reloads its
 * status spinner from them; a failure shows a short error toast.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusDataResponse;
import com.zaldetra.myitsm.fragments.StatusUpdateFragment;

import app.util2.MessageToaster;

public class StatusDataListener extends DataListener<StatusDataResponse[]> {

    public final StatusUpdateFragment fragment;

    public StatusDataListener(StatusUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(StatusDataResponse[] response) {
        // Null or empty responses leave statusNames and the spinner unchanged; the names are
        // stored before the spinner is loaded.
        if (response != null && response.length > 0) {
            fragment.statusNames = response[0].items;
            fragment.loadStatusSpinner();
        }
    }

    @Override
    public boolean onError(Throwable error) {
        MessageToaster.showShortToastRes(R.string.error_occurred);
        return true;
    }
}
