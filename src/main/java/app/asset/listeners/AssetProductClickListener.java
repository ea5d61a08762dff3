/*
 * Opens the product-category picker for the asset being edited in EditAssetProfileFragment. A
 * click packs the asset's id, the asset itself, its company and fixed operation keys into one
 * Bundle. On tablets it shows a picker dialog targeted at the edit fragment; on phones it starts
 * TicketUpdateBaseActivity for a result. Either way the choice is returned to the same fragment.
 */
package app.asset.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.fragments.CommonTicketUpdateBaseFragment;
import com.zaldetra.myitsm.fragments.edit.EditAssetProfileFragment;

import app.util.SmartItUtils;

public class AssetProductClickListener implements View.OnClickListener {
    public final EditAssetProfileFragment fragment;

    public AssetProductClickListener(EditAssetProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Only the phone path uses this request code; the tablet path passes 0 to
        // setTargetFragment instead.
        final int reqCode = 60301;
        final Bundle extras = new Bundle();
        // getAsset is used with no null check, so this listener must only be attached once the
        // fragment holds an asset.
        extras.putString("extraId", EditAssetProfileFragment.getAsset(fragment).getId());
        extras.putString("extraType", "asset");
        extras.putString("extraOperation", "product");
        IntentDataHelper.put(extras, EditAssetProfileFragment.getAsset(fragment), "extraParams");
        extras.putString("extraEditOperationType", "category");
        extras.putBoolean("EXTRA_IS_FROM_STATUS_FRAGMENT", false);
        extras.putSerializable("extraCompany", EditAssetProfileFragment.getCompany(fragment));
        if (SmartItUtils.isTablet(fragment.getActivity())) {
            final CommonTicketUpdateBaseFragment fr = TicketUpdateBaseActivity.createFragment(extras);
            if (fr != null) {
                // Targeting the edit fragment lets the dialog hand its selection back to it;
                // createFragment may return null, in which case nothing is shown.
                fr.setTargetFragment(fragment, 0);
                fr.setArguments(extras);
                fr.show(fragment.getFragmentManager(), "statusUpdate");
            }
        }
        else {
            final Intent intent = new Intent(fragment.getActivity(), TicketUpdateBaseActivity.class);
            intent.putExtras(extras);
            fragment.startActivityForResult(intent, reqCode);
        }
    }
}
