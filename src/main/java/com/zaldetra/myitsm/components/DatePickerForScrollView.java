/*
 * Date picker that, on every touch-down, asks its ancestors not to intercept the rest of the
 * gesture, so an enclosing scrolling container cannot take over drags meant for the picker.
 */
package com.zaldetra.myitsm.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.DatePicker;

public class DatePickerForScrollView extends DatePicker {

    public DatePickerForScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DatePickerForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DatePickerForScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent (MotionEvent event) {

        boolean allow = false;

        // Only ACTION_DOWN is handled, because the disallow request covers just the current
        // gesture and has to be made again on each new one.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                final ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                allow = false;
                break;
            }
        }
        // Always false, so the picker never intercepts and its children still receive every event.
        return allow;
    }
}
