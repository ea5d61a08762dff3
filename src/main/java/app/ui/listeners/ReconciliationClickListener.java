/*
 * Removes a bound asset from the recorder details fragment when its row control is clicked,
 * identifying the asset by its reconciliation id.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.fragments.RecorderDetailsFragment;

public class ReconciliationClickListener implements View.OnClickListener {

    public final RecorderDetailsFragment.PhoneDetailsAdapter host;
    /**
     * Only its reconciliation id is read, at click time.
     */
    public final AssetItemObject item;

    public ReconciliationClickListener(RecorderDetailsFragment.PhoneDetailsAdapter host, AssetItemObject item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        host.fragment.removeAsset(item.getReconciliationId());
    }

}
