/*
 * Fills a configuration-item filter entry from scanned asset codes instead of a server search.
 * search() marks it as not searching, uses the codes as its assets, adds a scanned-codes tag, and
 * links each distinct code to the fragment as RELATED_TO before refreshing the adapter.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.request.filter.AssetFilterModel;
import com.zaldetra.myitsm.fragments.ConfigurationItemFragment;

import java.util.ArrayList;
import java.util.HashSet;

public class ScannedCodesTask extends ConfigurationItemFragment.FilterItem {
    public final ConfigurationItemFragment fragment;
    public final ArrayList codes;

    public ScannedCodesTask(ConfigurationItemFragment fragment, AssetFilterModel assetFilterModel, ArrayList assetsCodesList) {
        super(assetFilterModel);
        this.fragment = fragment;
        codes = assetsCodesList;

    }

    @Override
    public void search() {
        searching = false;
        assets = codes;
        // The adapter index is set to the code count; for example, 3 codes give 3.
        fragment.adapter.currentIndex = codes.size();
        tags.add(fragment.getString(R.string.label_scanned_codes) + " ");
        // The HashSet drops repeated codes before linking. For example, [X, X, Y] links only X and
        // Y, while assets and the index still count 3.
        HashSet set = new HashSet<>();
        set.addAll(codes);
        linkedItems = fragment.mergeLinkedItems(linkedItems, set, RelationshipType.RELATED_TO);
        fragment.addSelectedItems(RelationshipType.RELATED_TO, set);
        fragment.adapter.notifyDataSetChanged();
    }

}
