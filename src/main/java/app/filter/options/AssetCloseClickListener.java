/*
 * A click handler for an asset row's close control that reports the relation to the adapter's
 * itemListener as onItemCheck(relation, false), which unchecks it. The listener is read at click
 * time and skipped when null, so replacing the adapter's listener affects existing rows too.
 */
package app.filter.options;

import android.view.View;

import com.zaldetra.myitsm.data.model.AssetRelation;

public class AssetCloseClickListener implements View.OnClickListener {

    public final AssetRelationAdapter adapter;
    public final AssetRelation relation;

    public AssetCloseClickListener(AssetRelationAdapter adapter, AssetRelation relation) {
        this.adapter = adapter;
        this.relation = relation;
    }

    @Override
    public void onClick(View v) {
        SelectionListener<AssetRelation> itemListener = adapter.itemListener;
        if (itemListener != null) {
            itemListener.onItemCheck(relation, false);
        }
    }
}
