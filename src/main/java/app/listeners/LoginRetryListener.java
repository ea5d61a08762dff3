/*
 * Retries a login for a fixed username until a response reports session 1. Any other session
 * value, and any error, unsubscribes the pending request and issues a new login call whose result
 * goes to the activity's loginListener.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.LoginActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.LoginResponse;

public class LoginRetryListener extends DataListener {
    public final LoginActivity loginActivity;
    public final String username;

    public LoginRetryListener(LoginActivity loginActivity, String username) {
        this.loginActivity = loginActivity;
        this.username = username;
    }

    @Override
    public void onDataReceived(Object loginResponse) {
        LoginResponse response = (LoginResponse) loginResponse;
        // Only session 1 is passed on as a completed login; every other value triggers a new
        // request.
        if (response.getSession() == 1) {
            loginActivity.handleLoginResponse(response);
        } else {
            // The old request is unsubscribed before loginRequest is replaced, so the activity
            // keeps only the newest request.
            loginActivity.networkProvider.getProvider().unsubscribe(loginActivity.loginRequest);
            loginActivity.loginRequest = (loginActivity.networkProvider.getProvider()
                .login(username)
                .executeAsync(loginActivity.loginListener));
        }
    }

    @Override
    public boolean onError(Throwable t) {
        // Errors take the same retry path as a session value other than 1, and then return false.
        loginActivity.networkProvider.getProvider().unsubscribe(loginActivity.loginRequest);
        loginActivity.loginRequest = (loginActivity.networkProvider.getProvider()
            .login(username)
            .executeAsync(loginActivity.loginListener));
        return false;
    }
}
