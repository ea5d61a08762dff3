/*
 * Click handler that puts the change documents screen into document selection: it retitles the
 * save menu item with the continue text, sets the fragment's mode string and refreshes which
 * sections are shown.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.ChangeDocumentsFragment;

public class ContinueClickListener implements View.OnClickListener {
	
	/*----------Member variables----------*/
	public final ChangeDocumentsFragment changeDocumentsFragment;

	/*----------Constructors----------*/
	public ContinueClickListener(ChangeDocumentsFragment changeDocumentsFragment) {
		this.changeDocumentsFragment = changeDocumentsFragment;
	}

	/*----------OnClickListener implementation----------*/
	@Override
	public void onClick(View v) {
		// Set custom title
		changeDocumentsFragment.saveMenuItem.setTitle(R.string.continue_text);
		// Set mode and reload
		changeDocumentsFragment.criticalTicketsCount = "changeSelectDocuments";
		// Must follow the mode assignment so the visibility update sees "changeSelectDocuments".
		changeDocumentsFragment.updateSectionVisibility();
	}
}
