/*
 * Feeds an asset search result into the composite mention adapter that serves smart record
 * suggestions. Assets from the first response are filtered by the activity and wrapped in an
 * adapter wired to the activity's asset-picked listener, then stored on the composite. Suggestions
 * are shown only once the composite reports it is complete, so the people and asset results can
 * arrive in either order.
 */
package app.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.SmartRecordActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AssetResponse;

import app.adapters2.AssetAdapter;
import app.adapters2.CompositeMentionAdapter;

public class SmartRecordAssetsListener extends DataListener<AssetResponse[]> {

    public final SmartRecordSearchTask smartRecord;
    public final CompositeMentionAdapter selection;

    public SmartRecordAssetsListener(SmartRecordSearchTask smartRecord, CompositeMentionAdapter selection) {
        this.smartRecord = smartRecord;
        this.selection = selection;
    }

    @Override
    public void onDataReceived(AssetResponse[] data) {
        AssetAdapter adapter;

        adapter = new AssetAdapter(smartRecord.activity,
                smartRecord.activity.filterAssets(data[0].getObjects()));
        adapter.listener = smartRecord.activity.assetPickedListener;
        selection.setAssetAdapter(adapter);
        // Records whether the server result exceeded its chunk size. Together with the people
        // flag, this decides whether the header with the exceed-chunk message is shown.
        selection.showAssets = data[0].isExceedsChunkSize();

        if (selection.isComplete()) {
            smartRecord.activity.inputEditText.setSuggestionsAdapterWithHeader(selection, smartRecord.query,
                    selection.isShowAssets() || selection.isShowPeople(),
                    R.string.people_assets_msg_exceed_chunk);
        }

    }
}
