/*
 * Callback that receives a selected relation.
 */
package app.listeners;

import com.zaldetra.myitsm.data.model.Relation;

public interface RelationCallback {
    void onRelationSelected(Relation relation);
}
