/*
 * Paginates the update panel list. The inherited hasMorePages, loadingNextPage and logTag fields
 * come from EndlessScrollListener, and this subclass asks the fragment for older items when
 * scrolling nears the end.
 */
package app.ui.listeners;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zaldetra.myitsm.fragments.UpdatePanelFragment;

import app.adapters.EndlessScrollListener;
import app.text.UiHelpers;
import app.util.SmartItUtils;

public class UpdatePanelScrollListener extends EndlessScrollListener {
  public final UpdatePanelFragment updatePanelFragment;

  public UpdatePanelScrollListener(
      UpdatePanelFragment updatePanelFragment,
      Context context,
      ListView listView) {
    super(context, listView);

    this.updatePanelFragment = updatePanelFragment;
  }

  @Override
  public void loadNextPage() {
    updatePanelFragment.loadOlderItems();
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem,
                       int visibleItemCount, int totalItemCount) {
    // For example, 50 items with 10 visible gives loadCount 30, so loading starts once the first
    // visible index reaches 30. With 15 items and 10 visible, loadCount is -5 and nothing loads.
    int loadCount = totalItemCount - (2 * visibleItemCount);
    boolean loadMore = loadCount > 0 && loadCount <= firstVisibleItem;

    // load the next page once the end of the list is less than two screens away
    if (hasMorePages && !loadingNextPage && loadMore) {
      if (SmartItUtils.loggingEnabled) {
        UiHelpers.logInfo(new StringBuilder(), logTag, ", Load Next Page!", SmartItUtils.logger);
      }
      // The flag is set before loadNextPage so later scroll events in the meantime don't start a
      // second load.
      loadingNextPage = true;
      loadNextPage();
    }
  }
}
