/*
 * Lets the user reorder list rows by long-pressing and dragging them. A long press hides the
 * touched row, and dispatchDraw paints a bitmap copy of it in its place. Each move shifts that
 * copy. checkSwap swaps the dragged entry with the row above or below once the copy's top passes
 * that row's top, and autoScroll nudges the list near its edges. Releasing animates the copy onto
 * the row's final slot and notifies the adapter if any swap happened, while a cancel shows the
 * hidden row again at once. setItemsList must supply the backing list, and the adapter is cast to
 * BaseAdapter throughout.
 */
package com.zaldetra.myitsm.components;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import app.icon.DragDropAnimatorListener;
import app.icon.DragDropPreDrawListener;
import app.icon.DragDropScrollListener;
import app.icon.RectEvaluator;
import app.util2.ThumbnailDecoder;

import java.util.ArrayList;

public class DragDropListView extends ListView {
    /**
     * Interpolates the drawable's bounds during the drop animation in finishDrag.
     */
    public static final TypeEvaluator<Rect> RECT_EVALUATOR = new RectEvaluator();

    /**
     * Y of the tracked pointer on the latest move; the drag distance runs from downY to this
     * value.
     */
    public int touchY = -1;
    /**
     * Reference Y for the drag distance: it is set on ACTION_DOWN and moved to touchY after every
     * swap, so each swap restarts the distance at zero.
     */
    public int downY = -1;
    /**
     * Together with downY, picks the row under the original press when the long press fires.
     */
    public int downX = -1;
    /**
     * Extra vertical shift added to the copy's top on every move; onItemLongClick resets it to
     * zero.
     */
    public int dragOffset = 0;
    public boolean dragging = false;
    public boolean autoScrolling = false;
    public int scrollStep = 0;
    /**
     * The row's rectangle in list coordinates when the drag began; every move position is computed
     * from its top.
     */
    public Rect originBounds;
    /**
     * Current rectangle of the floating copy; it is a separate Rect, so moving it leaves
     * originBounds intact.
     */
    public Rect dragBounds;
    public BitmapDrawable dragDrawable;
    /**
     * Adapter ids of the rows just above and below the dragged one, refreshed by updateNeighbours;
     * -1 when no drag is active.
     */
    public long prevItemId = -1;
    public long dragItemId = -1;
    public long nextItemId = -1;
    /**
     * Backing list reordered in step with swaps and indexed by adapter position; it must be set
     * before the first swap.
     */
    public ArrayList items;
    public int activePointerId = -1;
    /**
     * Set when the finger lifts while the list is still scrolling, so that a later finishDrag
     * completes the drop.
     */
    public boolean pendingDrop = false;
    public int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * Set by swapItems; tells finishDrag to notify the adapter once at the end of the drag.
     */
    public boolean orderChanged = false;

    /*
     * XML support constructors.
     */
    public DragDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public DragDropListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    /*
     * Programmatic support constructors.
     */
    public DragDropListView(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        setOnItemLongClickListener(longClickListener);
        setOnScrollListener(scrollListener);

        float density = context.getResources().getDisplayMetrics().density;
        // This is 15 divided by the density, truncated: at density 2.0 each auto-scroll step is 7
        // pixels, and at 1.0 it is 15.
        scrollStep = (int) ((15 / density));
    }

    public final AdapterView.OnItemLongClickListener longClickListener = this::onItemLongClick;

