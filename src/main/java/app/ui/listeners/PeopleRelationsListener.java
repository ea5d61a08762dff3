/*
 * Builds the people list's grouped relations from the first relations response and refreshes its
 * adapter. getRelations receives three Relation validators: NotPrimaryContact, HasLinkedItemsTag
 * and ToTicketType for "person". The result is then grouped by type. A null or empty response
 * installs an empty TreeMap, so the adapter is still refreshed.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.fragments.PeopleListFragment;

import java.util.TreeMap;

public class PeopleRelationsListener extends DataListener<RelationsResponse[]> {
  public final PeopleListFragment peopleListFragment;

  public PeopleRelationsListener(PeopleListFragment peopleListFragment) {
    this.peopleListFragment = peopleListFragment;
  }

  @Override
  public void onDataReceived(RelationsResponse[] relationsResponse) {
    if (relationsResponse != null && relationsResponse.length > 0) {
      RelationsResponse response = relationsResponse[0];
      Relation[] relations = response.getRelations(
          new Relation.NotPrimaryContact(),
          new Relation.HasLinkedItemsTag(),
          new Relation.ToTicketType("person"));
      PeopleListFragment.setGroupedRelations(peopleListFragment, Relation.groupByType(relations));
    } else {
      PeopleListFragment.setGroupedRelations(peopleListFragment, new TreeMap<>());
    }

    PeopleListFragment.refreshAdapter(peopleListFragment);
  }

  @Override
  public boolean onError(Throwable throwable) {
    return false;
  }
}
