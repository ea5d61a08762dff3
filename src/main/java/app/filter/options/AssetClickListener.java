/*
 * A click handler that forwards a tap on an asset row to the owning adapter's itemListener as
 * onItemClick(relation). The listener is read from the adapter at click time, so a later change to
 * adapter.itemListener reaches rows that were already bound, and a null listener makes the click a
 * no-op.
 */
package app.filter.options;

import android.view.View;

import com.zaldetra.myitsm.data.model.AssetRelation;

public class AssetClickListener implements View.OnClickListener {

    public final AssetRelationAdapter adapter;
    public final AssetRelation relation;

    public AssetClickListener(AssetRelationAdapter adapter, AssetRelation relation) {
        this.adapter = adapter;
        this.relation = relation;
    }

    @Override
    public void onClick(View v) {
        SelectionListener<AssetRelation> itemListener = adapter.itemListener;
        if (itemListener != null) {
            itemListener.onItemClick(relation);
        }
    }
}
