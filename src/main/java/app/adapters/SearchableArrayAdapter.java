/*
 * Array adapter that keeps its own lists of added items and can switch between a filter that does
 * nothing and one that matches item labels against typed text. Items enter through addItem or
 * addItems, which feed the base adapter as well as allItems and addedItems, and clear empties all
 * of them. In search mode, a successful match replaces the adapter's contents with the matches.
 * Registered refresh listeners are asked to update themselves through refreshViews.
 */
package app.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.zaldetra.myitsm.components.NetworkedAutoComplete;
import com.zaldetra.myitsm.data.model.response.QueryMenuItem;
import com.zaldetra.myitsm.util.CustomViewBuilder;

import app.util2.DataServiceConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Extension of regular ArrayAdapter with the ability to perform local filtering for search
 */
public abstract class SearchableArrayAdapter<T> extends ArrayAdapter<T>
    implements DataServiceConnection.BindingCallback, NetworkedAutoComplete.NetworkListener {

  public List<CustomViewBuilder.RefreshListener> refreshables;

  public EmptyFilter defaultFilter;
  public SearchFilter searchFilter;

  /**
   * Read on every getFilter call, so changing it decides which filter the next lookup receives.
   */
  public boolean searchMode = false;

  public ArrayList<T> addedItems = new ArrayList<>();
  public ArrayList<T> allItems = new ArrayList<>();
  public ArrayList<T> filteredItems = new ArrayList<>();

  public SearchableArrayAdapter(Context context, int idRes) {
    super(context, idRes);
  }

  /**
   * Tells all registered refreshables to update themselves
   */
  public void refreshViews() {
    if (refreshables != null && !refreshables.isEmpty()) {
      // refresh all refreshables
      for (CustomViewBuilder.RefreshListener refr : refreshables) {
        refr.refresh();
      }
    }
  }

  public abstract void onRefresh();

  /**
   * Synchronized with addItem, addItems and the search filter's scan, which Filter runs on a
   * background thread.
   */
  @Override public synchronized void clear() {
    super.clear();
    filteredItems.clear();
    allItems.clear();
    addedItems.clear();
  }

  @Override public boolean isBusy() {
    return false;
  }

  /**
   * Each filter is created on first request and reused afterwards.
   */
  @Override public Filter getFilter() {
    if (searchMode) {
      if (searchFilter == null) {
        searchFilter = new SearchFilter();
      }
      return searchFilter;
    } else {
      if (defaultFilter == null) {
        defaultFilter = new EmptyFilter();
      }
      return defaultFilter;
    }
  }

  public synchronized void addItem(T item) {
    super.add(item);
    addedItems.add(item);
    allItems.add(item);
  }

  public synchronized void addItems(Collection<? extends T> collection) {
    super.addAll(collection);
    allItems.addAll(collection);
    addedItems.addAll(collection);
  }

  public void addRefresher(CustomViewBuilder.RefreshListener refreshable) {
    if (refreshables == null) {
      refreshables = new ArrayList<>();
    }
    // Passing null clears every registered listener instead of adding one.
    if (refreshable == null) {
      refreshables.clear();
    } else {
      refreshables.add(refreshable);
    }
  }

  /**
   * Returns empty results and publishes nothing, so typing outside search mode leaves the shown
   * items as they are.
   */
  private class EmptyFilter extends Filter {

    @Override public FilterResults performFiltering(CharSequence charSequence) {
      return new FilterResults();
    }

    @Override public void publishResults(CharSequence charSequence, FilterResults filterResults) {

    }
  }

  /**
   * Utility filter making its matches using local items.
   */
  private class SearchFilter extends Filter {

    @Override public CharSequence convertResultToString(Object resultValue) {
      String str = "";
      if (resultValue instanceof QueryMenuItem) {
        // a QueryMenuItem result uses its label as the text
        str = ((QueryMenuItem)resultValue).getLabel();
      } else {
        str = resultValue.toString();
      }

      return str;
    }

    @Override public FilterResults performFiltering(CharSequence constraint) {
      if (constraint != null) {
        ArrayList<T> matches = new ArrayList<>();
        synchronized (SearchableArrayAdapter.this) {
          for (T item : SearchableArrayAdapter.this.allItems) {
            // Only QueryMenuItem entries can match, through a case-insensitive substring test on
            // the label, so "net" matches "Network".
            if (item instanceof QueryMenuItem) {
              if (((QueryMenuItem)item).getLabel().toLowerCase().contains(constraint.toString().toLowerCase())) {
                matches.add(item);
              }
            }
          }
        }
        FilterResults filterResults = new FilterResults();
        filterResults.values = matches;
        filterResults.count = matches.size();
        return filterResults;
      } else {
        return new FilterResults();
      }
    }

    @SuppressWarnings("unchecked") @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
      // With no matches, the adapter keeps its current items. With matches, clear and addItems
      // also reset allItems to the matches, so the next search scans only those.
      if (results != null && results.count > 0) {
        // copy the results, since clear() empties the filtered list
        ArrayList<T> resultsList = new ArrayList<>((ArrayList<T>)results.values);
        // remove current items from the adapter
        SearchableArrayAdapter.this.clear();
        // add filtered items to the adapter
        SearchableArrayAdapter.this.addItems(resultsList);
        // notify
        SearchableArrayAdapter.this.notifyDataSetChanged();
      }
    }
  }
}
