/*
 * Login id field watcher that reuses the shared login button refresh unchanged.
 */
package app.client.core.listeners;

import com.zaldetra.myitsm.activities.LoginActivity;

/**
 * Refreshes the login button as the field changes.
 */
public class LoginIdWatcher extends LoginInputWatcher {

    public LoginIdWatcher(LoginActivity activity) {
        super(activity);
    }
}
