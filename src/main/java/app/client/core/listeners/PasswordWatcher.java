/*
 * Password field watcher; all of its behavior comes from LoginInputWatcher.
 */
package app.client.core.listeners;

import com.zaldetra.myitsm.activities.LoginActivity;

/**
 * Refreshes the login button as the field changes.
 */
public class PasswordWatcher extends LoginInputWatcher {

    public PasswordWatcher(LoginActivity activity) {
        super(activity);
    }
}
