/*
 * Shares one stateless span-click listener and extracts the text a span covers in an Editable.
 */
package app.util2;

import android.text.Editable;
import android.view.View;

public class TouchListeners {
    public static final View.OnTouchListener CLICK_LISTENER = new app.util2.ClickableSpanTouchListener();

    // utility method for retrieving text from a span
    public static String getSpanText(Editable e, Object span) {
        int start = e.getSpanStart(span);
        // getSpanStart returns -1 when the span is not attached.
        if (start < 0) return null;
        int end = e.getSpanEnd(span);
        return e.subSequence(start, end).toString();
    }
}
