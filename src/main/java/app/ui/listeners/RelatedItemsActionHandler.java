package app.ui.listeners;

import android.content.Intent;
import android.os.Bundle;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.fragments.RelatedItemsFragment;

import app.filter.options.SelectionListener;
import app.util2.MessageToaster;

/**
 * Handles the checks and taps on rows of the related items list. A check asks for confirmation
 * before removing the relation, and does so only when the fragment allows removal. A tap opens the
 * detail screen for the related item's ticket type, unless read access or the application is
 * disabled, or the type has no screen.
 */
public class RelatedItemsActionHandler implements SelectionListener {
    public final RelatedItemsFragment fragment;

    public RelatedItemsActionHandler(RelatedItemsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemCheck(Object data, boolean isChecked) {
        Relation relation = (Relation) data;
        if (this.fragment.canRemoveRelation(relation)) {
            this.fragment.showRemoveConfirmationDialog(relation);
        }
    }

    @Override
    public void onItemClick(Object data) {
        Relation relation = (Relation) data;
        // The class id is read only when the relation has a real object; otherwise it stays null.
        String classId = relation.getRealObject() != null ? relation.getRealObject().getClassId() : null;
        TicketType type = TicketType.fromRaw(relation.getType());
        // The checks run in order. Missing read access is reported before a disabled application,
        // and each case stops with its own toast.
        if (!type.isReadAllowed()) {
            MessageToaster.showShortToastRes(R.string.gethelp_search_unauthorized_access);
        } else if (!type.isApplicationEnabled()) {
            MessageToaster.showShortToastRes(R.string.gethelp_search_disabled_application);
        } else {
            Bundle extras = new Bundle();
            extras.putString("extraId", relation.getId());
            extras.putString("extraType", type.getRaw());
            // The class id is added only for assets, and it may be null.
            if (TicketType.ASSET == type) {
                extras.putString("classId", classId);
            }
            Intent intent = type.generateActivityIntent();
            // Types that produce no intent show a "preview isn't available" toast and open
            // nothing.
            if (intent == null) {
                MessageToaster.showShortToastRes(R.string.search_results_preview_isnt_available);
                return;
            }
            intent.putExtras(extras);
            // The screen is started for a result, so the fragment's result handling sees this
            // request code when the detail screen closes.
            this.fragment.startActivityForResult(intent, 26254);
        }
    }
}
