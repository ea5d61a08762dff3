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

public class GlobalSearchResultsListener implements SectionAdapter.SectionClickListener {
    public final GlobalSearchResultsFragment fragment;

    public GlobalSearchResultsListener(GlobalSearchResultsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSectionClick(Section section) {
        TicketType ticketType = null;
        if (!(section.itemBuilder.tickets == null || section.itemBuilder.tickets
                .isEmpty())) {
            List<Ticket> sectionItems = new ArrayList(
                    section.itemBuilder.tickets);
            GlobalSearchResultsFragment.getTicketAdapter(this.fragment).setItems(sectionItems);
            GlobalSearchResultsFragment.getListView(this.fragment).setAdapter(GlobalSearchResultsFragment.getTicketAdapter(this.fragment));
            GlobalSearchResultsFragment.setSingleSection(this.fragment, true);

            String category = sectionItems.get(0).getCategory();
            SearchItem[] searchItems = GlobalSearchResultsFragment.getResponse(this.fragment).items;
            for (SearchItem searchItem : searchItems) {
                if (searchItem.getSearchCategory().getRaw().equalsIgnoreCase(category)) {
                    ticketType = searchItem.getSearchCategory();
                    break;
                }
            }

            GlobalSearchResultsFragment.setTicketType(this.fragment, ticketType);

            int sectionResultCount = GlobalSearchResultsFragment.getTicketType(this.fragment) != null ?
                    GlobalSearchResultsFragment.categoryCountOf(this.fragment,
                            GlobalSearchResultsFragment.getTicketType(fragment).getRaw()) :
                    0;

            if (!SmartItUtils.isTablet(this.fragment.getActivity())) {
                String header = section.title;
                GlobalSearchResultsFragment.setHeaderView(this.fragment,
                        (TextView) LayoutInflater.from(
                                this.fragment.getActivity()).inflate(R.layout.list_header, null, false));
                GlobalSearchResultsFragment.setHeaderTextOf(this.fragment, sectionResultCount, header);
                TextView headerView = GlobalSearchResultsFragment.getHeaderView(this.fragment);
                GlobalSearchResultsFragment.getListView(this.fragment).addHeaderView(headerView);
            }

            GlobalSearchResultsFragment.getPagingHelper(this.fragment).setHasMorePages(
                    GlobalSearchResultsFragment.hasMorePagesAt(fragment, section.getItemCount()));

            if (GlobalSearchResultsFragment.getListener(this.fragment) != null) {
                GlobalSearchResultsFragment.getListener(this.fragment).onResults(
                        GlobalSearchResultsFragment.getTicketType(this.fragment),
                        GlobalSearchResultsFragment.getResponse(this.fragment).getTotalCount(),
                        sectionResultCount);
            }
        }
    }

    @Override
    public void onSectionChecked(Section section, Boolean isChecked) {
    }
}
