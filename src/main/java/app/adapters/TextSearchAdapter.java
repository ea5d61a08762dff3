/*
 * Keeps a suggestion list of at most one entry by clearing and refilling it on every change of the
 * criteria. Nothing is fetched, so refresh and service binding have no work to do.
 */
package app.adapters;

import android.content.Context;

/**
 * Suggestions for a plain text query field: no menu lookup on a server, the text typed so far is
 * the only suggestion, and the current value is offered at the start.
 */
public class TextSearchAdapter extends SearchableArrayAdapter<String> {

    public TextSearchAdapter(Context context, String currentValue) {
        super(context, android.R.layout.simple_dropdown_item_1line);
        if (currentValue != null) {
            addItem(currentValue);
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onServiceBound() {
    }

    @Override
    public void onFilterCriteriaChanged(String criteria) {
        // Clearing first means typing "ab" after "a" leaves only "ab". A null or empty query
        // leaves the list empty, and the starting value does not come back.
        clear();
        if (criteria != null && !criteria.isEmpty()) {
            addItem(criteria);
        }
        // Both notifications follow the change so the adapter's views reread the list.
        notifyDataSetChanged();
        refreshViews();
    }
}
