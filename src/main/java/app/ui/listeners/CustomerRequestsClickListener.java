/*
 * Starts OpenTicketActivity for a customer's requests. It sends the same login ID and ALL_OPEN
 * status as the open-tickets click, a requests title, and a fixed "extraParentId" value.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.OpenTicketActivity;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.fragments.CustomerProfileDetailsFragment;

public class CustomerRequestsClickListener implements View.OnClickListener {

    public final CustomerProfileDetailsFragment profileFragment;

    public CustomerRequestsClickListener(CustomerProfileDetailsFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onClick(View v) {
        Intent ticketIntent = new Intent(profileFragment.getActivity(), OpenTicketActivity.class);

        // getPerson must return non-null here, or the click ends in a NullPointerException.
        ticketIntent.putExtra("extraCustomer",
                CustomerProfileDetailsFragment.getPerson(profileFragment).getLoginId());
        ticketIntent.putExtra("extra_status",
                TicketStatus.ALL_OPEN);
        ticketIntent.putExtra("extraTitle",
                profileFragment.getString(R.string.sb_customer_profile_requests));
        // The fixed string is passed as is. This extra is the only key sent here that the
        // open-tickets click does not send.
        ticketIntent.putExtra("extraParentId",
                "sberequest");
        profileFragment.startActivity(ticketIntent);
    }
}
