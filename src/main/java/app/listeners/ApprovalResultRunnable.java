/*
 * Deferred task that sets RESULT_OK with the given intent on the approval actions screen held by
 * its owner listener, then finishes that screen.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;

public class ApprovalResultRunnable implements Runnable {

    public final ApprovalSummaryListener mOwner;
    public final Intent intent;

    public ApprovalResultRunnable(ApprovalSummaryListener owner, Intent intent) {
        mOwner = owner;
        this.intent = intent;
    }

    @Override
    public void run() {
        mOwner.mTarget.setResult(Activity.RESULT_OK, intent);
        mOwner.mTarget.finish();
    }

}
