/*
 * Turns a tap on an asset row into an open request. The row's Integer tag is used as a position
 * into the owning adapter's items. That asset's reconciliation id, the asset ticket type and its
 * class id are packed into a Bundle and sent to the adapter's selection listener, if one is set.
 */
package app.adapters;

import android.os.Bundle;
import android.view.View;

import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;

public class AssetClickListener implements View.OnClickListener{

    public final AssetRelatedAdapter owner;

    public AssetClickListener(AssetRelatedAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();

        // Views whose tag is not an Integer, including untagged views, are ignored.
        if (tag instanceof Integer) {
            AssetItemObject asset = owner.getItems().get((Integer) tag);
            Bundle bundle = new Bundle();
            bundle.putString("extraId",
                    asset.getReconciliationId());
            bundle.putString("extraType",
                    TicketType.ASSET.getRaw());
            bundle.putString("classId",
                    asset.getClassId());
            if (owner.getSelectionListener() != null) {
                owner.getSelectionListener().onSelectionChanged(bundle);
            }
        }
    }

}
