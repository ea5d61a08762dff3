/*
 * Stand-in (stubs/) for robototextview's RobotoEditText: the served 4.0.0 AAR extends the old support
 * library's widget, so this one extends androidx's AppCompatEditText and sets the Roboto typeface.
 */
package com.devspark.robototextview.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.devspark.robototextview.RobotoTypefaces;

public class RobotoEditText extends AppCompatEditText {

    public RobotoEditText(Context context) {
        this(context, null);
    }

    public RobotoEditText(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    /**
     * Unlike the real widget, the library's typeface attributes in attrs are ignored: every
     * instance gets regular Roboto.
     */
    public RobotoEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            // regular Roboto, kept bold or italic when the style asks for it
            setTypeface(RobotoTypefaces.obtainTypeface(context, 4), getTypeface() != null ? getTypeface().getStyle() : 0);
        }
    }
}
