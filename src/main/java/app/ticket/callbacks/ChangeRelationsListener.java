/*
 * Copies the related configuration items from a relations response into the change edit activity's
 * collision request. Only the first response's relations are read. For each one, a new asset item
 * carrying the related object's reconciliation id and name is added through addConfigurationItems.
 */
package app.ticket.callbacks;

import com.zaldetra.myitsm.activities.edit.ChangeEditActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;

import java.util.ArrayList;
import java.util.List;

public class ChangeRelationsListener extends DataListener<RelationsResponse[]> {
    public final ChangeEditActivity activity;

    public ChangeRelationsListener(ChangeEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(RelationsResponse[] results) {
        // Nothing is added when the response is null or empty, or when its first entry has no
        // relations.
        if (results != null && results.length > 0 && results[0].getRelations().length > 0) {
            Relation[] relations = results[0].getRelations();
            List<AssetItemObject> list = new ArrayList<>();

            for (Relation relation : relations) {
                AssetItemObject assetItemObject = new AssetItemObject();
                assetItemObject.setReconciliationId(relation.getRealObject().getReconciliationId());
                assetItemObject.setName(relation.getRealObject().getName());
                // One asset item is added per relation, in response order.
                activity.collisionRequest.addConfigurationItems(assetItemObject);
            }
        }
    }

    @Override
    public void onFinished() {
        //empty
    }
}
