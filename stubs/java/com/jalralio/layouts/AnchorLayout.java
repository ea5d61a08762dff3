/*
 * Stand-in (stubs/), TileView core: a layer placing each child at a map position (a_2.a, a_2.b),
 * shifted by a share of its size (a_2.c, a_2.d; null takes the layer's anchor a, b).
 */
package com.jalralio.layouts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AnchorLayout extends ViewGroup {
    public float a;
    public float b;

    public AnchorLayout(Context context) {
        super(context);
    }

    public void setAnchors(float anchorX, float anchorY) {
        a = anchorX;
        b = anchorY;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                a_2 lp = (a_2) child.getLayoutParams();
                int x = (int) (lp.a + child.getMeasuredWidth() * (lp.c == null ? a : lp.c));
                int y = (int) (lp.b + child.getMeasuredHeight() * (lp.d == null ? b : lp.d));
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof a_2;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new a_2(0, 0, null, null);
    }

    /** Layout params: map position a, b and anchor shares c, d. */
    public static class a_2 extends ViewGroup.LayoutParams {
        public double a;
        public double b;
        public Float c;
        public Float d;

        public a_2(double x, double y, Float anchorX, Float anchorY) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            a = x;
            b = y;
            c = anchorX;
            d = anchorY;
        }
    }
}
