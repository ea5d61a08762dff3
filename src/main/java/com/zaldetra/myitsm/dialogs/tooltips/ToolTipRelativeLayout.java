package com.zaldetra.myitsm.dialogs.tooltips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.util2.ViewStyler;

/**
 * The {@link RelativeLayout} in which the {@link ToolTipView}s will be added.
 */
public class ToolTipRelativeLayout extends RelativeLayout {

    public ToolTipRelativeLayout(Context context) {
        super(context);
    }

    public ToolTipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolTipRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Display the passed {@link ToolTip} on the passed view.
     *
     * @param toolTip The {@link ToolTip} to display
     * @param view    The view to display the {@link ToolTip} on
     * @return The displayed {@link ToolTipView}
     */
    public ToolTipView showToolTip(final ToolTip toolTip, View view) {
        // The tooltip is bound before it is attached. ToolTipView positions itself on its first
        // pre-draw, once it has a parent.
        ToolTipView toolTipView = new ToolTipView(getContext());
        toolTipView.bind(toolTip, view);

        if (toolTip.customView != null) {
            // The custom view must already carry FrameLayout.LayoutParams, because its width is
            // reused here; the height always wraps. In RTL the tooltip is aligned to the parent's
            // end.
            FrameLayout.LayoutParams customViewFLP = (FrameLayout.LayoutParams) toolTip.customView.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(customViewFLP.width, LayoutParams.WRAP_CONTENT);
            if (ViewStyler.isRtl()) {
                layoutParams.addRule(ALIGN_PARENT_END);
            }
            toolTipView.setLayoutParams(layoutParams);
        }

        addView(toolTipView);
        return toolTipView;
    }
}
