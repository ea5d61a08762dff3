/*
 * One-shot pre-draw listener that animates a list row into its new place after a move. It
 * unregisters itself, shifts the list's drag offset by the scroll offset, places the row at its
 * old top with a translation, and animates that translation back to zero over 150 ms.
 */
package app.icon;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

import com.zaldetra.myitsm.components.DragDropListView;

public class DragDropPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    /**
     * Data
     */
    public final DragDropListView listView;
    public final long itemId;
    public final int scrollOffset;
    public final int oldTop;
    public final ViewTreeObserver observer;

    /**
     * Constructor
     *
     * @param listView         {@link DragDropListView}
     * @param observer         Observer
     * @param itemId           Item id
     * @param scrollOffset     Scroll offset
     * @param oldTop      Old top value
     */
    public DragDropPreDrawListener(DragDropListView listView, ViewTreeObserver observer, long itemId, int scrollOffset, int oldTop) {
        this.listView = listView;
        this.observer = observer;
        this.itemId = itemId;
        this.scrollOffset = scrollOffset;
        this.oldTop = oldTop;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onPreDraw() {
        // Removing the listener first keeps later frames from repeating the offset shift and the
        // animation.
        observer.removeOnPreDrawListener(this);
        View view = listView.findViewByItemId(itemId);
        listView.dragOffset += scrollOffset;
        // Example: an old top of 200 and a new top of 120 give a translation of 80, so the row
        // first draws where it was and then slides up 80 pixels.
        int translationY = oldTop - view.getTop();
        view.setTranslationY(translationY);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view,
                View.TRANSLATION_Y, 0F)
                .setDuration(150);
        animator.start();
        // Returning true lets the current frame draw.
        return true;
    }
}
