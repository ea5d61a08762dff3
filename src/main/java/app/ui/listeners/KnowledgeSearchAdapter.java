/*
 * Connects the knowledge search list to EndlessScrollListener, built on the given context and
 * ListView. Whenever loadNextPage is invoked, the request goes straight to the fragment's
 * loadNextPage.
 */
package app.ui.listeners;

import android.content.Context;
import android.widget.ListView;

import com.zaldetra.myitsm.fragments.KnowledgeSearchFragment;

import app.adapters.EndlessScrollListener;

public class KnowledgeSearchAdapter extends EndlessScrollListener {
    public final KnowledgeSearchFragment fragment;

    public KnowledgeSearchAdapter(KnowledgeSearchFragment knowledgeSearchFragment, Context context, ListView listView) {
        super(context, listView);
        this.fragment = knowledgeSearchFragment;
    }

    @Override // app.adapters.EndlessScrollListener
    public void loadNextPage() {
        KnowledgeSearchFragment.loadNextPage(this.fragment);
    }
}
