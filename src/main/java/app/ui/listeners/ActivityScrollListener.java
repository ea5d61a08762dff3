/*
 * Connects EndlessScrollListener to ActivityFragment. The base class is given the context and the
 * list view, and whenever it calls loadNextPage, the fragment fetches its next older items.
 */
package app.ui.listeners;

import android.content.Context;
import android.widget.ListView;

import com.zaldetra.myitsm.fragments.ActivityFragment;

import app.adapters.EndlessScrollListener;

/**
 * Endless scroll hook that loads older activity.
 */
public class ActivityScrollListener extends EndlessScrollListener {
    /**
     * ActivityFragment to invoke methods on.
     */
    public final ActivityFragment fragment;

    /**
     * Basic constructor that saves references for later use.
     *
     * @param f ActivityFragment to invoke methods on.
     * @param context application context.
     * @param listView ListView to attach scroll listener to.
     */
    public ActivityScrollListener(ActivityFragment f, Context context, ListView listView) {
        // super runs before fragment is assigned, so the base constructor must not call
        // loadNextPage.
        super(context, listView);
        fragment = f;
    }

    @Override
    public void loadNextPage() {
        // Each page request fetches the next older batch of items.
        fragment.fetchOlderItems();
    }
}
