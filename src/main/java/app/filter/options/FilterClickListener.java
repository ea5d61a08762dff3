/*
 * Click handler for a list header's search icon that casts the adapter's item listener to a
 * knowledge-relation callback and asks it to open search.
 */
package app.filter.options;

import android.view.View;

import app.ui.listeners.KnowledgeRelationCallback;

public class FilterClickListener implements View.OnClickListener {
    public final KnowledgeListAdapter adapter;

    public FilterClickListener(KnowledgeListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        KnowledgeRelationCallback itemListener = (KnowledgeRelationCallback) adapter.itemListener;
        itemListener.openSearch();
    }
}
