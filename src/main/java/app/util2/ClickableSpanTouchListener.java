/*
 * Sends taps on a TextView, or on the TextView inside a CollapsibleTextField, to the ClickableSpan
 * under the finger. A span's onClick runs only when the finger is lifted over it.
 */
package app.util2;

import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zaldetra.myitsm.components.CollapsibleTextField;

/**
 * Touch listener that triggers onClick() of the ClickableSpan under the touch point.
 */
public final class ClickableSpanTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TextView textView;
        if (v instanceof CollapsibleTextField) {
            textView = ((CollapsibleTextField) v).getTextView();
        } else {
            textView = (TextView) v;
        }

        CharSequence cs = textView.getText();
        // Gives a Spannable to query for spans, whether or not getText returned one.
        Spannable s = Spannable.Factory.getInstance().newSpannable(cs);
        boolean result = false;
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Turns the touch point into layout coordinates: subtract the padding, then add the
            // scroll. For example, x=50 with 10 px left padding and no scroll gives layout x=40.
            x -= textView.getTotalPaddingLeft();
            y -= textView.getTotalPaddingTop();

            x += textView.getScrollX();
            y += textView.getScrollY();

            Layout layout = textView.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = s.getSpans(off, off, ClickableSpan.class);
            // Returns true on both DOWN and UP over a span, which keeps the gesture's later events
            // coming here; only the first span found at that offset is clicked.
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(textView);
                }
                result = true;
            }
        }

        return result;
    }
}
