/*
 * Finishes unlinking one relation from a release plan. On a success status it shows the server
 * message, removes that relation from every milestone group holding it and rebuilds the groups. On
 * any other non-null status it shows the server message as an error. On error it shows a generic
 * toast, plus a validation message when one applies. The progress dialog is dismissed both after
 * data arrives and when the request finishes.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.fragments.ReleasePlanFragment;

import app.util2.MessageToaster;

import java.util.ArrayList;
import java.util.Map;

public class ReleasePlanUnlinkListener extends DataListener<StatusInfoResponse> {
  public final ReleasePlanFragment releasePlanFragment;
  public final Relation relation;

  public ReleasePlanUnlinkListener(ReleasePlanFragment releasePlanFragment, Relation relation) {
    this.releasePlanFragment = releasePlanFragment;
    this.relation = relation;
  }

  @Override
  public void onDataReceived(StatusInfoResponse response) {

    if (response != null && response.getNumber() == StatusInfoResponse.RESPONSE_SUCCESS) {
      MessageToaster.showSuccess(releasePlanFragment.getActivity(), response.getMessage());
      // Every group is scanned because the relation may sit in any of them. Matching uses
      // Relation's equals, and a relation found nowhere leaves the groups unchanged.
      for (Map.Entry<String, ArrayList<Relation>> entrySet : releasePlanFragment.groupedRelations.entrySet()) {
        if (entrySet.getValue().contains(relation)) {
          entrySet.getValue().remove(relation);
        }
      }
      releasePlanFragment.rebuildGroups();
    } else {
      if (response != null) {
        MessageToaster.showError(releasePlanFragment.getActivity(), response.getMessage());
      }
    }
    if (releasePlanFragment.progressDialog.isShowing()) {
      releasePlanFragment.progressDialog.dismiss();
    }
  }

  @Override
  public boolean onError(Throwable cause) {
    MessageToaster.showShortToastRes(R.string.error_occurred);
    MessageToaster.showIfValidationError(releasePlanFragment.getActivity(), cause);
    return false;
  }

  @Override
  public void onFinished() {
    if (releasePlanFragment.progressDialog.isShowing()) {
      releasePlanFragment.progressDialog.dismiss();
    }
  }
}
