/*
 * Handles the reply to the request that creates a relation. On success it shows a confirmation
 * toast, marks the host activity's result as RESULT_OK and closes the activity. On error it shows
 * the validation message, if the error carries one.
 */
package app.ui.listeners;

import android.app.Activity;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.AddPeopleFragment;

import app.util2.MessageToaster;

public class AddPeopleResultListener extends DataListener {
    public final AddPeopleFragment fragment;

    public AddPeopleResultListener(AddPeopleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(Object data) {
        StatusInfoResponse response = (StatusInfoResponse) data;
        MessageToaster.showShortToastRes(R.string.relation_created);
        // The result is set before finish(), so whoever launched the activity receives RESULT_OK
        // when it closes.
        this.fragment.getActivity().setResult(Activity.RESULT_OK);
        this.fragment.getActivity().finish();
    }

    @Override
    public boolean onError(Throwable error) {
        MessageToaster.showIfValidationError(this.fragment.getActivity(), error);
        return false;
    }
}
