/*
 * Holds the login activity's dialog button actions. One finishes the activity. The other saves a
 * skip flag and resumes by binding the network provider. Both restore sensor-driven screen
 * orientation.
 */
package app.dialog.listeners;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

import com.zaldetra.myitsm.activities.LoginActivity;

import app.util2.AppPreferences;

public class LoginDialogActions {

    public LoginActivity activity;

    public LoginDialogActions(LoginActivity activity) {
        this.activity = activity;
    }

    public void finishLogin(DialogInterface dialog, int which) {
        activity.finish();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public void rememberAndContinue(AppPreferences appPreferences, String rateSkipPrefKey, DialogInterface dialog, int which) {
        // commit writes synchronously, so the flag is stored before the dialog closes and the
        // provider is bound.
        appPreferences.preferences.edit().putBoolean(rateSkipPrefKey, true).commit();
        dialog.dismiss();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        activity.bindNetworkProvider();
    }
}
