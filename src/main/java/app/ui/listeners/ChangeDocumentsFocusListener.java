/*
 * Passes a view that gains focus to the change-documents fragment so it records that row's views;
 * losing focus does nothing.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.fragments.ChangeDocumentsFragment;

public class ChangeDocumentsFocusListener implements View.OnFocusChangeListener {

	public final ChangeDocumentsFragment fragment;

	public ChangeDocumentsFocusListener(ChangeDocumentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			fragment.captureRowViews(view);
		}
	}

}
