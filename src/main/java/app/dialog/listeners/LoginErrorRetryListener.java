/*
 * Retries after a login error. It dismisses the fragment's dialog, then starts SSO on the host
 * LoginActivity only if the fragment reports its dialog as dismissed.
 */
package app.dialog.listeners;

import android.content.DialogInterface;

import com.zaldetra.myitsm.activities.LoginActivity;
import com.zaldetra.myitsm.dialogs.LoginErrorDialogFragment;

public class LoginErrorRetryListener implements DialogInterface.OnClickListener {

    public final LoginErrorDialogFragment fragment;

    public LoginErrorRetryListener(LoginErrorDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dismissal comes before the flag check that follows.
        fragment.getDialog().dismiss();
        if (LoginErrorDialogFragment.getDialogDismissed(fragment)) {
            ((LoginActivity) fragment.getActivity()).launchSso(true);
        }
    }
}
