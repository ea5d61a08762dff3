/*
 * Hooks the attachments dialog's add button to the fragment's add-attachment routine, reaching the
 * fragment through the show listener that created this handler.
 */
package app.dialog.listeners;

import android.view.View;

import com.zaldetra.myitsm.dialogs.AttachmentsListFragment;

public class AttachmentsAddClickListener implements View.OnClickListener {

    public final AttachmentsDialogShowListener owner;

    public AttachmentsAddClickListener(AttachmentsDialogShowListener listener) {
        owner = listener;
    }

    @Override
    public void onClick(View view) {
        AttachmentsListFragment.addAttachment(owner.fragment);
    }
}
