/*
 * Resolves a scanned QR tag against the asset lookup reply and updates the QR code screen. An
 * invalid reply or an error goes through updateTagList: in mode 1 it shows a not-found toast and
 * closes the screen, and in other modes it sets the tag's status to -1. A found asset in mode 1
 * opens its profile and closes the scanner. In other modes the tag gets the asset and a status,
 * its map entry is replaced, and the adapter is refilled from the map; only mode 3 also appends
 * the asset to the activity's asset list.
 */
package app.listeners;

import android.content.Intent;
import android.text.TextUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.QRCodeActivity;
import com.zaldetra.myitsm.activities.details.AssetProfileActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Tag;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AssetResponse;

import app.adapters.TagListAdapter;
import app.util2.MessageToaster;
import app.util2.MetadataRepository;

import java.util.ArrayList;

public class QRCodeAssetListener extends DataListener<AssetResponse[]> {
    public final QRCodeActivity activity;
    public final Tag tag;

    public QRCodeAssetListener(QRCodeActivity activity, Tag tag) {
        super();
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onDataReceived(AssetResponse[] data) {
        // An invalid reply is handled the same way as a lookup error.
        if (MetadataRepository.isInvalidResponse(data)) {
            updateTagList();
        } else {
            // Only the first asset of the first response is used.
            AssetItemObject asset = data[0].getObjects()[0];

            if (QRCodeActivity.getMode(activity) == 1) {
                Intent intent = new Intent(activity, AssetProfileActivity.class);
                intent.putExtra("extraId", asset.getReconciliationId());
                intent.putExtra("extraType", "asset");
                intent.putExtra("classId", asset.getClassId());
                activity.startActivity(intent);
                activity.finish();
            } else if (QRCodeActivity.getMode(activity) == 3) {
                tag.setAssetItemObject(asset);
                // Status is 1 when getzPOLineItemInstanceID is null or empty, and 2 otherwise.
                tag.setStatus(TextUtils.isEmpty(asset.getzPOLineItemInstanceID()) ? 1 : 2);
                // Entries are keyed by tag id, so scanning the same tag again replaces its entry
                // instead of adding a second row.
                QRCodeActivity.getTagMap(activity).put(tag.getId(), tag);
                ArrayList<Tag> tags = new ArrayList<>(QRCodeActivity.getTagMap(activity).values());
                TagListAdapter adapter = QRCodeActivity.getTagAdapter(activity);
                // The adapter list is cleared and refilled from a copy of the map values, so rows
                // follow the map's iteration order.
                adapter.tags.clear();
                adapter.tags.addAll(tags);
                adapter.notifyDataSetChanged();
                QRCodeActivity.getAssetList(activity).add(asset);
                QRCodeActivity.refreshViews(activity);
                QRCodeActivity.setScanned(activity, true);
            } else {
                tag.setAssetItemObject(asset);
                tag.setStatus(TextUtils.isEmpty(asset.getzPOLineItemInstanceID()) ? 1 : 2);
                QRCodeActivity.getTagMap(activity).put(tag.getId(), tag);
                ArrayList<Tag> tags = new ArrayList<>(QRCodeActivity.getTagMap(activity).values());
                TagListAdapter adapter = QRCodeActivity.getTagAdapter(activity);
                adapter.tags.clear();
                adapter.tags.addAll(tags);
                adapter.notifyDataSetChanged();
                QRCodeActivity.refreshViews(activity);
                QRCodeActivity.setScanned(activity, true);
            }

        }
    }

    @Override
    public boolean onError(Throwable e) {
        updateTagList();
        return true;
    }

    public final void updateTagList(){
        if (QRCodeActivity.getMode(activity) == 1) {
            // The tag id is inserted into the not-found message format.
            MessageToaster.showShortToast(String.format(activity.getString(R.string.qr_code_asset_not_found), tag.getId()));
            activity.finish();
        } else {
            // -1 is the status given to a tag whose lookup failed or returned no usable reply.
            tag.setStatus(-1);
            QRCodeActivity.getTagMap(activity).put(tag.getId(), tag);
            ArrayList<Tag> tags = new ArrayList<>(QRCodeActivity.getTagMap(activity).values());
            TagListAdapter adapter = QRCodeActivity.getTagAdapter(activity);
            adapter.tags.clear();
            adapter.tags.addAll(tags);
            adapter.notifyDataSetChanged();
            QRCodeActivity.refreshViews(activity);
        }
    }
}
