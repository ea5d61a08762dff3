/*
 * A list adapter for ticket metadata items that shows each label end-aligned on one ellipsized
 * black line, and keeps a parallel list of the items' names for looking up positions.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.zaldetra.myitsm.data.model.TicketMetadataItem;

import java.util.ArrayList;
import java.util.List;

public class TicketMetadataAdapter extends ItemListAdapter<TicketMetadataItem> {

    public final List<String> names;

    public TicketMetadataAdapter(final Context context, final List<TicketMetadataItem> items) {
        super(context, 0, items);
        // names is built once, in item order, so its indices match adapter positions for the list
        // as it was passed in.
        this.names = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            this.names.add(items.get(i).getName());
        }
    }

    /**
     * Matches exactly and with case; returns the first position, or -1 when the name is absent.
     */
    public int indexOfName(final String name) {
        return names.indexOf(name);
    }

    @Override
    public void bindViewHolder(final ItemTextHolder holder, final int position) {
        TicketMetadataItem item = getItem(position);
        holder.label.setText(item.getLabel());
        holder.label.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        holder.label.setSingleLine(true);
        holder.label.setEllipsize(TextUtils.TruncateAt.END);
        holder.label.setTextColor(Color.BLACK);
    }

}
