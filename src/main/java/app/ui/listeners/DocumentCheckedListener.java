/*
 * Keeps two document name collections of the change documents fragment in step with each document
 * checkbox, then updates the save button state.
 */
package app.ui.listeners;

import android.widget.CompoundButton;

import com.zaldetra.myitsm.fragments.ChangeDocumentsFragment;

public class DocumentCheckedListener implements CompoundButton.OnCheckedChangeListener {
	
	/*----------Member variables----------*/
	public final ChangeDocumentsFragment changeDocumentsFragment;

	/*----------Constructors----------*/
	public DocumentCheckedListener(ChangeDocumentsFragment changeDocumentsFragment) {
		this.changeDocumentsFragment = changeDocumentsFragment;
	}

	/*----------OnCheckedChangeListener implementation----------*/
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Get document name from the tag
		String imageName = (String) buttonView.getTag();
		// Store affected documents
		if (isChecked) {
			changeDocumentsFragment.newTicketsCount.add(imageName);
			changeDocumentsFragment.expandedTypes.remove(imageName);
		} else {
			changeDocumentsFragment.newTicketsCount.remove(imageName);
			changeDocumentsFragment.expandedTypes.add(imageName);
		}
		// Any checked document enables save; with none checked, save is enabled only when
		// allTicketsCount is false, so unchecking the last box with allTicketsCount true disables
		// it.
		if (changeDocumentsFragment.newTicketsCount.size() > 0) {
			changeDocumentsFragment.setSaveButtonState(true, -1);
		} else {
			changeDocumentsFragment.setSaveButtonState(!changeDocumentsFragment.allTicketsCount, -1);
		}
	}
}
