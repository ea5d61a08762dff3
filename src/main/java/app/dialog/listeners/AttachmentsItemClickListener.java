/*
 * Opens the tapped attachment. The list position indexes the attachments list of the fragment's
 * adapter, and the file opener also receives the ticket type from the fragment arguments and the
 * current activity.
 */
package app.dialog.listeners;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import app.util2.FileUtils;

import com.zaldetra.myitsm.dialogs.AttachmentsListFragment;

public class AttachmentsItemClickListener implements AdapterView.OnItemClickListener {

    public final AttachmentsListFragment fragment;

    public AttachmentsItemClickListener(AttachmentsListFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Activity activity = fragment.getActivity();
        // Reads the key "ticket type argument". Arguments must have been set on the fragment, or
        // this call fails.
        String ticketType = fragment.getArguments().getString("ticket type argument");
        FileUtils.openAttachment(AttachmentsListFragment.getAdapter(fragment).attachments.get(position), ticketType, activity);
    }
}
