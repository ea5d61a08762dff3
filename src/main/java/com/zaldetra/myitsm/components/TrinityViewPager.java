package com.zaldetra.myitsm.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that shows the neighbouring pages scaled down and faded beside the current one.
 */
public class TrinityViewPager extends ViewPager implements ViewPager.PageTransformer {

    public float minScale = 0.6f;
    public float minAlpha = 0.5f;
    public float marginRatio;

    public TrinityViewPager(final Context context) {
        super(context);
        // Registered as its own transformer; passing true makes the ViewPager draw pages from last
        // to first.
        setPageTransformer(true, this);
    }

    public TrinityViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, this);
    }

    public void setMinScale(final float minScale) {
        this.minScale = minScale;
        updateTransforms();
    }

    public void setMinAlpha(final float minAlpha) {
        this.minAlpha = minAlpha;
        updateTransforms();
    }

    private int getClientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Recomputes the negative page margin that lets neighbouring pages overlap,
     * then applies the transform to every child again.
     */
    public final void updateTransforms() {
        // The overlap grows with minScale, e.g. minScale 0.6 gives (1 + 0.2) / 2 = 0.6, so
        // neighbours sit 0.4 client widths from the centre page.
        marginRatio = (1 + minScale * (1f / 3)) / 2;
        // The negative margin pulls neighbouring pages in beside the current one. Before
        // measurement the client width is 0, so the margin is 0 too.
        setPageMargin(-(int) (getClientWidth() * marginRatio));

        // Applied again to existing children because the scale and alpha depend on minScale,
        // minAlpha and marginRatio.
        for (int i = 0; i < getChildCount(); i++) {
            transformPage(getChildAt(i));
        }
    }

    @Override
    public void transformPage(final View page, final float position) {
        // Divides by the visible gap between pages. With marginRatio 0.6, a page at position 0.4
        // maps to 1 and gets the full minScale and minAlpha.
        float absolutePosition = Math.abs(position / (1 - marginRatio));

        // Pages further out than a direct neighbour stay at the minimum instead of shrinking past
        // minScale.
        if (absolutePosition > 1) {
            absolutePosition = 1;
        }

        // Linear from 1 at the centre to minScale at a neighbour, e.g. half way with minScale 0.6
        // gives 1 - 0.5 * 0.4 = 0.8.
        final float scaleFactor = 1 - absolutePosition * (1 - minScale);

        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);
        page.setAlpha(1 - absolutePosition * (1 - minAlpha));
    }

    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // New pages are transformed at once, so they do not appear at full size until the next
        // scroll.
        transformPage(child);
    }

    /**
     * Applies the transform to a page child; decor views are left as they are.
     */
    public final void transformPage(final View page) {
        if (!((LayoutParams) page.getLayoutParams()).isDecor) {
            // Position is the page's left edge relative to the scroll, in client widths. 0 is the
            // current page.
            transformPage(page, (page.getLeft() - getScrollX()) / (float) getClientWidth());
        }
    }

    public float getMinAlpha() {
        return minAlpha;
    }

    public float getMinScale() {
        return minScale;
    }

    @Override
    public void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        // ViewPager lays out decor views and pages; the margin and transforms follow from the
        // new page positions.
        super.onLayout(changed, l, t, r, b);
        updateTransforms();
    }
}
