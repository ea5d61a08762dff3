/*
 * Changes how a link looks but not what it does when clicked.
 */
package com.zaldetra.myitsm.components.span;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * A link span drawn in cyan without an underline; a click opens the URL as URLSpan does.
 */
public class NoUnderlineCyanURLSpan extends URLSpan {

    public NoUnderlineCyanURLSpan(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is called first so the cyan colour and the turned-off underline override the
        // default link look it sets.
        super.updateDrawState(ds);
        ds.setColor(Color.CYAN);
        ds.setUnderlineText(false);
    }
}
