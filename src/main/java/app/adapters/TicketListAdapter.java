/*
 * Shows tickets in a list, binding each row through TicketItemView. In card layout it binds
 * through a TicketRowAdapter and also applies bold markup to the title and description. Callers
 * append tickets with addTickets or replace them with setTickets, and both notify the list.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Ticket;

import app.filter.options.TicketItemView;
import app.filter.options.TicketRowAdapter;
import app.ui.mention.spans.BoldMarkupParser;

import java.util.ArrayList;
import java.util.List;

public class TicketListAdapter extends BaseAdapter {
    // Basic model
    public List<Ticket> tickets = new ArrayList<>();

    // View factory
    public TicketItemView ticketRenderer = new TicketItemView();

    /**
     * Set only by the one-argument constructor. The no-argument constructor leaves it false, which
     * gives the plain layout.
     */
    public boolean useCardLayout;

    public TicketListAdapter(boolean useCardLayout) {
        this.useCardLayout = useCardLayout;
    }

    public TicketListAdapter() {

    }

    public void addTickets(List<Ticket> tickets) {
        this.tickets.addAll(tickets);
        notifyDataSetChanged();
    }

    /**
     * Builds a fresh list, so later changes to the caller's list do not reach the adapter.
     */
    public void setTickets(List<Ticket> tickets) {
        this.tickets = new ArrayList<Ticket>();
        this.tickets.addAll(tickets);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tickets.size();
    }

    @Override
    public Object getItem(int position) {
        return tickets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(useCardLayout){
            // A row adapter is built on every call. The cast holds because the field starts as an
            // ArrayList and setTickets only assigns ArrayLists.
            TicketRowAdapter rowAdapter = new TicketRowAdapter(parent.getContext(), (ArrayList<Ticket>) tickets, getCount());
            Ticket ticket = rowAdapter.items.get(position);
            convertView = rowAdapter.ticketItemView.bindTicketView(rowAdapter.context, ticket, convertView);
            TextView titleView = (TextView) convertView.findViewById(com.zaldetra.myitsm.R.id.title);
            // Title and description are passed through BoldMarkupParser after binding, replacing
            // the text that bindTicketView set.
            if (titleView != null) { titleView.setText(new BoldMarkupParser().parse(ticket.getTitle())); }
            TextView descriptionView = (TextView) convertView.findViewById(com.zaldetra.myitsm.R.id.description);
                // Entries of type "person" keep their bound description. ticket.getType() must be
                // non-null here.
                if (!(ticket.getType()).equals("person") && descriptionView != null) {
                    descriptionView.setText(new BoldMarkupParser().parse(ticket.getDesc()));
                }
            return convertView;
        } else {
            // The plain path binds directly with the shared ticketRenderer.
            return ticketRenderer.bindTicketView(parent.getContext(), tickets.get(position), convertView);
        }
    }
}
