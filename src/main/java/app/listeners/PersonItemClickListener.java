/*
 * Handles taps on the sections of the person details list. A ticket section that reached the
 * 30-item page size opens OpenTicketActivity with the person's full ticket list for that status.
 * Any other section toggles between expanded and collapsed, and the list height is redrawn to fit.
 */
package app.listeners;

import android.content.Intent;

import com.zaldetra.myitsm.activities.OpenTicketActivity;
import com.zaldetra.myitsm.activities.PersonDetailsActivity;
import com.zaldetra.myitsm.data.model.TicketStatus;

import app.filter.options.Section;
import app.filter.options.SectionAdapter;
import app.util2.ViewStyler;

/**
 * Click listener for list items:
 * - Link to ticket/activities
 * - Expand/collapse
 */

public class PersonItemClickListener implements SectionAdapter.SectionClickListener {
    public final PersonDetailsActivity activity;

    public PersonItemClickListener(PersonDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSectionClick(Section section) {
        // go to ticket/activities tap viw
        String ticketType = section.subtitle;
        // The threshold of 30 is the chunk size PersonServiceConnection.loadTickets requests. A
        // section holding a full chunk likely has more tickets, so it links out instead of
        // expanding.
        if (ticketType != null && section.getItemCount() >= 30) {
            Intent i = new Intent(activity, OpenTicketActivity.class);
            i.putExtra("extraTitle", section.title);
            i.putExtra("extraCustomer", PersonDetailsActivity.getPerson(activity).getLoginId());
            // The subtitle carries the ticket type. A match on the ALL_OPEN raw value or on
            // "sbOpen" (case-insensitive) opens open tickets, and every other subtitle opens
            // closed ones.
            if (TicketStatus.ALL_OPEN.getRaw().equals(ticketType) || "sbOpen".equalsIgnoreCase(ticketType)) {
                i.putExtra("extra_status", TicketStatus.ALL_OPEN);
                // The extra parent id "sberequest" limits the opened list to that request type.
                // This matches the request type PersonServiceConnection uses when loading these
                // tickets.
                if ("sbOpen".equalsIgnoreCase(ticketType)) {
                    i.putExtra("extraParentId", "sberequest");
                }
            } else {
                // For example, the subtitle "sbClose" lands here, gets ALL_CLOSE and also gets the
                // "sberequest" parent id.
                i.putExtra("extra_status", TicketStatus.ALL_CLOSE);
                if ("sbClose".equalsIgnoreCase(ticketType)) {
                    i.putExtra("extraParentId", "sberequest");
                }
            }
            activity.startActivity(i);
        } else {
            // expand / collapse
            if (section.expanded) {
                section.expanded = false;
            } else {
                section.expanded = true;
            }
            // The adapter is notified before the height is recalculated, so the new height counts
            // the rows just shown or hidden.
            PersonDetailsActivity.getAdapter(activity).notifyDataSetChanged();
            ViewStyler.setListViewHeight(PersonDetailsActivity.getAssetsTicketsList(activity), PersonDetailsActivity.getAdapter(activity));
        }
    }

    @Override
    public void onSectionChecked(Section section, Boolean checked) {
    }
}
