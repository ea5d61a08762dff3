/*
 * Handles the server's session-state check on the login screen. A state of "2" marks the login as
 * pending, turns SAML on and launches single sign-on; any other state turns SAML off and then
 * either logs in automatically or shows the login form. Errors show an SSL or connection dialog
 * only while the activity is visible, and the server input is shown once the check finishes.
 */
package app.listeners;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.LoginActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.network.HttpClientManager;
import com.zaldetra.myitsm.dialogs.ConnectionErrorDialogFragment;
import com.zaldetra.myitsm.dialogs.SSLErrorDialog;

import app.text.UiHelpers;

import javax.net.ssl.SSLException;

public class LoginStatusListener extends DataListener {
    public final LoginActivity loginActivity;

    public LoginStatusListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onDataReceived(Object sessionState) {
        // Auto-redirect is enabled before either branch runs.
        HttpClientManager.enableAutoredirect(true);

		// The state is compared as the string "2", so null, a non-string object or any other value
		// takes the else branch.
		if ("2".equals(sessionState)) {
            loginActivity.pendingLogin = true;

            loginActivity.settings.setSaml(true);
            // launchSso gets true when no login URL is cached and false when one is.
            if (TextUtils.isEmpty(loginActivity.settings.getCachedLoginUrl())) {
                loginActivity.launchSso(true);
            } else {
                loginActivity.launchSso(false);
            }

		} else {
            loginActivity.pendingLogin = false;
            loginActivity.settings.setSaml(false);
			// With autoLoggingIn set, login starts without showing the form.
			if (loginActivity.autoLoggingIn) {
                loginActivity.login();
			} else {
                loginActivity.showLoginForm();
            }
		}
    }

    @Override
    public boolean onError(Throwable error) {
        // When the activity is not visible, no dialog is built and false is returned.
        if (loginActivity.visible) {
            DialogFragment dialog;
            // SSL failures get their own dialog; every other error gets the connection dialog.
            if (error instanceof SSLException) {
                dialog = new SSLErrorDialog();
            } else {
                final String serverUrl = loginActivity.getFullServerUrl();
                final String message = loginActivity.getResources().getString(R.string.login_host_offline);
                dialog = new ConnectionErrorDialogFragment();
                // The connection dialog receives the full server URL and the host-offline message,
                // with offline use turned off.
                Bundle bundle = UiHelpers.createTwoEntryBundle(
                        "server", serverUrl,
                        "detail_message", message);
                bundle.putBoolean("allow_offline", false);
                dialog.setArguments(bundle);
            }
            // Either dialog is shown under the errorDialog tag, and true is returned.
            SmartItUtils.showDialogReplacing(dialog, loginActivity.getFragmentManager(), "errorDialog");
            return true;
        }
        return false;
    }

    @Override
    public void onFinished() {
        loginActivity.showServerInput();
    }
}
