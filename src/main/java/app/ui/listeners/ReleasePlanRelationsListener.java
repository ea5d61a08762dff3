/*
 * Rebuilds the release plan from a relations response. The first element's relations are filtered
 * with validators chosen for the fragment's ticket type, grouped by milestone into the fragment's
 * groupedRelations, and redrawn by rebuildGroups. A null or empty response keeps the previous
 * groups. When the request finishes, the progress dialog is dismissed if it is still showing.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.fragments.ReleasePlanFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class ReleasePlanRelationsListener extends DataListener<RelationsResponse[]> {
  public final ReleasePlanFragment releasePlanFragment;

  public ReleasePlanRelationsListener(ReleasePlanFragment releasePlanFragment) {
    this.releasePlanFragment = releasePlanFragment;
  }

  @Override
  public void onDataReceived(RelationsResponse[] relationsResponse) {
    if (relationsResponse != null && relationsResponse.length > 0) {
      RelationsResponse response = relationsResponse[0];
      Relation.Validator[] validators = Relation.releasePlanValidators(releasePlanFragment.ticketType);

      Relation[] relations = response.getRelations(validators);
      // The filtered array is copied into an ArrayList because groupByMilestone takes a list.
      ArrayList<Relation> relationsList = new ArrayList<>(Arrays.asList(relations));

      releasePlanFragment.groupedRelations = Relation.groupByMilestone(relationsList);
      releasePlanFragment.rebuildGroups();
    }
  }

  @Override
  public void onFinished() {
    if (releasePlanFragment.progressDialog.isShowing()) {
      releasePlanFragment.progressDialog.dismiss();
    }
  }
}
