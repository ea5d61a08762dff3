/*
 * Click handler that reports a relation as checked to its adapter's itemListener. It always passes
 * true, whatever the clicked view's state, and does nothing when that listener is null.
 */
package app.filter.options;

import android.view.View;

import com.zaldetra.myitsm.data.model.AssetRelation;

public class AssetRelationClickListener implements View.OnClickListener {

    public final AssetRelationAdapter adapter;
    public final AssetRelation relation;

    public AssetRelationClickListener(AssetRelationAdapter adapter, AssetRelation relation) {
        this.adapter = adapter;
        this.relation = relation;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemListener != null) {
            adapter.itemListener.onItemCheck(relation, true);
        }
    }

}
