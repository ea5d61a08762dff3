/*
 * Shows the tasks of a ticket, choosing ChangeTasksFragment for change tickets that carry a task
 * phase id and RelatedTasksFragment for everything else. Each is registered under its own TAG, so
 * onActivityResult can find whichever one is present after a 45645 result and refresh it. The
 * choice is made only on first creation; after recreation the fragment manager restores the
 * fragment that was there.
 */
package com.zaldetra.myitsm.activities;

import android.content.Intent;
import android.os.Bundle;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.fragments.ChangeTasksFragment;
import com.zaldetra.myitsm.fragments.RelatedTasksFragment;

public class RelatedTasksActivity extends AppBaseActivity {

    /**
     * Read from the extras in onCreate only when there is no saved state, so after recreation they
     * stay null.
     */
    public TicketItem ticket;
    public String ticketType;
    /**
     * Set in onCreate and set again from the fragment manager in onActivityResult.
     */
    public ChangeTasksFragment changeTasksFragment;
    public RelatedTasksFragment relatedTasksFragment;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 45645) {
            // Exactly one of the two fragments is added, so when the change tasks one is absent
            // the related tasks one is tried.
            changeTasksFragment = (ChangeTasksFragment) getFragmentManager().findFragmentByTag(ChangeTasksFragment.TAG);
            if (changeTasksFragment != null) changeTasksFragment.refresh();
            else {
                relatedTasksFragment = (RelatedTasksFragment) getFragmentManager().findFragmentByTag(RelatedTasksFragment.TAG);
                if (relatedTasksFragment != null) relatedTasksFragment.refreshRelations();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBarCompat().setTitle(R.string.ticket_tasks);
        getActionBarCompat().setDisplayShowTitleEnabled(true);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        setHomeUpIndicator();

        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras();
            boolean hasTaskPhaseId = false;
            if (args != null) {
                // The ticket is read through IntentDataHelper under the "ticket item" key.
                ticket = (TicketItem) IntentDataHelper.get(args, "ticket item");
                ticketType = args.getString("ticket type");
                // The parent ticket type is read but its value is not used.
                args.getString("parent_ticket_type");
                // True only when the ticket exists and has a task phase id.
                if (ticket != null && ticket.getTaskPhaseId() != null)
                    hasTaskPhaseId = true;
            }
            // Type "change" with a phase id picks ChangeTasksFragment; "change" without one, a
            // missing type or any other type picks RelatedTasksFragment.
            if ("change".equals(ticketType) && hasTaskPhaseId) {
                changeTasksFragment = new ChangeTasksFragment();
                changeTasksFragment.setArguments(args);
                // Added under its TAG so onActivityResult can find it later.
                getFragmentManager().beginTransaction().replace(android.R.id.content, changeTasksFragment, ChangeTasksFragment.TAG).commit();
            } else {
                relatedTasksFragment = new RelatedTasksFragment();
                relatedTasksFragment.setArguments(args);
                getFragmentManager().beginTransaction().replace(android.R.id.content, relatedTasksFragment, RelatedTasksFragment.TAG).commit();
            }
        }
    }
}
