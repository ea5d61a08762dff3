/*
 * Handles taps on sections of a recorder details list. A section with a subtitle and at least
 * three items opens the open-tickets screen for the selected person, with a status chosen from the
 * subtitle; any other section toggles its expanded flag, redraws the details adapter and resizes
 * the list.
 */
package app.ui.listeners;

import android.content.Intent;
import android.widget.ListView;

import com.zaldetra.myitsm.activities.OpenTicketActivity;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.fragments.RecorderDetailsFragment;

import app.filter.options.Section;
import app.filter.options.SectionAdapter;
import app.util2.ViewStyler;

public class TicketActionListener implements SectionAdapter.SectionClickListener {

    public final RecorderDetailsFragment.DetailsAdapter detailsAdapter;
    public final ListView listView;
    public final SectionAdapter itemsAdapter;

    public TicketActionListener(RecorderDetailsFragment.DetailsAdapter detailsAdapter, ListView listView, SectionAdapter itemsAdapter) {
        this.detailsAdapter = detailsAdapter;
        this.listView = listView;
        this.itemsAdapter = itemsAdapter;
    }

    @Override
    public void onSectionClick(Section section) {
        String subtitle = section.subtitle;
        // A section with a subtitle but only two items falls through to the expand toggle; with no
        // person selected the tap does nothing.
        if (subtitle != null && section.getItemCount() >= 3) {
            if (detailsAdapter.fragment.selectedPerson != null) {
                Intent createOpenTicketsActivity = new Intent(detailsAdapter.fragment.getActivity(), OpenTicketActivity.class);
                createOpenTicketsActivity.putExtra("extraTitle", section.title);
                createOpenTicketsActivity.putExtra("extraCustomer", detailsAdapter.fragment.selectedPerson.getLoginId());
                // ALL_OPEN's raw value or "sbOpen" in any case opens with ALL_OPEN; every other
                // subtitle, "sbClose" included, opens with ALL_CLOSE. Only "sbOpen" and "sbClose"
                // add the parent id "sberequest".
                if (TicketStatus.ALL_OPEN.getRaw().equals(subtitle) || "sbOpen".equalsIgnoreCase(subtitle)) {
                    createOpenTicketsActivity.putExtra("extra_status", TicketStatus.ALL_OPEN);
                    if ("sbOpen".equalsIgnoreCase(subtitle)) {
                        createOpenTicketsActivity.putExtra("extraParentId", "sberequest");
                    }
                } else {
                    createOpenTicketsActivity.putExtra("extra_status", TicketStatus.ALL_CLOSE);
                    if ("sbClose".equalsIgnoreCase(subtitle)) {
                        createOpenTicketsActivity.putExtra("extraParentId", "sberequest");
                    }
                }
                detailsAdapter.fragment.startActivity(createOpenTicketsActivity);
            }
        } else {
            if (section.expanded) {
                section.expanded = false;
            } else {
                section.expanded = true;
            }

            detailsAdapter.fragment.adapter.notifyDataSetChanged();
            // The list height is recomputed after the redraw so it matches the row count the
            // toggle produced.
            ViewStyler.setListViewHeight(listView, itemsAdapter);
        }
    }

    @Override
    public void onSectionChecked(Section section, Boolean checked) {
    }
}
