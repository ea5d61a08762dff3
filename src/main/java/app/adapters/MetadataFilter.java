/*
 * Narrows a status spinner to the statuses that can follow the one currently named.
 * performFiltering, which the Android Filter runs off the main thread, finds the item whose name
 * matches the constraint. It then builds a copy of the owner's full list without that item's
 * invalid transitions. publishResults, on the main thread, stores that list as the owner's
 * filtered items or, when it is empty, restores a full copy.
 */
package app.adapters;

import android.widget.Filter;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.data.model.TicketMetadataItem;

import java.util.ArrayList;
import java.util.List;

public class MetadataFilter extends Filter {

    public final StatusSpinnerAdapter owner;

    public MetadataFilter(StatusSpinnerAdapter owner) {
        super();
        this.owner = owner;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();

        // A null constraint returns results with count 0, which publishResults treats as a reset
        // to the full list.
        if (constraint == null) {
            return results;
        }

        if (SmartItUtils.loggingEnabled)
            SmartItUtils.logger.info(StatusSpinnerAdapter.TAG + ", performFiltering() constraint=" + constraint + ",resultList= " + StatusSpinnerAdapter.getAllItems(owner).size());

        TicketMetadataItem tmpItem = null;
        // Matching ignores case and surrounding spaces, and the loop stops at the first equal
        // name; for example " pending " matches an item named "Pending".
        final String filterString = constraint.toString().trim().toLowerCase();
        for (Object entry : StatusSpinnerAdapter.getAllItems(owner)) {
            if (!(entry instanceof TicketMetadataItem)) continue;
            TicketMetadataItem item = (TicketMetadataItem) entry;
            String comparison = item.getName().toLowerCase();
            if (comparison.equals(filterString)) {
                tmpItem = item;
                break;
            }
        }

        // Stays empty when no name matches, so an unknown constraint also ends in a full-list
        // reset.
        ArrayList resultList = new ArrayList();

        if (tmpItem != null) {
            //create a new Arraylist that is a copy of the original list
            resultList = (ArrayList) StatusSpinnerAdapter.getAllItems(owner).clone();
            //go to the newly instantiated arraylist and remove all the statuses specified in invalidStatusTransitions
            List<String> invalidStatusTransitions = tmpItem.getInvalidStatusTransitions();
            if (invalidStatusTransitions != null) {
                for (String statusName : invalidStatusTransitions) {

                    // Names are looked up in the copy of allItems, and each match is removed
                    // once from it. Entries that are not TicketMetadataItem are skipped.
                    // Example: all = [A, B, C] with invalid transitions [C] gives [A, B].
                    for (int i = 0; i < resultList.size(); i++) {
                        Object candidate = resultList.get(i);
                        // Unlike the lookup above, this name comparison is case-sensitive.
                        if (candidate instanceof TicketMetadataItem && ((TicketMetadataItem) candidate).getName().equals(statusName)) {
                            resultList.remove(i);
                            break;
                        }
                    }
                }
            }
        }
        results.values = resultList;
        results.count = resultList.size();
        if (SmartItUtils.loggingEnabled)
            SmartItUtils.logger.info(StatusSpinnerAdapter.TAG + ",performFiltering() constraint=" + constraint + ",results= " + resultList.size());
        return results;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        // Zero results, including the case where every status was removed, reset the spinner to a
        // fresh copy of allItems and invalidate it instead of showing an empty list.
        if (results == null || results.count <= 0) {
            StatusSpinnerAdapter.setFilteredItems(owner, (ArrayList) StatusSpinnerAdapter.getAllItems(owner).clone());
            owner.notifyDataSetInvalidated();
        } else {
            if (SmartItUtils.loggingEnabled)
                SmartItUtils.logger.info(StatusSpinnerAdapter.TAG + ",publishResults() results " + results.count);
            StatusSpinnerAdapter.setFilteredItems(owner, (ArrayList) results.values);
            owner.notifyDataSetChanged();
        }
    }

}
