/*
 * Watches the note text field: before each edit it unsubscribes the fragment's outstanding calls
 * from the data provider, and after each change it asks the activity to rebuild its options menu.
 * Which calls are dropped depends on whether the fragment is in respond mode.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.zaldetra.myitsm.fragments.AddNoteFragment;

public class AddNoteTextWatcher implements TextWatcher {
	
	/*----------Member variables----------*/
	public final AddNoteFragment addNoteFragment;

	/*----------Constructors----------*/
	public AddNoteTextWatcher(AddNoteFragment addNoteFragment) {
		this.addNoteFragment = addNoteFragment;
	}
	
	/*----------TextWatcher implementation----------*/
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every keystroke so the menu can reflect the new text; getActivity() must not be
		// null at this point.
		addNoteFragment.getActivity().invalidateOptionsMenu();
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		//Unsubscribe from previous calls to any search if there is any
		if(addNoteFragment.dataService.isBound()) {
			// In respond mode only the flag update call is dropped; otherwise both the person and
			// the asset search calls are.
			if(addNoteFragment.isRespondMode) {
				addNoteFragment.dataService.getProvider().unsubscribe(addNoteFragment.flagUpdateCall);
			} else {
				addNoteFragment.dataService.getProvider().unsubscribe(addNoteFragment.personSearchCall);
				addNoteFragment.dataService.getProvider().unsubscribe(addNoteFragment.assetSearchCall);
			}
		}
	}
	
	@Override
	public void afterTextChanged(Editable s) {}
}
