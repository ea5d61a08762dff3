/*
 * Forwards login results and errors straight to the login activity. The raw response is cast to
 * LoginResponse, and the activity's handleError supplies the error return value.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.LoginActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.LoginResponse;

public class LoginActivityDataListener extends DataListener {
    public final LoginActivity loginActivity;
    public LoginActivityDataListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onDataReceived(Object loginResponse) {
        loginActivity.handleLoginResponse((LoginResponse) loginResponse);
    }

    @Override
    public boolean onError(Throwable t) {
        return loginActivity.handleError(t);
    }
}
