/*
 * Opens a second alert dialog with the connection error's detail text, read from the fragment
 * arguments under "detail_message" and shown under the login details title.
 */
package app.dialog.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.dialogs.ConnectionErrorDialogFragment;

public class ConnectionErrorDetailsListener implements DialogInterface.OnClickListener {

    public final ConnectionErrorDialogFragment fragment;

    public ConnectionErrorDetailsListener(ConnectionErrorDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(R.string.login_details);
        String detailMessage = fragment.getArguments().getString("detail_message");
        // The text goes into a section-label view built by the utility and set as the dialog's
        // custom view, not its message. A missing key hands null to that utility.
        View alertTitle = SmartItUtils.createSectionLabelText(fragment.getActivity(), detailMessage);
        builder.setView(alertTitle);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
