package app.ui.listeners;

import com.zaldetra.myitsm.adapters.section.TicketSectionBuilder;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.fragments.ResourcesCommonFragment;

/**
 * Ticket section callback under which no ticket is selectable.
 */
public class ResourceTicketFilter implements TicketSectionBuilder.SelectionListener {
    public final ResourcesCommonFragment resourcesFragment;

    public ResourceTicketFilter(ResourcesCommonFragment fragment) {
        resourcesFragment = fragment;
    }

    /**
     * Always returns false, whatever the ticket, so no ticket in the section can be selected.
     */
    @Override
    public boolean isTicketSelectable(Ticket ticket) {
        return false;
    }

    /**
     * A checked or unchecked ticket goes to the resources screen's similar-ticket handler.
     */
    @Override
    public void onItemCheck(Ticket ticket, boolean checked) {
        resourcesFragment.similarTicketListener.onItemCheck(ticket, checked);
    }
}