    public final AbsListView.OnScrollListener scrollListener = new DragDropScrollListener(this);

    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
            long id) {
        dragOffset = 0;

        // Uses the ACTION_DOWN coordinates rather than the position argument; the child index is
        // the position minus the first visible position, so position 12 with 10 first visible is
        // child 2.
        final int downPosition = pointToPosition(downX, downY);
        View dragView =
                getChildAt(downPosition - getFirstVisiblePosition());
        dragItemId = getAdapter().getItemId(downPosition);

        dragDrawable = createDragDrawable(dragView);
        // The row keeps its layout slot but is invisible, leaving a gap under the floating copy.
        dragView.setVisibility(View.INVISIBLE);

        dragging = true;

        updateNeighbours(dragItemId);

        // Returning true consumes the long press so no item click follows.
        return true;
    }

    /**
     * Snapshots the row as a bitmap drawable placed exactly over it, and records both rectangles.
     */
    public BitmapDrawable createDragDrawable(View dragView) {
        final int dragViewWidth = dragView.getWidth();

        final int dragViewHeight = dragView.getHeight();

        final int dragViewTop = dragView.getTop();

        final int dragViewLeft = dragView.getLeft();

        final Bitmap bitmap = ThumbnailDecoder.loadBitmapFromView(dragView);

        final BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);

        originBounds =
                new Rect(dragViewLeft, dragViewTop, dragViewLeft + dragViewWidth, dragViewTop
                        + dragViewHeight);
        dragBounds = new Rect(originBounds);
        drawable.setBounds(dragBounds);
        return drawable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Masking drops the pointer-index bits, so the multi-touch variants reach the same cases.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                activePointerId = ev.getPointerId(0);
                break;

            case MotionEvent.ACTION_UP:
                finishDrag();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Extracts which pointer went up; only lifting the pointer that began the gesture
                // ends the drag, and other fingers are ignored.
                final int pointerIndex =
                        (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                                MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    finishDrag();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;

            case MotionEvent.ACTION_MOVE:
                // when dragging we move the drawable with the pointer and compare it
                // with the previous and the next item
                if (activePointerId != MotionEvent.INVALID_POINTER_ID) {
                    final int activePointerIndex = ev.findPointerIndex(activePointerId);
                    // Reads Y for the tracked pointer rather than index 0, so a second finger does
                    // not move the copy.
                    touchY = (int) ev.getY(activePointerIndex);
                    final int dY = touchY - downY;

                    if (dragging) {
                        // Example: with originBounds.top 200, downY 300, touchY 340 and dragOffset
                        // 0, the copy's top lands at 240.
                        dragBounds.offsetTo(originBounds.left, originBounds.top + dY + dragOffset);
                        dragDrawable.setBounds(dragBounds);
                        invalidate();

                        checkSwap();

                        // Cleared first, so the flag reflects only whether this move scrolled.
                        autoScrolling = false;
                        autoScroll();

                        // Returning false without calling super keeps ListView from scrolling or
                        // selecting while dragging.
                        return false;
                    }
                }
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Moving down, a swap happens once the copy's top passes the next row's top; moving up, once
     * it rises above the previous row's top. Example: dragTop 240 with the next row's top at 230
     * swaps with the next row.
     */
    public void checkSwap() {
        final int dY = touchY - downY;
        final int dragTop = originBounds.top + dragOffset + dY;

        // test if the item being dragged should be moved towards up or down
        final View belowView = findViewByItemId(nextItemId);
        final View dragView = findViewByItemId(dragItemId);
        final View aboveView = findViewByItemId(prevItemId);

        final boolean isBelow = (belowView != null && dragTop > belowView.getTop());
        final boolean isAbove = (aboveView != null && dragTop < aboveView.getTop());

        if (isBelow || isAbove) {
            final long switchItemId = isBelow ? nextItemId : prevItemId;
            final View swapView = (isBelow ? belowView : aboveView);

            int dragPosition;
            // The dragged row may be scrolled out of view; then -1 skips the data swap, but the
            // reference point and neighbours are still updated.
            if (dragView == null) {
                dragPosition = -1;
            } else {
                dragPosition = getPositionForView(dragView);
            }

            int swapPosition = getPositionForView(swapView);

            // isSwapAllowed is an override point; as written it accepts every item.
            if (isSwapAllowed(items.get(swapPosition))) {
                if (dragPosition != -1) {
                    swapItems(items, dragPosition, swapPosition);

                    notifyAdapterAt(swapPosition, (BaseAdapter) getAdapter());

                    // show the old slot, which now holds the neighbour, and hide the dragged
                    // item's new row; without a swap the dragged row stays hidden
                    dragView.setVisibility(View.VISIBLE);
                    swapView.setVisibility(View.INVISIBLE);
                }
            }

            // From here the next move measures from the swap point, not from the original press.
            downY = touchY;

            // This top is read before the relayout caused by the adapter notification, and it is
            // handed to the pre-draw listener together with dY.
            final int swapViewTop = swapView.getTop();

            updateNeighbours(dragItemId);

            final ViewTreeObserver observer = getViewTreeObserver();
            observer.addOnPreDrawListener(new DragDropPreDrawListener(this, observer,
                    switchItemId, dY, swapViewTop));
        }
    }

    public void setItemsList(final ArrayList items) {
        this.items = items;
    }

    public boolean isSwapAllowed(Object item) {
        return true;
    }

    /**
     * Swaps two entries in place and marks the order as changed; both indices must be valid
     * positions in array.
     */
    public void swapItems(ArrayList array, int first, int second) {
        final Object item = array.get(first);
        array.set(first, array.get(second));
        array.set(second, item);
        orderChanged = true;
    }

    public void notifyAdapterAt(int index, BaseAdapter baseAdapter) {
        baseAdapter.notifyDataSetChanged();
    }

    public void notifyAdapter(BaseAdapter baseAdapter) {
        baseAdapter.notifyDataSetChanged();
    }

    /**
     * Finds the visible position of itemId and reads the adapter ids one position above and one
     * below it.
     */
    public void updateNeighbours(long itemId) {
        final int position = getPositionForItemId(itemId);
        final BaseAdapter adapter = (BaseAdapter) getAdapter();
        prevItemId = adapter.getItemId(position - 1);
        nextItemId = adapter.getItemId(position + 1);
    }

    /**
     * Returns -1 when the item's row is not currently on screen.
     */
    public int getPositionForItemId(long itemId) {
        final View view = findViewByItemId(itemId);
        if (view == null) {
            return -1;
        }
        return getPositionForView(view);
    }

    public void autoScroll() {
        autoScrolling = scrollIfNeeded(dragBounds);
    }

    /**
     * Scrolls by scrollStep when the rectangle touches an edge and content remains beyond it, and
     * returns true only when it scrolled. Example for downward: offset 400 plus extent 800 is
     * below range 2000, so a copy reaching the bottom scrolls down.
     */
    public boolean scrollIfNeeded(Rect totalRect) {
        final int viewTop = computeVerticalScrollOffset();
        final int viewHeight = getHeight();
        final int viewBottom = viewTop + computeVerticalScrollExtent();
        final int totalHeight = computeVerticalScrollRange();
        final int rectHeight = totalRect.height();
        final int rectTop = totalRect.top;

        if (rectTop <= 0 && viewTop > 0) {
            smoothScrollBy(-scrollStep, 0);

            return true;
        }

        if (rectTop + rectHeight >= viewHeight && viewBottom < totalHeight) {
            smoothScrollBy(scrollStep, 0);

            return true;
        }

        return false;
    }

    /**
     * Scans only the attached children, mapping child i to adapter position first + i, and returns
     * null when the item is scrolled out.
     */
    public View findViewByItemId(long itemId) {
        final BaseAdapter adapter = (BaseAdapter) getAdapter();
        final int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            final View view = getChildAt(i);
            if (adapter.getItemId(first + i) == itemId) {
                return view;
            }
        }
        return null;
    }

    /**
     * Nothing happens if the dragged row is off screen; without an active or pending drag, it
     * falls back to cancelDrag.
     */
    public void finishDrag() {
        final View dragView = findViewByItemId(dragItemId);

        if (dragView == null) {
            return;
        }

        if (!dragging && !pendingDrop) {
            cancelDrag();
        } else {
            dragging = false;
            pendingDrop = false;
            autoScrolling = false;
            activePointerId = MotionEvent.INVALID_POINTER_ID;

            // While the list still scrolls, the drop is deferred and the return also skips the
            // adapter notification below.
            if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                pendingDrop = true;

                return;
            }

            // animate the background being dragged into its final place
            dragBounds.offsetTo(originBounds.left, dragView.getTop());

            // Animates the drawable's bounds from its current rectangle to the row's current slot.
            final ObjectAnimator dragBoundsAnimator =
                    ObjectAnimator.ofObject(dragDrawable, "bounds",
                            RECT_EVALUATOR, dragBounds);
            dragBoundsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Redraws every frame so dispatchDraw paints the moving copy.
                    invalidate();
                }
            });

            dragBoundsAnimator.addListener(new DragDropAnimatorListener(this, dragView));
            dragBoundsAnimator.start();
        }

        // One notification covers all the swaps made during the drag.
        if (orderChanged) {
            notifyAdapter((BaseAdapter) getAdapter());
        }
        orderChanged = false;
    }

    /**
     * Aborts without animation: if a drag was active, it forgets the ids, shows the hidden row and
     * drops the floating copy; the flags are reset in every case.
     */
    public void cancelDrag() {
        final View dragView = findViewByItemId(dragItemId);

        if (dragging) {
            prevItemId = -1;
            dragItemId = -1;
            nextItemId = -1;

            if (dragView != null) {
                dragView.setVisibility(View.VISIBLE);
            }

            dragDrawable = null;
            invalidate();
        }

        dragging = false;
        autoScrolling = false;
        activePointerId = MotionEvent.INVALID_POINTER_ID;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the copy sits on top of them.
        super.dispatchDraw(canvas);

        if (dragDrawable != null) {
            dragDrawable.draw(canvas);
        }
    }
}
