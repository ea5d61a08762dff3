package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AssetResponse;
import com.zaldetra.myitsm.fragments.CISelectFragment;

import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Replaces the CI list with fetched assets, deduplicated and populated against the preselected
 * ciIds, then refreshes selection and counts.
 */
public class CISelectListener extends DataListener<AssetResponse[]> {
    public final CISelectFragment fragment;

    public CISelectListener(CISelectFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(Object data) {
        AssetResponse[] responses = (AssetResponse[])data;
        // An invalid response leaves the current list and counts untouched.
        if(!MetadataRepository.isInvalidResponse(responses)) {
            ArrayList assets = new ArrayList(((AssetItemObject[])responses[0].items[0].objects).length);
            Collections.addAll(assets, responses[0].items[0].objects);
            // Change notifications are paused while the adapter is rebuilt, so the list redraws
            // once on the notifyDataSetChanged below.
            CISelectFragment.getAdapter(this.fragment).setNotifyOnChange(false);
            CISelectFragment.getAdapter(this.fragment).clear();
            CISelectFragment.dedupeAssets(this.fragment, assets);
            CISelectFragment.populateAssets(this.fragment, assets, null, this.fragment.ciIds);
            CISelectFragment.dedupeAssets(this.fragment, CISelectFragment.countEnabledAssets(this.fragment, CISelectFragment.getSearchedAssets(this.fragment)));
            CISelectFragment.countEnabledAssets(this.fragment, CISelectFragment.countEnabledAssets(this.fragment, CISelectFragment.getSearchedAssets(this.fragment)));
            CISelectFragment.getAdapter(this.fragment).setNotifyOnChange(true);
            CISelectFragment.getAdapter(this.fragment).notifyDataSetChanged();
            CISelectFragment.refreshSelection(this.fragment);
            CISelectFragment.refreshCounts(this.fragment);
        }
    }
}
