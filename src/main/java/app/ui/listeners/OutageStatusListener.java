/*
 * Completes an outage action that answers with a status. The progress toggle returns to content,
 * the status message goes back to the caller under extraMessage with RESULT_OK, and the activity
 * finishes. On error it restores the content, lets MessageToaster show validation errors and
 * returns true.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.Intent;

import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.OutageCreateFragment;

import app.util2.MessageToaster;

public class OutageStatusListener extends DataListener {
    public final OutageCreateFragment fragment;

    public OutageStatusListener(OutageCreateFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(Object data) {
        // The listener is declared without a type argument, so the payload is cast here; a payload
        // of any other type would throw ClassCastException.
        StatusInfoResponse response = (StatusInfoResponse)data;
        OutageCreateFragment.getProgressToggle(this.fragment).setState(ProgressShowToggle.State.CONTENT);
        Intent intent = new Intent();
        intent.putExtra("extraMessage", response.getMessage());
        this.fragment.getActivity().setResult(Activity.RESULT_OK, intent);
        this.fragment.getActivity().finish();
    }

    @Override
    public boolean onError(Throwable error) {
        OutageCreateFragment.getProgressToggle(this.fragment).setState(ProgressShowToggle.State.CONTENT);
        MessageToaster.showIfValidationError(this.fragment.getActivity(), error);
        return true;
    }
}
