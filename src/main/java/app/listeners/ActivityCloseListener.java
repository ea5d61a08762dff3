/*
 * Click handler that closes the activity it was built with, so any view it is attached to finishes
 * that screen when tapped.
 */
package app.listeners;

import android.view.View;

import com.zaldetra.myitsm.activities.AppBaseCustomHomeActionActivity;

public class ActivityCloseListener implements View.OnClickListener {

    public final AppBaseCustomHomeActionActivity mTarget;

    public ActivityCloseListener(AppBaseCustomHomeActionActivity target) {
        mTarget = target;
    }

    @Override
    public void onClick(View v) {
        mTarget.finish();
    }

}
