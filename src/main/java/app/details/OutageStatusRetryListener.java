/*
 * When a status response arrives and the profile was opened from a ticket, tells the outage
 * fragment's relation host to update. A payload that is not a StatusInfoResponse fails the cast
 * first.
 */
package app.details;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.details.OutageProfileFragment;

public class OutageStatusRetryListener extends DataListener {
        public final OutageProfileFragment fragment;

        public OutageStatusRetryListener(OutageProfileFragment outageProfileFragment) {
            this.fragment = outageProfileFragment;
        }

        @Override
        public void onDataReceived(final Object data) {
            final StatusInfoResponse statusInfoResponse = (StatusInfoResponse) data;
            if(OutageProfileFragment.isOpenedFromTicket(fragment)) {
                OutageProfileFragment.getRelationHost(fragment).update();
            }
        }
    }
