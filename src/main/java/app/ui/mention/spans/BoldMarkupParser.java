/*
 * Turns each "[text]" in a string into bold "text" with the brackets removed, and returns the
 * styled builder. Null or empty input gives an empty builder.
 */
package app.ui.mention.spans;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BoldMarkupParser {
    public static final Pattern bracketPattern = Pattern.compile("\\[([^\\|]+?)\\]");
    public SpannableStringBuilder parse(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        if (TextUtils.isEmpty(text)) {
            return builder;
        }

        builder.append(text);
        boolean continueParsing;
        // Each pass rescans from the start and replaces only the first bracket pair. Every
        // replacement removes two characters, so the loop ends once no "[...]" remains, even for
        // nested brackets such as "[[a]]".
        do {
            continueParsing = false;
            Matcher bracketMatcher = bracketPattern.matcher(builder);
            if (bracketMatcher.find()) {
                String boldText = bracketMatcher.group(1);
                continueParsing = true;

                builder.replace(bracketMatcher.start(), bracketMatcher.end(), boldText);
                // The range is taken from the first occurrence of the bold text in the whole
                // builder. Example: "see [Note]" becomes "see Note" with bold on positions 4 to 8.
                int startPos = builder.toString().indexOf(boldText);
                int endPos = startPos + boldText.length();
                builder.setSpan(new StyleSpan(Typeface.BOLD), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } while (continueParsing);
        return builder;
    }
}
