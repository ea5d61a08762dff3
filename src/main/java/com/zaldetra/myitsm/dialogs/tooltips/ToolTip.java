package com.zaldetra.myitsm.dialogs.tooltips;

import android.graphics.Typeface;
import android.view.View;

/**
 * Information to display inside a {@link ToolTipView}
 */
public class ToolTip {

    /**
     * Text to display in the ToolTipView. If both text and textResId are set, text prevails
     */
    public CharSequence text = null;

    /**
     * Typeface to apply to the text
     */
    public Typeface typeface = null;

    /**
     * Text resource to display in the ToolTipView
     */
    public int textResId = 0;

    /**
     * Text color
     */
    public int textColor;

    /**
     * Text background color
     */
    public int backgroundColor = 0;

    /**
     * Custom view to put inside the ToolTipView
     */
    public View customView = null;

    /**
     * Animation to play in order to show the tooltip
     */
    public AnimationType animationType = AnimationType.FROM_MASTER_VIEW;

    /**
     * Show elevated shadow
     */
    public boolean showShadow;

    /**
     * The type of animation to play when the {@link ToolTipView} is shown
     */
    public static enum AnimationType {

        /**
         * The {@link ToolTipView} will move from the <b>center of the view</b> to
         * <b>its final x and y positions</b>.
         */
        FROM_MASTER_VIEW,

        /**
         * The {@link ToolTipView} will move from the <b>top of the
         * {@link ToolTipRelativeLayout}</b> to its <b>final y position</b>.
         */
        FROM_TOP,

        /**
         * No animation is played.
         */
        NONE
    }
}
