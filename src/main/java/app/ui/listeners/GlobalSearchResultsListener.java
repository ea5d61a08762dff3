package app.ui.listeners;

import android.view.LayoutInflater;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.SearchItem;
import com.zaldetra.myitsm.fragments.GlobalSearchResultsFragment;

import app.filter.options.Section;
import app.filter.options.SectionAdapter;
import app.util.SmartItUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles taps on a section of the global search results. The list switches to show only that
 * section's tickets, the ticket type is resolved from the category of the section's first item,
 * and the section result count is derived from it. The phone header, paging and the fragment's
 * listener are then updated.
 */
public class GlobalSearchResultsListener implements SectionAdapter.SectionClickListener {
    public final GlobalSearchResultsFragment fragment;

    public GlobalSearchResultsListener(GlobalSearchResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSectionClick(Section section) {
        TicketType ticketType = null;
        // A section with null or no items is ignored entirely, so the list and the fragment state
        // stay as they were.
        if (!(section.itemBuilder.items == null || section.itemBuilder.items
                .isEmpty())) {
            // The items are copied into a new list before being handed to the ticket adapter.
            List<Ticket> sectionItems = new ArrayList(
                    section.itemBuilder.items);
            this.fragment.ticketAdapter.setTickets(sectionItems);
            this.fragment.listView.setAdapter(this.fragment.ticketAdapter);
            this.fragment.isSingleSection = true;

            // The first item's category stands for the whole section. It is compared
            // case-insensitively with each search item's raw category, and the first match wins.
            String category = sectionItems.get(0).getCategory();
            SearchItem[] searchItems = this.fragment.response.items;
            for (SearchItem searchItem : searchItems) {
                if (searchItem.getSearchCategory().getRaw().equalsIgnoreCase(category)) {
                    ticketType = searchItem.getSearchCategory();
                    break;
                }
            }

            this.fragment.ticketType = ticketType;

            // When no search category matches, the type stays null and the count falls back to 0.
            int sectionResultCount = this.fragment.ticketType != null ?
                    this.fragment.getCategoryCount(
                            fragment.ticketType.getRaw()) :
                    0;

            // Only non-tablet layouts get a header view showing the section title and the result
            // count.
            if (!SmartItUtils.isTablet(this.fragment.getActivity())) {
                String header = section.title;
                this.fragment.headerView =
                        ((TextView) LayoutInflater.from(
                                this.fragment.getActivity()).inflate(R.layout.list_header, null, false));
                this.fragment.setHeaderText(sectionResultCount, header);
                this.fragment.listView.addHeaderView(this.fragment.headerView);
            }

            // Whether more pages exist is judged from the number of items the section holds.
            this.fragment.pagingHelper.setHasMorePages(
                    fragment.hasMorePages(section.getItemCount()));

            // The listener receives the resolved type, the overall total from the response and
            // this section's count. The type may be null.
            if (this.fragment.listener != null) {
                this.fragment.listener.onTypeCountLoaded(
                        this.fragment.ticketType,
                        this.fragment.response.getTotalCount(),
                        sectionResultCount);
            }
        }
    }

    @Override
    public void onSectionChecked(Section section, Boolean isChecked) {
    }
}
