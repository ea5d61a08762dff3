/*
 * Opens OpenTicketActivity with the open tickets assigned to the profile's person. The login id,
 * the ALL_OPEN status, the assignee parent id and a title go in as intent extras.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.OpenTicketActivity;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.fragments.ITAgentProfileDetailsFragment;

public class OpenAssignedTicketsClickListener implements View.OnClickListener {

    public final ITAgentProfileDetailsFragment fragment;

    public OpenAssignedTicketsClickListener(ITAgentProfileDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), OpenTicketActivity.class);
        // The extra keys are plain strings that must match what the receiving activity reads. The
        // fragment's person is dereferenced directly, so it must be loaded before a click.
        intent.putExtra("extraCustomer", ITAgentProfileDetailsFragment.getPerson(fragment).getLoginId());
        intent.putExtra("extra_status", TicketStatus.ALL_OPEN);
        intent.putExtra("extraParentId", "assignee");
        intent.putExtra("extraTitle", fragment.getString(R.string.tickets_assigned));
        fragment.startActivity(intent);
    }
}
