package app.ui.listeners;

import android.widget.AbsListView;

import com.zaldetra.myitsm.fragments.ResourcesFragment;

/**
 * Dismisses the fragment's tooltip when the list starts or stops scrolling.
 */
public class ResourcesScrollListener implements AbsListView.OnScrollListener {

    /**
     * ResourcesFragment to invoke methods on.
     */
    public final ResourcesFragment fragment;

    /**
     * Basic constructor that saves references for later use.
     *
     * @param f ResourcesFragment to invoke methods on.
     */
    public ResourcesScrollListener(ResourcesFragment f) {
        fragment = f;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Every scroll state change triggers it, including going idle.
        fragment.dismissTooltip();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // nothing to do while scrolling
    }
}
