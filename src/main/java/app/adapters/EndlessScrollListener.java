/*
 * Starts a page load when a list is scrolled near its end, and shows a footer view while more
 * pages remain. The constructor attaches the footer to the ListView, and setHasMorePages shows or
 * hides it. onScroll calls the subclass's loadNextPage only while hasMorePages is true and no load
 * is flagged as running.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zaldetra.myitsm.R;

import app.text.UiHelpers;
import app.util.SmartItUtils;

import org.slf4j.Logger;

public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    public static final String logTag = "d.b.a.b.U";

    public boolean hasMorePages;
    public boolean loadingNextPage;
    public View footerView;

    public EndlessScrollListener(Context context, ListView listView) {
        // The footer is added as a non-selectable footer with no data object.
        footerView = View.inflate(context, R.layout.footer_list_view, null);
        listView.addFooterView(footerView, null, false);
    }

    public void setHasMorePages(boolean hasNext) {
        this.hasMorePages = hasNext;
        footerView.setVisibility(hasNext ? View.VISIBLE : View.GONE);
    }

    public abstract void loadNextPage();

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Do nothing.
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Loading starts two screens before the end. With 50 items and 10 visible this is 30, so
        // it fires once the first visible item reaches index 30.
        int lastBuffer = totalItemCount - (visibleItemCount * 2);

        // A non-positive buffer never triggers. For example, 15 items with 10 visible gives -5.
        boolean scrollReachedLastBuffer = (lastBuffer > 0) && (lastBuffer <= firstVisibleItem);

        if (hasMorePages && !loadingNextPage && scrollReachedLastBuffer) {
            if (SmartItUtils.loggingEnabled) {
                Logger logger = SmartItUtils.logger;
                UiHelpers.logInfo(new StringBuilder(), logTag, ", Load Next Page!", logger);
            }
            // The flag is set before the call, so later scroll events skip loading while it stays
            // true.
            loadingNextPage = true;
            loadNextPage();
        }
    }

}
