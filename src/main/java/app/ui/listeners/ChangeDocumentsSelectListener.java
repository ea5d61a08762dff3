package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.ChangeDocumentsFragment;

import app.ui.mention.spans.BaseClickableSpan;

/**
 * A clickable text span that moves the change-documents fragment to its document-selection step by
 * setting the save button to the continue label, storing the step key and refreshing which
 * sections show.
 */
public class ChangeDocumentsSelectListener extends BaseClickableSpan {

	public final ChangeDocumentsFragment fragment;

	public ChangeDocumentsSelectListener(ChangeDocumentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View widget) {
		fragment.setSaveButtonState(!fragment.allTicketsCount, R.string.continue_text);
		// The step key is stored before updateSectionVisibility so that call sees the new value.
		fragment.criticalTicketsCount = "changeSelectDocuments";
		fragment.updateSectionVisibility();
	}

}
