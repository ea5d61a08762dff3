/*
 * Fills the relationship spinner on the asset relation form from a query menu reply. When more
 * than one item is linked, the reply's types are filtered through the fragment. A blank entry is
 * then put first, the types are stored, and the spinner is refreshed.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.QueryMenuItem;
import com.zaldetra.myitsm.fragments.AssetRelationsCreateFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class QueryMenuListener extends DataListener<QueryMenuItem[]> {
    public final AssetRelationsCreateFragment fragment;

    public QueryMenuListener(AssetRelationsCreateFragment assetRelationsCreateFragment) {
        this.fragment = assetRelationsCreateFragment;
    }

    @Override
    public void onDataReceived(QueryMenuItem[] queryMenuItemArr) {
        ArrayList arrayList;
        if (this.fragment.linkedItems.size() > 1) {
            // With one or no linked items, every returned type is kept.
            arrayList = AssetRelationsCreateFragment.filterRelationshipTypes(this.fragment, new ArrayList(Arrays.asList(queryMenuItemArr)));
        } else {
            arrayList = new ArrayList(Arrays.asList(queryMenuItemArr));
        }
        // The blank entry sits at position 0, so real types start at position 1; an empty reply
        // leaves only the blank entry.
        arrayList.add(0, new QueryMenuItem("", "", ""));
        AssetRelationsCreateFragment.setRelationshipTypes(this.fragment, (QueryMenuItem[]) arrayList.toArray(new QueryMenuItem[0]));
        AssetRelationsCreateFragment.refreshRelationshipSpinner(this.fragment);
    }

    @Override
    public void onFinished() {
        // Dismissed only if still showing, the same step AssetRelationsListener uses.
        if (AssetRelationsCreateFragment.getProgressDialog(this.fragment).isShowing()) {
            AssetRelationsCreateFragment.getProgressDialog(this.fragment).dismiss();
        }
    }
}
