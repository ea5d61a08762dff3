package app.listeners;

import android.widget.Toast;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.LoginActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.request.filter.AssetConsoleConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.KnowledgeConsoleConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.MasterConsoleConfiguration;

public class LogoutListener extends DataListener<Void> {

    public final LoginActivity activity;

    public final boolean clearSession;

    public LogoutListener(LoginActivity activity, boolean clearSession) {
        this.activity = activity;
        this.clearSession = clearSession;
    }

    /**
     * Nothing to do on success. Cleanup happens in onPostFinished.
     */
    @Override
    public void onDataReceived(Void data) {
    }

    /**
     * A failed logout only shows a toast here.
     */
    @Override
    public boolean onError(Throwable error) {
        Toast.makeText(activity, activity.getString(R.string.logout_failed), Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public void onPostFinished() {
        MyITSMApplication.session.setLoggedIn(false);
        MyITSMApplication.session.kill();
        MyITSMApplication.session.setRegistrationId(null);

        MyITSMApplication.filterPreferences.setConsoleConfiguration((MasterConsoleConfiguration) null);
        MyITSMApplication.filterPreferences.setConsoleConfiguration((KnowledgeConsoleConfiguration) null);
        MyITSMApplication.filterPreferences.setConsoleConfiguration((AssetConsoleConfiguration) null);

        // A new login starts only when clearSession is set. It goes through SSO when the settings
        // enable it.
        if (clearSession) {
            if (LoginActivity.getSettings(activity).isSsoEnabled()) {
                activity.launchSso(false);
            } else {
                LoginActivity.triggerLogin(activity);
            }
        }
    }
}
