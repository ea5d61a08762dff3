/*
 * Tells the outage fragment's relation host to update after a status response, but only when the
 * profile was opened from a ticket. The payload is cast to StatusInfoResponse, so another payload
 * type throws.
 */
package app.details;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.details.OutageProfileFragment;

public class OutageStatusListener extends DataListener {
      public final OutageProfileFragment fragment;

      public OutageStatusListener(OutageProfileFragment outageProfileFragment) {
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
