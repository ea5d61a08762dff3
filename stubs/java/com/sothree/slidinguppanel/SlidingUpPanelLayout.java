/*
 * Stand-in (stubs/) for slidinguppanel's SlidingUpPanelLayout: the served 3.4.0 AAR calls the old
 * support library (android.support.v4 ScrollerCompat, MotionEventCompat, ViewCompat) at run time.
 * Two children: the main content fills the layout, the panel sits below it showing its drag view;
 * a tap on the drag view expands or collapses the panel and the listeners hear of each change.
 */
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState { EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private PanelState state = PanelState.COLLAPSED;
    private View dragView;
    private int dragViewResId = -1;
    private View scrollableView;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public void setScrollableView(View view) {
        scrollableView = view;
    }

    public void setDragView(int dragViewResId) {
        this.dragViewResId = dragViewResId;
        setDragView(findViewById(dragViewResId));
    }

    public void setDragView(View view) {
        dragView = view;
        if (dragView != null) {
            dragView.setClickable(true);
            dragView.setOnClickListener(v -> setPanelState(
                    state == PanelState.EXPANDED ? PanelState.COLLAPSED : PanelState.EXPANDED));
        }
    }

    public PanelState getPanelState() {
        return state;
    }

    public void setPanelState(PanelState newState) {
        if (newState == null || newState == PanelState.DRAGGING || newState == state) {
            return;
        }
        PanelState previous = state;
        state = newState;
        requestLayout();
        View panel = getPanel();
        float offset = newState == PanelState.EXPANDED ? 1f : newState == PanelState.ANCHORED ? 0.5f : 0f;
        for (PanelSlideListener listener : new ArrayList<>(listeners)) {
            listener.onPanelSlide(panel, offset);
            listener.onPanelStateChanged(panel, previous, newState);
        }
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (dragView == null && dragViewResId != -1) {
            setDragView(findViewById(dragViewResId));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeightSpec = i == 0
                    ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        int width = r - l;
        if (getChildCount() > 0) {
            getChildAt(0).layout(0, 0, width, height);
        }
        View panel = getPanel();
        if (panel != null) {
            int panelHeight = panel.getMeasuredHeight();
            int collapsed = dragView != null && dragView.getMeasuredHeight() > 0
                    ? dragView.getMeasuredHeight() : (int) (68 * getResources().getDisplayMetrics().density);
            int shown = state == PanelState.EXPANDED ? panelHeight
                    : state == PanelState.ANCHORED ? panelHeight / 2
                    : state == PanelState.HIDDEN ? 0 : Math.min(collapsed, panelHeight);
            int top = height - shown;
            panel.layout(0, top, width, top + panelHeight);
        }
    }
}
