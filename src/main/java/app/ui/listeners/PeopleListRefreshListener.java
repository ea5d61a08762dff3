/*
 * Waits for the data service to be bound, then asks the people list fragment to reload its
 * relations. This means the reload runs only after binding.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.fragments.PeopleListFragment;

import app.util2.DataServiceConnection;

public class PeopleListRefreshListener implements DataServiceConnection.BindingCallback {
  public final PeopleListFragment peopleListFragment;

  public PeopleListRefreshListener(PeopleListFragment peopleListFragment) {
    this.peopleListFragment = peopleListFragment;
  }

  @Override
  public void onServiceBound() {
    PeopleListFragment.reloadRelations(peopleListFragment);
  }
}
