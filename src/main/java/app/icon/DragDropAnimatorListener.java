/*
 * Animator listener for the drop animation of a drag-and-drop list. The list is disabled while the
 * animation runs. When it ends, the previous, dragged and next item ids reset to -1, the dragged
 * row becomes visible again, the drag drawable is dropped, and the list is re-enabled and redrawn.
 */
package app.icon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.zaldetra.myitsm.components.DragDropListView;

public class DragDropAnimatorListener extends AnimatorListenerAdapter {

    /**
     * Data
     */
    public final DragDropListView listView;
    public final View draggedView;

    /**
     * Constructor
     *
     * @param listView    {@link DragDropListView}
     * @param draggedView {@link View}
     */
    public DragDropAnimatorListener(DragDropListView listView, View draggedView) {
        super();
        this.listView = listView;
        this.draggedView = draggedView;
    }

    /**
     * onAnimationEnd Method. <br/>
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        listView.prevItemId = -1;
        listView.dragItemId = -1;
        listView.nextItemId = -1;
        draggedView.setVisibility(View.VISIBLE);
        listView.dragDrawable = null;
        listView.setEnabled(true);
        listView.invalidate();
    }

    /**
     * onAnimationStart Method. <br/>
     */
    @Override
    public void onAnimationStart(Animator animation) {
        listView.setEnabled(false);
    }
}
