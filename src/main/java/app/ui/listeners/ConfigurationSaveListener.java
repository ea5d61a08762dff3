/*
 * Handles the reply to a configuration-item save by reporting RESULT_OK to the host activity and
 * closing it; the response array itself is not read.
 */
package app.ui.listeners;

import android.app.Activity;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.ConfigurationItemFragment;

public class ConfigurationSaveListener extends DataListener<StatusInfoResponse[]> {
    public final ConfigurationItemFragment fragment;

    public ConfigurationSaveListener(ConfigurationItemFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onDataReceived(StatusInfoResponse[] data) {
        // The result is set before finish so the caller receives it.
        fragment.getActivity().setResult(Activity.RESULT_OK);
        fragment.getActivity().finish();
    }
}
