/*
 * Keeps the note form's attachment area in step with its attachment list: on each data change it
 * shows the grid only when attachments exist and shows the add button only below the limit.
 */
package app.ui.listeners;

import android.database.DataSetObserver;
import android.view.View;

import com.zaldetra.myitsm.fragments.AddNoteFragment;

public class AddNoteDataSetObserver extends DataSetObserver {

	public final AddNoteFragment fragment;

	public AddNoteDataSetObserver(AddNoteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onChanged() {
		int attachmentsCount = fragment.getAttachmentUris().size();

		fragment.attachmentsGrid.setVisibility(attachmentsCount > 0 ? View.VISIBLE : View.GONE);
		// With a limit of 3, two attachments keep the add button visible and a third hides it;
		// removing one shows it again on the next change.
		fragment.addAttachmentButton.setVisibility(attachmentsCount < fragment.getMaxAttachments() ? View.VISIBLE : View.GONE);
	}

}
