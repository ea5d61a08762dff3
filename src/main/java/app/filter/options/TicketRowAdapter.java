/*
 * Binds Ticket rows by letting a shared TicketItemView lay out the row, then resets the title and,
 * for non-person tickets, the description with text parsed by BoldMarkupParser.
 */
package app.filter.options;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Ticket;

import app.ui.mention.spans.BoldMarkupParser;

import java.util.List;

public class TicketRowAdapter extends BaseItemBuilder<Ticket> {

    public TicketItemView ticketItemView = new TicketItemView();

    public TicketRowAdapter(Context context, List<Ticket> elements, int layout) {
        super(context, elements, layout);
    }

    @Override
    public View getView(int index, View view) {
        // The index must be valid and items non-null; unlike the section adapters, nothing here
        // guards against either.
        final Ticket ticket = items.get(index);
        final View result = ticketItemView.bindTicketView(context, ticket, view);
        final TextView vTitle = result.findViewById(R.id.title);
        if (vTitle != null) {
            vTitle.setText(new BoldMarkupParser().parse(ticket.getTitle()));
        }
        final TextView vDescription = result.findViewById(R.id.description);
        // getType must be non-null because equals is called on it; person rows keep the
        // description TicketItemView set.
        if (!ticket.getType().equals("person") && vDescription != null) {
            vDescription.setText(new BoldMarkupParser().parse(ticket.getDesc()));
        }
        return result;
    }
}
