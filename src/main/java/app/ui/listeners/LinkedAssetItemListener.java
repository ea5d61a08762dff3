/*
 * Handles row events in a linked asset list. A check with toAdd false hands the relation to the
 * fragment's selectRelation. A check with toAdd true drills down: it pushes a title onto
 * LinkedAssetItemsActivity and stacks a new LinkedAssetItemsFragment for the related object over
 * the content view. That new fragment carries the current filter model and support group. A click
 * opens the asset's detail activity through TicketType.ASSET.
 */
package app.ui.listeners;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.LinkedAssetItemsActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AssetRelation;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.fragments.LinkedAssetItemsFragment;

import app.filter.options.SelectionListener;
import app.util2.MessageToaster;

public class LinkedAssetItemListener implements SelectionListener {

    public final LinkedAssetItemsFragment fragment;

    public LinkedAssetItemListener(LinkedAssetItemsFragment host) {
        this.fragment = host;
    }

    @Override
    public void onItemCheck(Object item, boolean toAdd) {
        final AssetRelation model = (AssetRelation) item;
        if (!toAdd) {
            LinkedAssetItemsFragment.selectRelation(fragment, model);
        } else {
            // The pushed title is this fragment's own title, falling back to the linked assets
            // string when it has none.
            if (LinkedAssetItemsFragment.getTitle(fragment) != null) {
                LinkedAssetItemsActivity.pushTitle(LinkedAssetItemsFragment.getTitle(fragment));
            } else {
                LinkedAssetItemsActivity.pushTitle(fragment.getString(R.string.linked_assets));
            }
            final Bundle extras = new Bundle();
            extras.putString("extraInstanceId", model.getRealObject().getInstanceId());
            extras.putString("extraReconId", model.getRealObject().getReconciliationId());
            extras.putString("classId", model.getRealObject().getClassId());
            // extraId repeats the reconciliation id already stored as extraReconId.
            extras.putString("extraId", model.getRealObject().getReconciliationId());
            extras.putString("extraTitle", model.getRealObject().getName());
            extras.putString("extraType", "asset");
            // The child level receives this level's filter model and support group, so it starts
            // with the same settings.
            IntentDataHelper.put(extras, fragment.filterModel, "filter.utils.extra.model");
            extras.putSerializable("extraSupportGroup", fragment.supportGroup);
            extras.putBoolean("writeAccess", true);
            final FragmentTransaction tr = fragment.getFragmentManager().beginTransaction();
            final Fragment newFragment = new LinkedAssetItemsFragment();
            newFragment.setArguments(extras);
            // add, rather than replace, keeps the current level under the new one.
            // addToBackStack(null) lets Back pop the new level and return to this one.
            tr.add(android.R.id.content, newFragment);
            tr.addToBackStack(null);
            tr.commit();
        }
    }

    @Override
    public void onItemClick(Object item) {
        final AssetRelation model = (AssetRelation) item;
        final Bundle extras = new Bundle();
        // A null item still opens the asset screen, only without extraId and with a null classId.
        String classId = null;
        if (model != null) {
            classId = model.getRealObject().getClassId();
            extras.putString("extraId", model.getRealObject().getReconciliationId());
        }
        extras.putString("extraType", TicketType.ASSET.getRaw());
        extras.putString("classId", classId);
        // When generateActivityIntent gives null, a short toast is shown instead of opening
        // anything.
        final Intent detailsActivity = TicketType.ASSET.generateActivityIntent();
        if (detailsActivity == null) {
            MessageToaster.showShortToastRes(R.string.search_results_preview_isnt_available);
        } else {
            detailsActivity.putExtras(extras);
            fragment.startActivity(detailsActivity);
        }
    }

}
