/*
 * Handles errors the same way as ChangeStatusErrorListener: data from a success is dropped, and
 * any failure shows a generic error toast and passes the throwable to showIfValidationError.
 */
package app.ticket.callbacks;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.edit.ChangeEditActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;

import app.util2.MessageToaster;

public class ChangeStatusListener extends DataListener<StatusInfoResponse> {
    public final ChangeEditActivity activity;

    public ChangeStatusListener(ChangeEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(StatusInfoResponse result) {
    }

    @Override
    public boolean onError(Throwable throwable) {
        MessageToaster.showShortToastRes(R.string.error_occurred);
        MessageToaster.showIfValidationError(activity, throwable);
        // Returns false to the base listener, as ChangeStatusErrorListener does.
        return false;
    }
}
