/*
 * Dialog button listener that calls returnToConsole on the match-to-PO activity, whatever dialog
 * or button index it receives.
 */
package app.listeners;

import android.content.DialogInterface;

import com.zaldetra.myitsm.activities.MatchToPOActivity;

public class MatchToPOPositiveClickListener implements DialogInterface.OnClickListener {

    public final MatchToPOActivity matchToPOActivity;
    public MatchToPOPositiveClickListener(MatchToPOActivity matchToPOActivity) {
        this.matchToPOActivity = matchToPOActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MatchToPOActivity.returnToConsole(matchToPOActivity);
    }
}
