/*
 * On cancel from the login error dialog, this sends the user back to server entry through
 * showServerInput. The host activity must be a LoginActivity, or the cast throws.
 */
package app.dialog.listeners;

import android.content.DialogInterface;

import com.zaldetra.myitsm.activities.LoginActivity;
import com.zaldetra.myitsm.dialogs.LoginErrorDialogFragment;

public class LoginErrorCancelListener implements DialogInterface.OnClickListener {

    public final LoginErrorDialogFragment fragment;

    public LoginErrorCancelListener(LoginErrorDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((LoginActivity) fragment.getActivity()).showServerInput();
    }
}
