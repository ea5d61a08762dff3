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
        final int count = getChildCount();
        final int width = r - l;
        final int height = b - t;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        final int scrollX = getScrollX();

        int decorCount = 0;

        // First pass - decor views. We need to do this in two passes so that
        // we have the proper offsets for non-decor views later.
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            int childLeft = 0;
            int childTop = 0;

            if (child.getVisibility() != GONE) {
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();

                if (lp.isDecor) {
                    final int hgrav = lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                    final int vgrav = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;

                    switch (hgrav) {
                        default:
                            childLeft = paddingLeft;
                            break;
                        case Gravity.LEFT:
                            childLeft = paddingLeft;
                            // A left decor uses up left padding, so later decors and all pages
                            // start to its right. Centred and default gravities use up nothing.
                            paddingLeft += child.getMeasuredWidth();
                            break;
                        case Gravity.CENTER_HORIZONTAL:
                            childLeft = Math.max((width - child.getMeasuredWidth()) / 2,
                                    paddingLeft);
                            break;
                        case Gravity.RIGHT:
                            childLeft = width - paddingRight - child.getMeasuredWidth();
                            paddingRight += child.getMeasuredWidth();
                            break;
                    }

                    switch (vgrav) {
                        default:
                            childTop = paddingTop;
                            break;
                        case Gravity.TOP:
                            childTop = paddingTop;
                            paddingTop += child.getMeasuredHeight();
                            break;
                        case Gravity.CENTER_VERTICAL:
                            childTop = Math.max((height - child.getMeasuredHeight()) / 2,
                                    paddingTop);
                            break;
                        case Gravity.BOTTOM:
                            childTop = height - paddingBottom - child.getMeasuredHeight();
                            paddingBottom += child.getMeasuredHeight();
                            break;
                    }

                    // Decor views move with the scroll offset, so they stay fixed on screen while
                    // pages scroll.
                    childLeft += scrollX;

                    child.layout(childLeft, childTop,
                            childLeft + child.getMeasuredWidth(),
                            childTop + child.getMeasuredHeight());
                    decorCount++;
                }
            }
        }

        // Page views. Do this once we have the right padding offsets from above.
        final int childWidth = width - paddingLeft - paddingRight;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            ItemInfo ii;

            if (!lp.isDecor && (ii = infoForChild(child)) != null) {
                // ii.offset is in page widths, so a page's left edge is its offset times the width
                // left after decors.
                final int loff = (int) (childWidth * ii.offset);
                int childLeft = paddingLeft + loff;
                int childTop = paddingTop;

                // Pages flagged for measuring are measured exactly at widthFactor of that width
                // and the full inner height.
                if (lp.needsMeasure) {
                    lp.needsMeasure = false;
                    final int widthSpec = MeasureSpec.makeMeasureSpec(
                            (int) (childWidth * lp.widthFactor), MeasureSpec.EXACTLY);
                    final int heightSpec = MeasureSpec.makeMeasureSpec(
                            height - paddingTop - paddingBottom, MeasureSpec.EXACTLY);
                    child.measure(widthSpec, heightSpec);
                }

                child.layout(childLeft, childTop,
                        childLeft + child.getMeasuredWidth(),
                        childTop + child.getMeasuredHeight());
            }
        }
        mTopPageBounds = paddingTop;
        mBottomPageBounds = height - paddingBottom;
        mDecorChildCount = decorCount;

        // Only on the first layout does it jump to the current item without animation.
        if (mFirstLayout) {
            scrollToItem(mCurItem, false, 0, false);
        }
        mFirstLayout = false;

        // Page positions and measured width may have changed, so the margin and transforms are
        // recomputed last.
        updateTransforms();
    }
}
