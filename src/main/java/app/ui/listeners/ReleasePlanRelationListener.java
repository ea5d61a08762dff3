/*
 * Handles taps and check changes on release plan relations. A tap opens the related item's screen
 * with its id, its raw type, a parent type of RELEASE and, for assets, the class id. If the type
 * disallows reading or its application is disabled, a toast explains why instead. A check change
 * asks the fragment to confirm removing the relation, whatever the checked state.
 */
package app.ui.listeners;

import android.content.Intent;
import android.os.Bundle;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.fragments.ReleasePlanFragment;

import app.filter.options.SelectionListener;
import app.util2.MessageToaster;

public class ReleasePlanRelationListener implements SelectionListener {
  public final ReleasePlanFragment releasePlanFragment;

  public ReleasePlanRelationListener(ReleasePlanFragment releasePlanFragment) {
    this.releasePlanFragment = releasePlanFragment;
  }

  @Override
  public void onItemClick(Object object) {
    Relation relation = (Relation) object;
    String classId = null;
    // Only a relation with a real object yields a class id; otherwise an asset screen receives a
    // null classId.
    if (relation.getRealObject() != null) {
      classId = relation.getRealObject().getClassId();
    }

    TicketType itemType = TicketType.fromRaw(relation.getType());

    if (!itemType.isReadAllowed()) {
      MessageToaster.showShortToastRes(R.string.gethelp_search_unauthorized_access);

    } else if (!itemType.isApplicationEnabled()) {
      MessageToaster.showShortToastRes(R.string.gethelp_search_disabled_application);

    } else {
      Bundle args = new Bundle();
      args.putString("extraId", relation.getId());
      args.putString("extraType", itemType.getRaw());
      args.putString("parent_ticket_type", TicketType.RELEASE.toString());

      if (TicketType.ASSET == itemType) {
        args.putString("classId", classId);
      }

      // A type with no screen gives a null intent, which shows a preview-unavailable toast
      // instead.
      Intent intent = itemType.generateActivityIntent();
      if (intent != null) {
        intent.putExtras(args);
        releasePlanFragment.startActivity(intent);
      } else {
        MessageToaster.showShortToastRes(R.string.search_results_preview_isnt_available);
      }
    }
  }

  @Override
  public void onItemCheck(Object object, boolean isChecked) {
    Relation relation = (Relation) object;

    releasePlanFragment.confirmRemove(relation);
  }
}
