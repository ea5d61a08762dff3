/*
 * Supplies the sort choices for knowledge article lists, all ascending, each pairing a localized
 * label with the field key sent for sorting.
 */
package com.zaldetra.myitsm.dialogs;

import com.zaldetra.myitsm.R;

import java.util.ArrayList;

public class SortOrderKnowledgeFragment extends SortOrderFragment {
    @Override
    public void loadSortOptions() {
        // The capacity is only a starting size; the list grows to hold the six options, and their
        // order is the order shown to the user.
        sortOptions = new ArrayList<>(3);
        sortOptions.add(new SortOrderItem(getString(R.string.knowledge_article_id), "articleId", "ASC"));
        sortOptions.add(new SortOrderItem(getString(R.string.favorites_top), "Favorite", "ASC"));
        sortOptions.add(new SortOrderItem(getString(R.string.assigned_sorting), "assignee", "ASC"));
        sortOptions.add(new SortOrderItem(getString(R.string.title_sorting), "title", "ASC"));
        sortOptions.add(new SortOrderItem(getString(R.string.template), "templateName", "ASC"));
        sortOptions.add(new SortOrderItem(getString(R.string.search_modified_date), "modifiedDate", "ASC"));
    }
}
