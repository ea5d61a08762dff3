/*
 * Click handler that asks for confirmation before deleting a document: it opens a confirmation
 * dialog for the change documents fragment with the delete question, wrapping the clicked view in
 * a ViewVO so it travels with the dialog.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.dialogs.ConfirmationDialog;
import com.zaldetra.myitsm.fragments.ChangeDocumentsFragment;
import com.zaldetra.myitsm.vo.ViewVO;

public class DeleteDocumentsClickListener implements View.OnClickListener {
	
	/*----------Member variables----------*/
	public final ChangeDocumentsFragment changeDocumentsFragment;

	/*----------Constructors----------*/
	public DeleteDocumentsClickListener(ChangeDocumentsFragment changeDocumentsFragment) {
		this.changeDocumentsFragment = changeDocumentsFragment;
	}

	/*----------OnClickListener implementation----------*/
	@Override
	public void onClick(View v) {
		// Nothing is removed here; this only shows the dialog.
		ConfirmationDialog.createForFragment(changeDocumentsFragment, 0, R.string.delete_question, new ViewVO(v))
			.showDialog();
	}
	
}
