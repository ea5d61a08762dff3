/*
 * When a dialog button is pressed, this sends the attachments fragment's result intent to its
 * resolved target as an OK result.
 */
package app.dialog.listeners;

import android.app.Activity;
import android.content.DialogInterface;

import com.zaldetra.myitsm.dialogs.AttachmentsListFragment;

public class AttachmentsResultListener implements DialogInterface.OnClickListener {

    public final AttachmentsListFragment fragment;

    public AttachmentsResultListener(AttachmentsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button that was pressed is ignored, so any button bound to this listener reports
        // RESULT_OK.
        fragment
            .resolveTargetFragment()
            .onActivityResult(
                fragment.resolveTargetRequestCode(),
                Activity.RESULT_OK, fragment.getResultIntent());
    }
}
