/*
 * Completes a logout request for the login screen. A failed request shows a short toast. In
 * onPostFinished, the logged-in flag, the stored settings, the registration id and the saved
 * master, knowledge and asset filters are cleared. When clearSession is set, the login flow then
 * starts again.
 */
package app.listeners;

import android.widget.Toast;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.LoginActivity;
import com.zaldetra.myitsm.data.DataListener;

public class LogoutListener extends DataListener<Void> {

    public final LoginActivity activity;

    public final boolean clearSession;

    public LogoutListener(LoginActivity activity, boolean clearSession) {
        this.activity = activity;
        this.clearSession = clearSession;
    }

    @Override
    public void onDataReceived(Void data) {
    }

    @Override
    public boolean onError(Throwable error) {
        Toast.makeText(activity, activity.getString(R.string.logout_failed), Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public void onPostFinished() {
        MyITSMApplication.settings.setLoggedIn(false);
        MyITSMApplication.settings.clearAll();
        MyITSMApplication.settings.setRegistrationId(null);

        MyITSMApplication.tracker.setMasterFilter(null);
        MyITSMApplication.tracker.setKnowledgeFilter(null);
        MyITSMApplication.tracker.setAssetFilter(null);

        // The SAML setting decides between launching single sign-on and calling the standard
        // login.
        if (clearSession) {
            if (activity.settings.isSaml()) {
                activity.launchSso(false);
            } else {
                activity.login();
            }
        }
    }
}
