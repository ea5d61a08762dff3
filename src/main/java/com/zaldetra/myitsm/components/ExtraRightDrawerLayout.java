package com.zaldetra.myitsm.components;

import androidx.core.view.GravityCompat;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;

/**
 * A customized DrawerLayout whose right drawer holds two views.
 * <p/>
 * The layout has two elements - so called 'core' view and 'extra' view, with the latter being
 * displayed only if {@code R.bool.show_extra_right_drawer} is set to {@code true}.
 */
public class ExtraRightDrawerLayout extends DrawerLayout {

    // ================================================================================
    //  Class constants
    // ================================================================================

    /**
     * Debugging tag.
     */
    public final static String TAG = "ExtraRightDrawerLayout";

    // ================================================================================
    //  Inner classes
    // ================================================================================

    /**
     * Hides the extra view once the drag helper becomes idle.
     */
    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return false;
        }

        @Override
        public void onViewDragStateChanged(int newState) {
            View extraView = extraViewOf(ExtraRightDrawerLayout.this);
            // 0 is the idle state
            if (newState == 0 && extraView != null) {
                extraView.setVisibility(GONE);
            }
        }
    }

    // ================================================================================
    //  Constructors
    // ================================================================================

    /**
     * Constructor of this class
     *
     * @param context  the context in which this View is to be created.
     * @param attrs    custom attributes
     * @param defStyle a default style
     * @see DrawerLayout#DrawerLayout(Context, AttributeSet, int)
     */
    public ExtraRightDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initDragHelper();
    }

    // ================================================================================
    //  Public API
    // ================================================================================

    /**
     * Returns the 'extra' view of the given layout.
     */
    public static View extraViewOf(ExtraRightDrawerLayout layout) {
        // Returns null when the extra view is disabled by the resource flag.
        return layout.getExtraView();
    }

    /**
     * Slides the right drawer so that only its 'core' view stays visible.
     */
    public void closeExtraView() {
        if (!isDrawerOpen(Gravity.RIGHT)) {
            Log.w(TAG, "Right drawer not open, but closeExtraView() called");
            return;
        }

        // Nothing to do when the extra view is already gone or is disabled by the resource.
        if (!isExtraViewShown()) return;
        
        LinearLayout rightDrawerWithExtra = getRightDrawerWithExtra();
        View coreView = getCoreView();
        // With a 1000 px wide layout and a 300 px core view, the horizontal target is 700. That
        // leaves just the core view's width inside the right edge. Nothing happens if either view
        // is missing.
        if (    rightDrawerWithExtra != null &&
                coreView != null &&
                dragHelper.smoothSlideViewTo(
                        rightDrawerWithExtra,
                        getWidth() - coreView.getWidth(),
                        rightDrawerWithExtra.getTop())) {

            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Makes the 'extra' view of the open right drawer visible.
     */
    public void openExtraView() {
        if (!isDrawerOpen(Gravity.RIGHT)) {
            Log.w(TAG, "Right drawer not open, but closeExtraView() called");
            return;
        }

        // Only visibility changes here. The view is null when the resource disables it, and then
        // nothing happens.
        View extraView = getExtraView();
        if (extraView != null) {
            extraView.setVisibility(VISIBLE);
        }
    }

    // ================================================================================
    //  Overriding methods
    // ================================================================================

    @Override
    public void computeScroll() {
        // The drawer layout settles its own drawers.
        super.computeScroll();

        // The twin helper is queried separately from the two above, so a true from any of the
        // three leads to the same follow-up call.
        boolean keepSettlingTwin = dragHelper.continueSettling(true);
        if (keepSettlingTwin) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    // ================================================================================
    //  Internal methods
    // ================================================================================

    /**
     * A helper method to find and return the right drawer element of this layout in conformance
     * with current layout direction.
     *
     * @return drawer view 
     */
    private LinearLayout getRightDrawerWithExtra() {
        // In a right-to-left layout the drawer on the right is the START one, so the lookup flips.
        Configuration configuration = getResources().getConfiguration();
        View drawer;
        if (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            drawer = findDrawerByGravity(Gravity.START);
        } else {
            drawer = findDrawerByGravity(Gravity.END);
        }

        // Null when there is no drawer on that side or when it is not a LinearLayout.
        if (!(drawer instanceof LinearLayout)) return null;

        LinearLayout rightDrawer = (LinearLayout) drawer;
        // Any other shape is a layout error and throws. This also applies when called through
        // getCoreView, getExtraView and isExtraViewShown.
        if (    rightDrawer.getOrientation() != LinearLayout.HORIZONTAL ||
                rightDrawer.getChildCount() != 2) {

            throw new IllegalStateException(
                    "Right drawer is expected to have 2 horizontal child Views.");
        }

        return rightDrawer;
    }

    /**
     * A helper method to return the 'core' view of twin view.
     *
     * @return 'core' view
     */
    private View getCoreView() {
        LinearLayout rightDrawer = getRightDrawerWithExtra();
        return rightDrawer != null ? rightDrawer.getChildAt(0) : null;
    }

    /**
     * A helper method to return the 'extra' view of twin view.
     *
     * @return 'extra' view
     */
    private View getExtraView() {
        // The flag is read on every call, so the resource alone decides whether the extra view
        // exists.
        boolean showExtra = MyITSMApplication.instance.getResources()
                .getBoolean(R.bool.show_extra_right_drawer);

        if (showExtra) {
            LinearLayout rightDrawer = getRightDrawerWithExtra();
            return rightDrawer != null ? rightDrawer.getChildAt(1) : null;
        }

        return null;
    }

    /**
     * Finds the drawer child whose absolute horizontal gravity matches the given one.
     *
     * @param gravity the gravity of the child to return. If specifying {@link Gravity#START} or
     *                {@link Gravity#END}, the returned child will respect layout direction.
     */
    private View findDrawerByGravity(int gravity) {
        // Only the horizontal bits are compared, so a child's vertical gravity does not matter.
        // The first matching child wins.
        final int absGravity =
                GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(this)) & Gravity.HORIZONTAL_GRAVITY_MASK;

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            final int childAbsGravity =
                    GravityCompat.getAbsoluteGravity(
                            ((LayoutParams) child.getLayoutParams()).gravity,
                            ViewCompat.getLayoutDirection(this));

            if ((childAbsGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == absGravity) {
                return child;
            }
        }
        return null;
    }

    /**
     * Creates the drag helper used to slide the right drawer.
     */
    public final void initDragHelper() {
        // Called from the three-argument constructor, which the other two delegate to, so every
        // instance has a helper.
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    /**
     * A helper method to check if the twin view is displayed
     *
     * @return {@code true} if extra view is shown, {@code false} otherwise
     */
    public boolean isExtraViewShown() {
        LinearLayout rightDrawer = getRightDrawerWithExtra();
        
        if (rightDrawer != null) {
            View extraView = getExtraView();
            // INVISIBLE still counts as shown; only GONE counts as hidden.
            return extraView != null && extraView.getVisibility() != GONE;
        }

        return false;
    }

    /**
     * Drag helper used to slide the right drawer programmatically.
     */
    public ViewDragHelper dragHelper;

    /**
     * Constructor of this class, to be used when creating the layout directly from code.
     *
     * @param context the context in which this View is to be created.
     */
    public ExtraRightDrawerLayout(Context context) {
        this(context, null, 0);
    }

    /**
     * Constructor of this class, to be used when creating the layout from XML file.
     *
     * @param context the context in which this View is to be created.
     * @param attrs   custom attributes
     */
    public ExtraRightDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
}
