/*
 * Receives asset lookup results for one recorder details item, stores them on that item and
 * refreshes the recorder list.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AssetResponse;
import com.zaldetra.myitsm.fragments.RecorderDetailsFragment;
import com.zaldetra.myitsm.smartrecorder.DetailsItem;

public class RecorderDetailsItemListener extends DataListener<AssetResponse[]> {

    /*----------Member variables----------*/
    public final RecorderDetailsFragment recorderFragment;
    public final DetailsItem detailsItem;

    /*----------Constructors----------*/
    public RecorderDetailsItemListener(RecorderDetailsFragment recorderFragment, DetailsItem detailsItem) {
        this.recorderFragment = recorderFragment;
        this.detailsItem = detailsItem;
    }

    @Override
    public void onDataReceived(AssetResponse[] data) {
        AssetItemObject[] objects = data[0].getObjects();
        // A null object array is replaced by an empty one, so this call always leaves the item
        // with a non-null array even when nothing matched.
        if (objects != null)
            detailsItem.setAssetItems(objects);
        else
            detailsItem.setAssetItems(new AssetItemObject[0]);
        // Redraws the list so the row for this item shows its new assets.
        recorderFragment.adapter.notifyDataSetChanged();

    }

}
