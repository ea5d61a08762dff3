package app.ui.mention.text;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import app.ui.mention.spans.AssetMentionSpan;
import app.ui.mention.spans.UrlSpan;
import app.ui.mention.spans.UserMentionSpan;
import app.util.SmartItUtils;

import java.util.regex.Matcher;

/**
 * {@link android.text.Spannable} builder designed to parse predefined patterns and replace full patterns with partials,
 * mapping spans to replaced partials positions.
 *
 * By default, {@link #MentionSpannableBuilder(android.app.Activity, String)} constructor
 * parses user, asset, url patterns and put proper mappings to partials.
 *
 */
public class MentionSpannableBuilder extends SpannableStringBuilder {
    public final Activity activity;

    /**
     * This constructor parses the predefined user, asset and url patterns and assigns the matching
     * {@link android.text.style.ClickableSpan} to every replaced position.
     *
     * @param activity {@link android.app.Activity} instance used for {@link android.content.Intent} creation when a span is clicked
     * @param source Entire string containing mention patterns to be replaced correctly
     */
    public MentionSpannableBuilder(Activity activity, String source) {
        // Users are parsed first, then assets, then urls. Each loop restarts matching from the
        // beginning after every replacement and stops once nothing matches.
        super(source);
        this.activity = activity;

        boolean continueParsing;
        do {
            continueParsing = false;
            // A new matcher each pass, because replace shifted the text.
            Matcher userMatcher = UserMentionSpan.userPattern.matcher(this);
            if (userMatcher.find()) {
                final String userName = userMatcher.group(1);
                final String loginId = userMatcher.group(2);
                continueParsing = true;
                replace(userMatcher.start(), userMatcher.end(), userName);
                final UserMentionSpan userSpan = new UserMentionSpan(this.activity, loginId);
                // start() still holds the match position, which is where the name now begins. E.g.
                // "Hi @[Ann]|alee|(user)" becomes "Hi Ann" with the span covering 3 to 6.
                setSpan(userSpan, userMatcher.start(), userMatcher.start() + userName.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } while (continueParsing);

        do {
            continueParsing = false;
            Matcher assetMatcher = AssetMentionSpan.assetPattern.matcher(this);
            if (assetMatcher.find()) {
                String assetName = "";
                String reconciliationId = "";
                String classId = "";
                try {
                    assetName = assetMatcher.group(1);
                    // Group 2 "R1*C9" splits into "R1" and "C9". Without "*", reading index 1
                    // throws, so classId stays empty and the span is still set.
                    String[] bsmAssetParts = assetMatcher.group(2).split("\\*");
                    reconciliationId = bsmAssetParts[0];
                    classId = bsmAssetParts[1];
                } catch (ArrayIndexOutOfBoundsException e) {
                    if (SmartItUtils.loggingEnabled) {
                        SmartItUtils.logger.error("AtMentionSpannable ", e);
                    }
                }
                continueParsing = true;
                // The replace runs even when the ids fail to parse, so this markup is always
                // removed and the loop can end.
                replace(assetMatcher.start(), assetMatcher.end(), assetName);
                if (reconciliationId != null && classId != null) {
                    final AssetMentionSpan assetMentionSpan = new AssetMentionSpan(this.activity,
                            reconciliationId, classId);
                    setSpan(assetMentionSpan, assetMatcher.start(),
                            assetMatcher.start() + assetName.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } while (continueParsing);

        do {
            continueParsing = false;
            Matcher urlMatcher = UrlSpan.urlPattern.matcher(this);
            if (urlMatcher.find()) {
                final String urlName = urlMatcher.group(1);
                String urlValue = urlMatcher.group(2);
                try {
                    if (urlMatcher.group(3) != null) {
                        urlValue = urlValue + "#" + urlMatcher.group(3);
                    }
                } catch (IndexOutOfBoundsException e) {
                    // no third group: keep the value without a fragment
                }
                continueParsing = true;
                replace(urlMatcher.start(), urlMatcher.end(), urlName);
                // UrlSpan stores this value as given.
                final UrlSpan span = new UrlSpan(this.activity, urlValue);
                setSpan(span, urlMatcher.start(), urlMatcher.start() + urlName.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } while (continueParsing);
    }
}
