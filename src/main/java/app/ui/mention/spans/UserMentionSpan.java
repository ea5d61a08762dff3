/*
 * Underlined span for a user mention. It turns display text and a login id into
 * "@[text]|loginId|(user)" markup, and userPattern parses that markup back into the two parts. A
 * click logs the login id when logging is enabled, then opens that person's profile if an activity
 * is present.
 */
package app.ui.mention.spans;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.activities.PersonProfileActivity;

import java.util.regex.Pattern;

public class UserMentionSpan extends BaseClickableSpan implements MarkupProvider {
    public static final Pattern userPattern =
            Pattern.compile("@\\[([^\\|]+?)\\]\\|([^\\|\\s]+?)\\|\\(user\\)");
    public static final String TAG;
    static {
        TAG = UserMentionSpan.class.getName();
    }

    public final Activity activity;
    public final String loginId;

    public UserMentionSpan(Activity activity, String loginId) {
        super(true);
        if (loginId == null) {
            throw new NullPointerException("loginId == null");
        }

        this.activity = activity;
        this.loginId = loginId;
    }

    @Override public String toMarkup(String text) {
        return String.format("@[%s]|%s|(user)", text, loginId);
    }

    @Override public void onClick(final View view) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.error(TAG + ", Opening customer profile for =" + loginId);
        }
        // The constructor already rejects a null login id, so this check only catches an empty
        // one.
        if(null != activity && !TextUtils.isEmpty(loginId)) {
            final Intent intent = new Intent(activity, PersonProfileActivity.class);
            intent.putExtra("extraId", loginId);
            intent.putExtra("extraType", "person");
            activity.startActivity(intent);
        }
    }
}
