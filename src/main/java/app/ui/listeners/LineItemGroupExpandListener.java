/*
 * Requests the assets of a line item whenever its group is expanded; the answer is delivered to a
 * LineItemAssetsListener that carries the same group position.
 */
package app.ui.listeners;

import android.widget.ExpandableListView;

import com.zaldetra.myitsm.fragments.LineItemListFragment;

public class LineItemGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

    public final LineItemListFragment fragment;

    public LineItemGroupExpandListener(LineItemListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // The request is sent only when the presenter exists and is bound and the line items reach
        // groupPosition, e.g. five items allow positions 0 to 4.
        if (LineItemListFragment.getPresenter(fragment) != null && LineItemListFragment.getPresenter(fragment).isBound() &&
                LineItemListFragment.getLineItems(fragment) != null && LineItemListFragment.getLineItems(fragment).size() > groupPosition) {
            LineItemListFragment.getPresenter(fragment).getProvider().getAssetListFromLineOrder(
                    LineItemListFragment.getParentId(fragment), LineItemListFragment.getLineItems(fragment).get(groupPosition).getInstanceId(),
                    new LineItemAssetsListener(this, groupPosition));
        }
    }
}
