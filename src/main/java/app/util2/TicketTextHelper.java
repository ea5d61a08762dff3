/*
 * Formats ticket text for display: byte sizes as megabytes, empty strings as a localized "unknown"
 * label, and labels with an optional value. Other helpers add clickable or restyled link spans to
 * text and check email syntax.
 */
package app.util2;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldetra.myitsm.components.span.NoUnderlineCyanURLSpan;

import app.text.UiHelpers;
import app.resources.StringResources;
import app.util.SmartItUtils;

public class TicketTextHelper {

    /**
     * Read once when the class is first loaded, so the application context in SmartItUtils must be
     * set before any member here is used.
     */
    public static final String unknownLabel = SmartItUtils.appContext.getString(StringResources.unknown);

    public static String formatSize(Integer size) {

        if (size == null) {
            return unknownLabel;
        }

        // Converts bytes to megabytes: 1,572,864 bytes gives 1.5, and 5,000 bytes gives about
        // 0.0048, which is raised to 0.01 so a small non-empty file never shows as zero; exactly 0
        // stays 0.
        float roundedSize = size / (1024f * 1024f);
        if (roundedSize > 0 && roundedSize < 0.01) {
            roundedSize = 0.01f;
        }

        // Values above 10 MB round to whole numbers and smaller ones to two decimals, so 15.4
        // becomes 15.0 and 1.2345 becomes 1.23; default float printing means whole values still
        // show ".0".
        int digitsCount = roundedSize > 10 ? 0 : 2;
        if (digitsCount < 0) {
            throw new IllegalArgumentException("digitsAfterDot < 0");
        } else {
            int multiplier = (int) Math.pow(10, digitsCount);
            float result = (float) Math.round(roundedSize * multiplier) / multiplier;
            return SmartItUtils.appContext.getString(StringResources.MB, "" + (result)); // MB
        }
    }

    public static String orDefault(String value) {
        return TextUtils.isEmpty(value) ? unknownLabel : value;
    }

    public static void applyClickableSpan(TextView textView, int textStart, int textEnd, ClickableSpan clickableSpan) {
        if (textView != null) {
            // The text is rebuilt from its plain string, so any spans already on it are dropped
            // and only the new clickable span remains.
            String text = textView.getText().toString();
            Spannable spannable = new SpannableString(text);

            spannable.setSpan(clickableSpan, textStart, textEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
            // LinkMovementMethod is needed for the span to receive clicks; an EditText also gets
            // its cursor moved to the end, because setText resets it.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            if (textView instanceof EditText) {
                ((EditText) textView).setSelection(text.length());
            }
        }
    }

    public static void replaceUrlSpans(Spannable text) {
        if (text != null && text.length() != 0) {
            // Each URLSpan is swapped for a NoUnderlineCyanURLSpan with the same URL over the same
            // start and end.
            for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);
                text.removeSpan(span);
                text.setSpan(new NoUnderlineCyanURLSpan(span.getURL()), start, end, 0);
            }
        }
    }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static String formatLabel(String label, String text) {
        return UiHelpers.concatStrings(
                label,
                TextUtils.isEmpty(text) || !TextUtils.isGraphic(text) ? "" : UiHelpers.concatStrings(":", text));
    }

}
