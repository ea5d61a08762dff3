/*
 * Connects asset selection in the recorder details list to its fragment. Checking an asset adds
 * it, unchecking removes it, and a click opens the asset's detail activity.
 */
package app.ui.listeners;

import android.content.Intent;
import android.os.Bundle;

import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.fragments.RecorderDetailsFragment;

import app.filter.options.SelectionListener;

public class RecorderItemCallback implements SelectionListener {
    public final RecorderDetailsFragment.DetailsAdapter callback;

    public RecorderItemCallback(RecorderDetailsFragment.DetailsAdapter callback) {
        this.callback = callback;
    }

    @Override
    public void onItemCheck(Object data, boolean value) {
        AssetItemObject item = (AssetItemObject) data;
        // Removal is by reconciliation id rather than by object, and the adapter is notified after
        // either change so the list redraws.
        if (value)
            callback.fragment.addAsset(item);
        else
            callback.fragment.removeAsset(item.getReconciliationId());
        callback.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(Object data) {
        AssetItemObject item = (AssetItemObject) data;
        Bundle bundle = new Bundle();
        // The extras carry the reconciliation id, the asset ticket type and the class id for the
        // activity that TicketType.ASSET builds.
        bundle.putString("extraId", item.getReconciliationId());
        bundle.putString("extraType", TicketType.ASSET.getRaw());
        bundle.putString("classId", item.getClassId());
        Intent intent = TicketType.ASSET.generateActivityIntent().putExtras(bundle);
        callback.fragment.startActivity(intent);
    }
}
