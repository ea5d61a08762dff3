/*
 * Once the data service is bound, loads the person when the fragment has none yet. Otherwise it
 * rebinds the person already held, so a repeated binding reuses it instead of reloading.
 */
package app.details;

import com.zaldetra.myitsm.fragments.details.PersonProfileFragment;

import app.util2.DataServiceConnection;

public class PersonProfileRefreshCallback implements DataServiceConnection.BindingCallback {
	public final PersonProfileFragment fragment;

	public PersonProfileRefreshCallback(PersonProfileFragment personProfileFragment) {
		this.fragment = personProfileFragment;
	}

	@Override
	public void onServiceBound() {
		if (PersonProfileFragment.getPerson(fragment) == null) {
			fragment.loadPerson();
		} else {
			PersonProfileFragment.bindProfile(fragment);
		}
	}
}
