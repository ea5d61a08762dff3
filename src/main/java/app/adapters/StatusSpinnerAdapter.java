/*
 * Backs a status spinner with ticket metadata items and status reasons, keeping a full list and a
 * filtered list. The superclass gets no items, so getCount and getItem read filteredItems.
 * MetadataFilter replaces filteredItems through setFilteredItems. findPositionByName and bindLabel
 * handle both element types.
 */
package app.adapters;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.TicketMetadataStatusReason;

import java.util.ArrayList;

public class StatusSpinnerAdapter extends SpinnerArrayAdapter implements Filterable {

    public final static String TAG = StatusSpinnerAdapter.class.getName();
    public final ArrayList allItems;   // contains items represented as Objects
    public ArrayList filteredItems = new ArrayList();  // contains items represented as Objects
    public Filter filter = new MetadataFilter(this);

    /**
     * Creates a new instance of widget adapter.
     *
     * @param context      the application context from which the adapter is created
     * @param layoutRes    layout resource used for showing view element
     * @param spinner      the spinner that uses the initialized adapter
     */
    public StatusSpinnerAdapter(Context context, int layoutRes, ArrayList allItems, Spinner spinner) {
        // No list is passed up, which leaves the ArrayAdapter's own list empty; every item shown
        // comes from the two lists below.
        super(context, layoutRes, spinner);

        this.allItems = (ArrayList) allItems.clone();
        // The filtered list starts as a separate copy of all items, so nothing is hidden until a
        // filter result arrives.
        this.filteredItems = (ArrayList) this.allItems.clone();
    }

    public static ArrayList getAllItems(StatusSpinnerAdapter adapter) {
        return adapter.allItems;
    }

    public static ArrayList getFilteredItems(StatusSpinnerAdapter adapter) {
        return adapter.filteredItems;
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions yield null instead of throwing.
        Object instance = null;
        try {
            instance = filteredItems.get(position);
        } catch (IndexOutOfBoundsException e) {
            // n/a
        }
        return instance;
    }

    public static ArrayList setFilteredItems(StatusSpinnerAdapter adapter, ArrayList items) {
        adapter.filteredItems = items;
        return items;
    }

    /**
     * Positions refer to filteredItems, in the order the spinner shows them, and matching ignores
     * case. Example: filtered [Assigned, Pending] with "pending" gives 1, while a null or unknown
     * name gives -1.
     */
    public int findPositionByName(String statusReason) {
        if (statusReason != null) {
            for (int i = 0; i < filteredItems.size(); i++) {
                Object entry = getItem(i);
                String statusName = null;
                // Entries of any other type leave statusName null, which equalsIgnoreCase never
                // matches.
                if (entry instanceof TicketMetadataItem) {
                    statusName = ((TicketMetadataItem) entry).getName();
                } else if (entry instanceof TicketMetadataStatusReason) {
                    statusName = ((TicketMetadataStatusReason) entry).getName();
                }
                if (statusReason.equalsIgnoreCase(statusName)) return i;
            }
        }
        return -1;
    }

    @Override
    public void bindLabel(TextView labelView, Object item) {
        String name = null;
        if (item != null) {
            if (item instanceof TicketMetadataItem) {
                name = ((TicketMetadataItem) item).getLabel();
            } else if (item instanceof TicketMetadataStatusReason) {
                name = ((TicketMetadataStatusReason) item).getLabel();
            }

            // With no label, the view keeps whatever text it already had.
            if (name != null && labelView != null) {
                labelView.setText(name);
            }
        }
    }

}
