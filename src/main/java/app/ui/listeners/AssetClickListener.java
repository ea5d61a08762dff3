/*
 * Opens the asset profile screen for the asset bound to one row of the phone details adapter. It
 * passes the asset's reconciliation id, its class id and the fixed type "asset" as extras, and
 * launches through the adapter's fragment.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.activities.details.AssetProfileActivity;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.fragments.RecorderDetailsFragment;

public class AssetClickListener implements View.OnClickListener {
    public final RecorderDetailsFragment.PhoneDetailsAdapter owner;
    public final AssetItemObject asset;

    public AssetClickListener(RecorderDetailsFragment.PhoneDetailsAdapter owner,
                              AssetItemObject asset) {
        this.owner = owner;
        this.asset = asset;
    }

    @Override
    public void onClick(View v) {
        // The owning adapter's fragment supplies both the activity context for the intent and the
        // startActivity call.
        Intent intent = new Intent(this.owner.fragment.getActivity(),
                AssetProfileActivity.class);
        intent.putExtra("extraId", this.asset.getReconciliationId());
        intent.putExtra("classId", this.asset.getClassId());
        intent.putExtra("extraType", "asset");
        this.owner.fragment.startActivity(intent);
    }
}
