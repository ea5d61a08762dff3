/*
 * Underlined span for a company mention. It writes the company name into "@[text]|name|(company)"
 * markup. A click does not navigate; it only logs the name as an error when logging is enabled.
 */
package app.ui.mention.spans;

import android.app.Activity;
import android.view.View;

import app.util.SmartItUtils;

import java.util.regex.Pattern;

public class CompanyMentionSpan extends BaseClickableSpan implements MarkupProvider {

    public final String companyName;
    public static final String TAG;
    static {
        Pattern.compile("@\\[([^\\|]+?)\\]\\|([^\\|\\s]+?)\\|\\(company\\)");
        TAG = CompanyMentionSpan.class.getName();
    }

    public CompanyMentionSpan(Activity activity, String companyName) {
        super(true);
        // A null name fails here rather than later, when String.format would write "null" into the
        // markup.
        if (companyName == null) {
            throw new NullPointerException("companyName == null");
        }
        this.companyName = companyName;
    }

    @Override public String toMarkup(String text) {
        return String.format("@[%s]|%s|(company)", text, companyName);
    }

    @Override public void onClick(final View view) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.error(TAG + ", Click on company not needed " + companyName);
        }
    }

}
