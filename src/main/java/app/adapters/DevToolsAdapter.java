/*
 * Backs an auto-complete list of dev tool entries by keeping a full list and a filtered list.
 * updateItems replaces both lists with copies of the given list. The companion filter then narrows
 * filteredItems through setFilteredItems, while getCount, getItem and getView read only
 * filteredItems. Each row shows the entry's name in the platform's one-line list item layout.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zaldetra.myitsm.data.model.mcsm.MultiCloudCRQAgileDevTools;

import java.util.ArrayList;

/**
 * Provide auto complete adaptor and access to filter
 */
public class DevToolsAdapter extends BaseAdapter implements Filterable {
  /**
   * Built at field initialisation around this adapter, so getFilter returns the same instance on
   * every call.
   */
  public Filter filter = new DevToolsFilter(this);
  public ArrayList<MultiCloudCRQAgileDevTools> filteredItems;
  public ArrayList<MultiCloudCRQAgileDevTools> allItems;
  public Context context;

  public DevToolsAdapter(Context context) {
    this.context = context;
  }

  @Override public Object getItem(int position) {
    // Null until updateItems runs; getCount reports 0 in that state, so no position is requested.
    return filteredItems == null ? null : filteredItems.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    TextView item =
        (TextView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
            .inflate(android.R.layout.simple_list_item_1, null);

    item.setText(((MultiCloudCRQAgileDevTools) getItem(position)).getName());
    return item;
  }

  @Override public int getCount() {
    return filteredItems == null ? 0 : filteredItems.size();
  }

  @Override public Filter getFilter() {
    return filter;
  }

  /**
   * Update the filtered items
   */
  ArrayList<MultiCloudCRQAgileDevTools> setFilteredItems(ArrayList<MultiCloudCRQAgileDevTools> filteredItems) {
    this.filteredItems = filteredItems;
    return this.filteredItems;
  }

  /**
   * Update all the items with a list
   */
  public void updateItems(ArrayList<MultiCloudCRQAgileDevTools> multiCloudCRQAgileDevToolsList) {
    // ArrayList.clone makes shallow copies, so later adds or removes on the caller's list do not
    // reach the adapter, though the entries themselves are shared.
    allItems = (ArrayList<MultiCloudCRQAgileDevTools>) multiCloudCRQAgileDevToolsList.clone();
    filteredItems = (ArrayList<MultiCloudCRQAgileDevTools>) multiCloudCRQAgileDevToolsList.clone();
    this.notifyDataSetChanged();
  }

  /**
   * Get all items
   *
   * @return list of all items
   */
  ArrayList<MultiCloudCRQAgileDevTools> getAllItems() {
    return allItems;
  }
}
