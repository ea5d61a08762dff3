/*
 * Removes one attachment from an AttachmentsAdapter when its remove button is clicked. The index
 * comes from the button's tag. A server attachment is first added to the adapter's
 * deletedAttachments. The entry is then removed under the adapter's lock, removeListener receives
 * the row view, and the list is refreshed.
 */
package app.adapters;

import android.view.View;

import com.zaldetra.myitsm.data.model.response.ServerAttachment;

public class RemoveAttachmentListener implements View.OnClickListener {

    public final AttachmentsAdapter adapter;
    public final int position;

    public RemoveAttachmentListener(AttachmentsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View viewRemoveButton) {
        if (viewRemoveButton.getTag() == null) {
            // do nothing
            return;
        }

        int indexInAdapter = (Integer) viewRemoveButton.getTag();
        if (adapter.getItem(indexInAdapter) instanceof ServerAttachment) {
            // Server attachments are remembered as deleted
            adapter.deletedAttachments.add(((ServerAttachment) adapter.getItem(position)));
        }

        // Remove from the adapted collection
        synchronized (adapter.lock) {
            adapter.attachments.remove(indexInAdapter);
        }

        if (adapter.removeListener != null) {
            // The remove button's grandparent is passed on as the row view.
            adapter.removeListener.onRemove(((View) viewRemoveButton.getParent().getParent()));
        }

        adapter.notifyDataSetChanged();
    }
}
