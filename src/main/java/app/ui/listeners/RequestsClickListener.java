/*
 * Opens the open-ticket list for the person shown in the IT agent profile details fragment. It
 * passes the person's login id as the customer, the all-open status, a requests title and a fixed
 * parent id.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.OpenTicketActivity;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.fragments.ITAgentProfileDetailsFragment;

public class RequestsClickListener implements View.OnClickListener {
    public final ITAgentProfileDetailsFragment fragment;

    public RequestsClickListener(final ITAgentProfileDetailsFragment mfragment) {
        this.fragment = mfragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), OpenTicketActivity.class);
        intent.putExtra("extraCustomer", ITAgentProfileDetailsFragment.getPerson(fragment).getLoginId());
        intent.putExtra("extra_status", TicketStatus.ALL_OPEN);
        intent.putExtra("extraTitle", fragment.getString(R.string.sb_customer_profile_requests));
        intent.putExtra("extraParentId", "sberequest");
        // The extra keys are literal strings, so the receiving activity has to read the same keys.
        fragment.startActivity(intent);
    }
}
