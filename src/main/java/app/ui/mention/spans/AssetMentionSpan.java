/*
 * Clickable span for an asset mention. It holds a reconciliation id and a class id, and writes
 * them back into "@[text]|id*class|(asset)" markup. On click it opens the asset profile screen
 * with both ids. assetPattern matches that markup, and its second group carries both ids joined by
 * an asterisk.
 */
package app.ui.mention.spans;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.activities.details.AssetProfileActivity;

import java.util.regex.Pattern;

public class AssetMentionSpan extends BaseClickableSpan implements MarkupProvider {
    /**
     * Group 1 is the shown text and cannot contain a pipe; group 2 cannot contain a pipe or
     * whitespace. Example: "@[Laptop]|R1*C2|(asset)" gives "Laptop" and "R1*C2".
     */
    public static final Pattern assetPattern = Pattern.compile("@\\[([^\\|]+?)\\]\\|([^\\|\\s]+?)\\|\\(asset\\)"); //Finds the pattern for asset
    public String reconciliationId;
    public String classId;
    public Activity activity;

    public AssetMentionSpan(Activity activity, String reconciliationId, String classId) {
        if (reconciliationId == null) {
            throw new NullPointerException("reconciliationId == null");
        }
        if (classId == null) {
            throw new NullPointerException("classId == null");
        }

        this.activity = activity;
        this.reconciliationId = reconciliationId;
        this.classId = classId;
    }

    @Override public String toMarkup(String text) {
        return String.format("@[%s]|%s*%s|(asset)", text, reconciliationId, classId);
    }
    /**
     * Without an activity the click does nothing. The intent is built on the application context
     * but started from the activity.
     */
    @Override public void onClick(View view) {
        if(activity!=null)
        {
            Intent intent = new Intent(MyITSMApplication.instance, AssetProfileActivity.class)
                    .putExtra("extraId", reconciliationId).putExtra("classId",classId).putExtra("extraType", "asset");
            activity.startActivity(intent);
        }
    }
}
