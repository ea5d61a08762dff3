/*
 * Common base for the clickable spans. Every subclass is drawn in the app's hyperlink color and is
 * underlined only if it was built with underlined set to true; the no-argument constructor gives
 * no underline.
 */
package app.ui.mention.spans;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;

public abstract class BaseClickableSpan extends ClickableSpan {

    public final boolean underlined;

    public BaseClickableSpan() {
        this(false);
    }

    public BaseClickableSpan(boolean underlined) {
        this.underlined = underlined;
    }

    @Override public void updateDrawState(TextPaint ds) {
        ds.setColor(MyITSMApplication.instance.getResources().getColor(R.color.clickableHyperlinkColor));// Sets color for the clickable text
        ds.setUnderlineText(underlined);
    }
}
