/*
 * Narrows the dev tools adapter to entries whose id equals the typed text, ignoring case and
 * surrounding spaces. performFiltering reads the adapter's full list, and publishResults writes
 * the outcome back. An empty outcome restores the full list instead.
 */
package app.adapters;

import android.widget.Filter;

import com.zaldetra.myitsm.data.model.mcsm.MultiCloudCRQAgileDevTools;

import java.util.ArrayList;

/**
 * Used as filter for DevToolsAdapter for auto complete option
 */
public class DevToolsFilter extends Filter {
  public final DevToolsAdapter adapter;

  public DevToolsFilter(DevToolsAdapter adapter) {
    super();
    this.adapter = adapter;
  }

  @Override public FilterResults performFiltering(CharSequence query) {
    FilterResults results = new FilterResults();
    ArrayList<MultiCloudCRQAgileDevTools> filteredList = new ArrayList<>();

    if (query != null) {
      String truncatedQuery = query.toString().trim().toLowerCase();
      // Needs updateItems to have run first, since getAllItems is null before that. Example: query
      // " Tool1 " becomes "tool1" and matches an entry with id "TOOL1", but not one with id
      // "Tool10".
      for (MultiCloudCRQAgileDevTools multiCloudCRQAgileDevTools : adapter.getAllItems()) {
        if (truncatedQuery.equalsIgnoreCase(multiCloudCRQAgileDevTools.getId())) {
          filteredList.add(multiCloudCRQAgileDevTools);
        }
      }
      results.values = filteredList;
      results.count = filteredList.size();
    }
    return results;
  }

  @SuppressWarnings("unchecked") @Override
  public void publishResults(CharSequence charSequence, FilterResults filterResults) {
    if (filterResults != null && filterResults.count > 0) {
      adapter.setFilteredItems((ArrayList<MultiCloudCRQAgileDevTools>) filterResults.values);
      adapter.notifyDataSetChanged();
    } else {
      // With no match or a null query, the adapter gets a fresh copy of every item rather than an
      // empty list.
      adapter.setFilteredItems((ArrayList<MultiCloudCRQAgileDevTools>) adapter.getAllItems().clone());
      adapter.notifyDataSetInvalidated();
    }
  }
}
