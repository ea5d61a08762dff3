/*
 * GridView that measures itself tall enough for every row and stores that height in its layout
 * params, so all rows show at full height.
 */
package com.zaldetra.myitsm.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class ExpandedGridView extends GridView {

    public ExpandedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExpandedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandedGridView(Context context) {
        super(context);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // measure with the largest possible height so that all rows are laid out
        int expandSpec = MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK,
                MeasureSpec.AT_MOST);
        // MEASURED_SIZE_MASK is the largest size a MeasureSpec can carry.
        super.onMeasure(widthMeasureSpec, expandSpec);

        ViewGroup.LayoutParams params = getLayoutParams();
        // Storing the measured height fixes it for later layout passes.
        params.height = getMeasuredHeight();
    }
}
