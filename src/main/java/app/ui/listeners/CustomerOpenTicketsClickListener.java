/*
 * Starts OpenTicketActivity for the open tickets of the customer shown in a
 * CustomerProfileDetailsFragment. The intent carries the customer's login ID,
 * TicketStatus.ALL_OPEN as the status, and the open-tickets title.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.OpenTicketActivity;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.fragments.CustomerProfileDetailsFragment;

public class CustomerOpenTicketsClickListener implements View.OnClickListener {

    public final CustomerProfileDetailsFragment profileFragment;

    public CustomerOpenTicketsClickListener(CustomerProfileDetailsFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onClick(View v) {
        Intent ticketIntent = new Intent(profileFragment.getActivity(), OpenTicketActivity.class);

        // getPerson must return non-null here, or the click ends in a NullPointerException.
        ticketIntent.putExtra("extraCustomer",
                CustomerProfileDetailsFragment.getPerson(profileFragment).getLoginId());
        // Extra keys mix styles ("extra_status" beside "extraCustomer"). They are matched by exact
        // string, so they must stay spelled as the receiving activity reads them.
        ticketIntent.putExtra("extra_status",
                TicketStatus.ALL_OPEN);
        ticketIntent.putExtra("extraTitle",
                profileFragment.getString(R.string.open_tickets));

        profileFragment.startActivity(ticketIntent);
    }
}
