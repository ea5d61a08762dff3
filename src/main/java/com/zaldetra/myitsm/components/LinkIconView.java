/*
 * Icon-font text view used as a link: it takes the icon typeface in teal, and setActive switches
 * between teal and enabled, or dusty gray and disabled.
 */
package com.zaldetra.myitsm.components;

import android.content.Context;
import android.util.AttributeSet;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;

public class LinkIconView extends FontIconTextView {

    public LinkIconView(Context context) {
        super(context);
    }

    public LinkIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void applyIconTypeface() {
        // In the layout editor the typeface lookup is skipped.
        if (isInEditMode()) {
            return;
        }
        setTypeface(SmartItUtils.getIconTypeface());
        setTextColor(getResources().getColor(R.color.teal_regular));
    }

    public void setActive(boolean active) {
        if (active) {
            this.setTextColor(this.getResources().getColor(R.color.teal_regular));
            this.setEnabled(true);
        } else {
            this.setTextColor(this.getResources().getColor(R.color.dusty_gray));
            this.setEnabled(false);
        }
    }
}
