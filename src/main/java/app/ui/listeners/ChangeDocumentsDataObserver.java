/*
 * Keeps the attachment area in step with the attachment list. Whenever the adapter's data changes,
 * the grid and the add-attachment row are shown or hidden based on the current count.
 */
package app.ui.listeners;

import android.database.DataSetObserver;

import com.zaldetra.myitsm.fragments.ChangeDocumentsFragment;

public class ChangeDocumentsDataObserver extends DataSetObserver {
    public final ChangeDocumentsFragment fragment;

    public ChangeDocumentsDataObserver(ChangeDocumentsFragment changeDocumentsFragment) {
        this.fragment = changeDocumentsFragment;
    }

    @Override // android.database.DataSetObserver
    public void onChanged() {
        int count = this.fragment.getCurrentAttachments().size();
        // 0 is View.VISIBLE and 8 is View.GONE. With two attachments the grid shows and the add
        // row stays visible; with three the add row is gone.
        this.fragment.currentAttachmentsGrid.setVisibility(count > 0 ? 0 : 8);
        // At most three documents can be added
        this.fragment.currentAddAttachmentLayout.setVisibility(count >= 3 ? 8 : 0);
    }
}
