/*
 * Reports a failed status request on the change edit screen and ignores data from a successful
 * one.
 */
package app.ticket.callbacks;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.edit.ChangeEditActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;

import app.util2.MessageToaster;

public class ChangeStatusErrorListener extends DataListener<StatusInfoResponse> {
    public final ChangeEditActivity activity;

    public ChangeStatusErrorListener(ChangeEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(StatusInfoResponse result) {
        //empty
    }

    @Override
    public boolean onError(Throwable throwable) {
        // The generic error toast is shown for every failure. After it, the throwable is handed to
        // showIfValidationError with the activity as context.
        MessageToaster.showShortToastRes(R.string.error_occurred);
        MessageToaster.showIfValidationError(activity, throwable);
        return false;
    }
}
