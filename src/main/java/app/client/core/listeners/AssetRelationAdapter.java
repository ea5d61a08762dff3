/*
 * Keeps the enabled state of connectButton in step with the server address after each edit.
 */
package app.client.core.listeners;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.zaldetra.myitsm.activities.LoginActivity;

/**
 * Watches the server and port fields: connect is enabled only while a server address is entered.
 */
public class AssetRelationAdapter implements TextWatcher {

    public final LoginActivity activity;

    public AssetRelationAdapter(LoginActivity activity) {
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
        // The address is read from the activity, not from s, so the outcome is the same whichever
        // watched field fired.
        activity.connectButton.setEnabled(!TextUtils.isEmpty(activity.getServerAddress()));
    }
}
