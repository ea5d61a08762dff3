/*
 * Scroll listener for a drag-and-drop list that keeps the previous first visible position and
 * visible count. While a drag is active with a valid item id, it calls updateNeighbours and
 * checkSwap whenever the first visible position or the end of the visible range changes. On a
 * scroll-state change it copies the state to the list. Once idle with visible rows, it continues
 * auto-scroll if dragging, or else finishes a pending drop.
 */
package app.icon;

import android.widget.AbsListView;

import com.zaldetra.myitsm.components.DragDropListView;

public class DragDropScrollListener implements AbsListView.OnScrollListener {

    /**
     * Data
     */
    public final DragDropListView listView;
    public int previousFirstVisibleItem;
    public int previousVisibleItemCount;
    public int visibleItemCount;
    public int firstVisibleItem;
    public int scrollState;

    /**
     * Constructor
     *
     * @param listView {@link DragDropListView}
     */
    public DragDropScrollListener(DragDropListView listView) {
        this.listView = listView;
        // -1 marks that no earlier value exists; the first onScroll takes the current values, so
        // no change is detected on that call.
        this.previousFirstVisibleItem = -1;
        this.previousVisibleItemCount = -1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        previousFirstVisibleItem = (previousFirstVisibleItem == -1) ? this.firstVisibleItem : previousFirstVisibleItem;
        previousVisibleItemCount = (previousVisibleItemCount == -1) ? this.visibleItemCount : previousVisibleItemCount;
        if (this.firstVisibleItem != previousFirstVisibleItem) {
            if (listView.dragging && listView.dragItemId != -1) {
                listView.updateNeighbours(listView.dragItemId);
                listView.checkSwap();
            }
        }
        // Example: first 5 with count 8 ends at 13, and first 6 with count 7 also ends at 13, so
        // only the first-position check fires. When both change in one call, the neighbour update
        // and swap check run twice.
        if ((this.firstVisibleItem + this.visibleItemCount) != (previousFirstVisibleItem + previousVisibleItemCount)) {
            if (listView.dragging && listView.dragItemId != -1) {
                listView.updateNeighbours(listView.dragItemId);
                listView.checkSwap();
            }
        }
        previousFirstVisibleItem = this.firstVisibleItem;
        previousVisibleItemCount = this.visibleItemCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        listView.scrollState = this.scrollState;
        // visibleItemCount comes from the latest onScroll; before any onScroll it is 0 and the
        // idle handling is skipped.
        if ((visibleItemCount > 0) && (this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
            if (listView.dragging && listView.autoScrolling) {
                listView.autoScroll();
            } else if (listView.pendingDrop) {
                listView.finishDrag();
            }
        }
    }
}
