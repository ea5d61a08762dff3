/*
 * Listens for the result of creating a ticket from CreateTaskFromTemplateFragment. A status number
 * of 2000 closes the host activity with RESULT_OK, and any other number leaves the screen open.
 * Errors are toasted when they are validation errors and are logged under the fragment's tag.
 * onFinished dismisses the fragment's progress dialog if it exists and is showing.
 */
package app.asset.listeners;

import android.app.Activity;
import android.util.Log;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.edit.CreateTaskFromTemplateFragment;

import app.util2.MessageToaster;

public class CreateTicketListener extends DataListener {

    public final CreateTaskFromTemplateFragment fragment;


    public CreateTicketListener(CreateTaskFromTemplateFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onDataReceived(Object data) {
        StatusInfoResponse info = (StatusInfoResponse) data;
        if (info.getNumber() == 2000) {
            fragment.getActivity().setResult(Activity.RESULT_OK);
            fragment.getActivity().finish();
        }
    }

    @Override
    public boolean onError(Throwable error) {
        MessageToaster.showIfValidationError(fragment.getActivity(), error);
        Log.d(CreateTaskFromTemplateFragment.TAG, "createTicket.onError(): " + error);
        return true;
    }

    @Override
    public void onFinished() {
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
    }
}
