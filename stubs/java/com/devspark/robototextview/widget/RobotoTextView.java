/*
 * Stand-in (stubs/) for robototextview's RobotoTextView: the served 4.0.0 AAR extends the old support
 * library's widget, so this one extends androidx's AppCompatTextView and sets the Roboto typeface.
 */
package com.devspark.robototextview.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.devspark.robototextview.RobotoTypefaces;

public class RobotoTextView extends AppCompatTextView {

    public RobotoTextView(Context context) {
        this(context, null);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * Unlike the real widget, the library's typeface attributes in attrs are ignored: every
     * instance gets regular Roboto.
     */
    public RobotoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            // regular Roboto, kept bold or italic when the style asks for it
            setTypeface(RobotoTypefaces.obtainTypeface(context, 4), getTypeface() != null ? getTypeface().getStyle() : 0);
        }
    }
}
