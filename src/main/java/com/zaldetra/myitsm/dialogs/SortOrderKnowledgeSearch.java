/*
 * Supplies the three sort choices for knowledge search results, each descending with direction
 * "des" instead of the "ASC" used by the plain knowledge list.
 */
package com.zaldetra.myitsm.dialogs;

import com.zaldetra.myitsm.R;

import java.util.ArrayList;

public class SortOrderKnowledgeSearch extends SortOrderFragment {
    @Override
    public void loadSortOptions() {
        sortOptions = new ArrayList<>(3);

        // The field key is lowercased here, so this sorts on "favorite".
        sortOptions.add(new SortOrderItem(getString(R.string.favorites_top), "Favorite".toLowerCase(), "des"));
        // Relevance ordering carries no field key, only the label and direction.
        sortOptions.add(new SortOrderItem(getString(R.string.most_relevant), "", "des"));
        sortOptions.add(new SortOrderItem(getString(R.string.search_modified_date), "modifiedDate", "des"));
    }
}
