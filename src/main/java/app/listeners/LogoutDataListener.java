/*
 * Completes logout on the drawer activity once the logout call returns.
 */
package app.listeners;

import android.widget.Toast;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.DrawerActivity;
import com.zaldetra.myitsm.data.DataListener;

public class LogoutDataListener extends DataListener<Void> {

    public final DrawerActivity mTarget;

    public LogoutDataListener(DrawerActivity target) {
        super();
        mTarget = target;
    }

    @Override
    public void onDataReceived(Void data) {
        DrawerActivity.logoutOf(mTarget);
        // The logged-in setting is cleared here on success, but not in the error path.
        MyITSMApplication.settings.setLoggedIn(false);
    }

    @Override
    public boolean onError(Throwable cause) {
        // On failure the user is told logout failed, yet the local logout still runs.
        Toast.makeText(mTarget, mTarget.getString(R.string.logout_failed), Toast.LENGTH_SHORT).show();
        DrawerActivity.logoutOf(mTarget);
        return false;
    }

}
