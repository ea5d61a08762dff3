/*
 * Closes the outage profile after a status response arrives, returning RESULT_OK to the caller
 * with the activity's own launching intent as the result data.
 */
package app.details;

import android.app.Activity;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.details.OutageProfileFragment;

public class OutageFinishListener extends DataListener {
        public final OutageProfileFragment fragment;

        public OutageFinishListener(OutageProfileFragment outageProfileFragment) {
            this.fragment = outageProfileFragment;
        }

        @Override
        public void onDataReceived(final Object data) {
            final StatusInfoResponse statusInfoResponse = (StatusInfoResponse) data;

            // The result is set before finish so that the caller receives it.
            fragment.getActivity().setResult(Activity.RESULT_OK, fragment.getActivity().getIntent());
            fragment.getActivity().finish();
        }
    }
