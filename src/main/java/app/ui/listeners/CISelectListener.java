/*
 * Rebuilds the configuration item selection list from a search response. The asset objects of the
 * first response are copied into a list, de-duplicated by the fragment and passed to
 * populateAssets together with the fragment's ciIds. Matched and selected counts are then
 * recomputed from searchedAssets. Responses that MetadataRepository judges invalid leave the list
 * unchanged.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AssetResponse;
import com.zaldetra.myitsm.fragments.CISelectFragment;

import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.Collections;

public class CISelectListener extends DataListener<AssetResponse[]> {
    public final CISelectFragment fragment;

    public CISelectListener(CISelectFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(AssetResponse[] responses) {
        if(!MetadataRepository.isInvalidResponse(responses)) {
            ArrayList assets = new ArrayList(((AssetItemObject[])responses[0].items[0].objects).length);
            Collections.addAll(assets, responses[0].items[0].objects);
            // Change notifications are off while the adapter is cleared and refilled, so it
            // redraws once at notifyDataSetChanged.
            this.fragment.adapter.setNotifyOnChange(false);
            this.fragment.adapter.clear();
            this.fragment.removeDuplicates(assets);
            this.fragment.populateAssets(assets, null, this.fragment.ciIds);
            this.fragment.matchedCount = this.fragment.countEnabled(this.fragment.searchedAssets);
            this.fragment.selectedCount = this.fragment.countSelected(this.fragment.searchedAssets);
            this.fragment.adapter.setNotifyOnChange(true);
            this.fragment.adapter.notifyDataSetChanged();
            this.fragment.updateSelectionViews();
            this.fragment.refreshCounts();
        }
    }
}
