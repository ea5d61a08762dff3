/*
 * On click, opens the open-ticket list filtered to tickets requested by the profile person. The
 * person's login id goes in as extraCustomer, status ALL_OPEN goes in as extra_status, and the
 * tickets_requested string is used as the title.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.OpenTicketActivity;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.fragments.ITAgentProfileDetailsFragment;

public class OpenTicketsClickListener implements android.view.View.OnClickListener {
    public final ITAgentProfileDetailsFragment fragment;

    public OpenTicketsClickListener(ITAgentProfileDetailsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.fragment.getActivity(), OpenTicketActivity.class);
        // Uses the same extraCustomer key and login id value as OpenAssetsClickListener.
        intent.putExtra("extraCustomer", ITAgentProfileDetailsFragment.getPerson(this.fragment).getLoginId());
        intent.putExtra("extra_status", TicketStatus.ALL_OPEN);
        intent.putExtra("extraTitle", this.fragment.getString(R.string.tickets_requested));
        this.fragment.startActivity(intent);
    }
}
