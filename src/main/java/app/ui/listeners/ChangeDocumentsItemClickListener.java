/*
 * Opens an attachment when a row in the current attachments grid is tapped, after hiding the
 * keyboard tied to the row's parent.
 */
package app.ui.listeners;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.fragments.ChangeDocumentsFragment;

import app.adapters.AttachmentsAdapter;
import app.util2.FileUtils;

public class ChangeDocumentsItemClickListener implements AdapterView.OnItemClickListener {
    public final ChangeDocumentsFragment fragment;

    public ChangeDocumentsItemClickListener(ChangeDocumentsFragment changeDocumentsFragment) {
        this.fragment = changeDocumentsFragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.fragment.hideKeyboard((View) view.getParent());
        AttachmentsAdapter adapter = this.fragment.getCurrentAttachmentAdapter();
        // With no adapter, only the keyboard is hidden. The tapped position indexes the adapter's
        // attachments list directly, so that list must match the rows on screen. The ticket type
        // and activity go with it to FileUtils.openAttachment.
        if (adapter != null) {
            this.fragment.hideKeyboard((View) view.getParent());
            Activity activity = this.fragment.getActivity();
            FileUtils.openAttachment(adapter.attachments.get(position), this.fragment.ticketType, activity);
        }
    }
}
