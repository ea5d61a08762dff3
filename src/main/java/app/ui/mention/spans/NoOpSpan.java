/*
 * Span in the link color, without an underline, whose click does nothing.
 */
package app.ui.mention.spans;

import android.view.View;

public class NoOpSpan extends BaseClickableSpan {
    @Override public void onClick(View view) { }
}
