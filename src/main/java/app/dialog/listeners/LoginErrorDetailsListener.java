/*
 * Opens a second alert dialog with the login error's detail text, read from the fragment arguments
 * under "detail_message" and shown under the login details title.
 */
package app.dialog.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.dialogs.LoginErrorDialogFragment;

public class LoginErrorDetailsListener implements DialogInterface.OnClickListener {

    public final LoginErrorDialogFragment fragment;

    public LoginErrorDetailsListener(LoginErrorDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(R.string.login_details);
        String detailMessage = fragment.getArguments().getString("detail_message");
        // The text goes into a section-label view from the utility and is set as the custom view,
        // not the message. A missing key passes null to the utility.
        View alertTitle = SmartItUtils.createSectionLabelText(fragment.getActivity(), detailMessage);
        builder.setView(alertTitle);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
