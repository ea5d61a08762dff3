/*
 * Base text watcher for the login fields: after each edit it asks the activity to recompute the
 * login button, so the enabling rule stays in one place.
 */
package app.client.core.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.activities.LoginActivity;

/**
 * Enables the login button only while a login id and a password are entered.
 */
public class LoginInputWatcher implements TextWatcher {

    public final LoginActivity activity;

    public LoginInputWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every change, deletions included; the activity decides from its own fields, not
        // from s.
        activity.refreshLoginButton();
    }
}
