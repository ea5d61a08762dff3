/*
 * Completes an outage update. The progress toggle returns to content, and the activity finishes
 * with RESULT_OK and an intent holding the status message under extraMessage and the updated
 * outage under extraOutage. On error it restores the content, shows validation errors through
 * MessageToaster and returns true.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.UpdateOutageResponse;
import com.zaldetra.myitsm.fragments.OutageCreateFragment;

import app.util2.MessageToaster;

public class OutageUpdateListener extends DataListener<UpdateOutageResponse[]> {
    public final OutageCreateFragment fragment;

    public OutageUpdateListener(OutageCreateFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(UpdateOutageResponse[] responses) {
        OutageCreateFragment.getProgressToggle(this.fragment).setState(ProgressShowToggle.State.CONTENT);
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        // Both extras come from the first item of the first response: its status info message and
        // its response object, which is put as a Serializable.
        intent.putExtra("extraMessage", responses[0].items[0].getStatusInfo().getMessage());
        bundle.putSerializable("extraOutage", responses[0].items[0].getResponseObject());
        intent.putExtras(bundle);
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
