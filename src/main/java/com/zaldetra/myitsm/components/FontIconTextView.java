package com.zaldetra.myitsm.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.util.SmartItUtils;

import app.resources.RobotoAttrs;
import app.icon.TextDrawable;

/**
 * FontIconTextView - extension for standard {@link android.widget.TextView} and setups correct
 * Type Face and some per icon settings.
 */
@SuppressLint("NewApi")
public class FontIconTextView extends TextView {
    public String drawableLeft;
    public String drawableTop;
    public String drawableRight;
    public String drawableBottom;

    public FontIconTextView(final Context context) {
        super(context);
        // In layout preview no typeface or attributes are applied.
        if (isInEditMode()) {
            return;
        }
        applyIconTypeface();
    }

    public FontIconTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }

        applyIconTypeface();

        // Only this constructor reads the font drawable attributes. The three-argument one sets
        // the typeface only.
        TypedArray ta = null;
        if (context.getTheme() != null) {
            ta = context.getTheme().obtainStyledAttributes(attrs, RobotoAttrs.FontIconTextView, 0, 0);
        }
        if (ta != null) {
            try {
                drawableLeft = ta.getString(RobotoAttrs.FontIconTextView_fontDrawableLeft);
                drawableTop = ta.getString(RobotoAttrs.FontIconTextView_fontDrawableTop);
                drawableRight = ta.getString(RobotoAttrs.FontIconTextView_fontDrawableRight);
                drawableBottom = ta.getString(RobotoAttrs.FontIconTextView_fontDrawableBottom);
            } finally {
                // Recycled in finally so the array is released even if reading a string throws.
                ta.recycle();
            }
            setIconDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom);
        }
    }

    public void applyIconTypeface() {
        setTypeface(SmartItUtils.getIconTypeface());
    }

    public FontIconTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            return;
        }

        applyIconTypeface();
    }

    public void setIcon(final Bitmap logo) {
        // A null bitmap hides the view and leaves its text. Otherwise the text is cleared so the
        // glyph is not drawn over the bitmap.
        if (logo == null) {
            setVisibility(View.GONE);
            return;
        }
        setText("");
        setBackground(new BitmapDrawable(getResources(), logo));
    }

    /**
     * Method changes color of FontIconTextView.
     *
     * @param colorResId id of color resource.
     */
    public void setIconColorResId(final int colorResId) {
        // Compound icons keep the color they were created with until setIconDrawables runs again.
        setTextColor(getContext().getResources().getColor(colorResId));
    }

    /**
     * Change icon of this view and re-apply the icon drawables.
     */
    public void setIcon(int resId) {
        // The bitmap background is removed so it does not show behind the glyph.
        setBackground(null);
        setText(resId);
        setIconDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom);
    }

    /**
     * Set drawables to places: left, top, right, bottom.
     *
     * @param left   text of the left icon drawable, or null
     * @param top    text of the top icon drawable, or null
     * @param right  text of the right icon drawable, or null
     * @param bottom text of the bottom icon drawable, or null
     */
    public void setIconDrawables(final String left, final String top, final String right,
                          final String bottom) {
        setCompoundDrawablesWithIntrinsicBounds(createIconDrawable(left),
                createIconDrawable(top), createIconDrawable(right), createIconDrawable(bottom));
    }

    /**
     * Drawable for shape according to parameter.
     *
     * @param commands text of the icon drawable.
     * @return {@link TextDrawable} instance with text size and color same as this instance.
     */
    public final TextDrawable createIconDrawable(final String commands) {
        // A null side gets no drawable.
        if (commands == null) {
            return null;
        }
        final TextDrawable drawable = new TextDrawable(commands);
        drawable.setTextSize(getTextSize());
        drawable.setColor(getCurrentTextColor());
        return drawable;
    }

}
