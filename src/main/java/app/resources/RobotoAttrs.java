/*
 * Attribute arrays and index constants from R for the custom text views, kept in pairs of an array
 * and the indexes into it.
 */
package app.resources;

import com.zaldetra.myitsm.R;

/**
 * Styleables of the text views that take a Roboto typeface or font icons.
 */
public final class RobotoAttrs {

    /**
     * RobotoTextView is the array passed to obtainStyledAttributes, and each RobotoTextView_
     * constant is an index into the TypedArray that this call returns.
     */
    public static final int[] RobotoTextView = R.styleable.RobotoTextView;

    public static final int RobotoTextView_typeface = R.styleable.RobotoTextView_typeface;

    public static final int RobotoTextView_robotoFontFamily = R.styleable.RobotoTextView_robotoFontFamily;

    public static final int RobotoTextView_textWeight = R.styleable.RobotoTextView_textWeight;

    public static final int RobotoTextView_textStyle = R.styleable.RobotoTextView_textStyle;

    /**
     * Same pairing for FontIconTextView: the four fontDrawable indexes read one attribute per side
     * of the text.
     */
    public static final int[] FontIconTextView = R.styleable.FontIconTextView;

    public static final int FontIconTextView_fontDrawableLeft = R.styleable.FontIconTextView_fontDrawableLeft;

    public static final int FontIconTextView_fontDrawableTop = R.styleable.FontIconTextView_fontDrawableTop;

    public static final int FontIconTextView_fontDrawableRight = R.styleable.FontIconTextView_fontDrawableRight;

    public static final int FontIconTextView_fontDrawableBottom = R.styleable.FontIconTextView_fontDrawableBottom;
}
