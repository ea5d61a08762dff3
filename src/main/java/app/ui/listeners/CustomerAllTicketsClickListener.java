/*
 * Starts OpenTicketActivity to list the tickets of the customer shown in a
 * CustomerProfileDetailsFragment. The intent carries the all-tickets title and the customer's
 * login ID. No "extra_status" is set, unlike the open-tickets and requests clicks.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.OpenTicketActivity;
import com.zaldetra.myitsm.fragments.CustomerProfileDetailsFragment;

public class CustomerAllTicketsClickListener implements View.OnClickListener {

    public final CustomerProfileDetailsFragment profileFragment;

    public CustomerAllTicketsClickListener(CustomerProfileDetailsFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onClick(View v) {
        Intent ticketIntent = new Intent(profileFragment.getActivity(), OpenTicketActivity.class);

        ticketIntent.putExtra("extraTitle",
                profileFragment.getString(R.string.all_tickets));

        // getPerson must return non-null here, or the click ends in a NullPointerException.
        ticketIntent.putExtra("extraCustomer",
                CustomerProfileDetailsFragment.getPerson(profileFragment).getLoginId());

        profileFragment.startActivity(ticketIntent);
    }
}
