/*
 * Builds a configuration item filter entry from template relations and registers the related items
 * with ConfigurationItemFragment. populate turns each relation into an asset item, appends it to
 * the inherited assets list and groups items by relationship type, merging each group into
 * linkedItems through the fragment. The groups are then handed to the fragment as selected items,
 * and the adapter, menu and linked count are refreshed. The owning listener supplies the fragment.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.model.RealObject;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.request.filter.AssetFilterModel;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.fragments.ConfigurationItemFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RelationsPopulator extends ConfigurationItemFragment.FilterItem {
    public final Relation[] relations;
    public final ConfigurationItemRelationsListener owner;

    public RelationsPopulator(ConfigurationItemRelationsListener owner,
            AssetFilterModel filterModel, Relation[] relations) {
        super(filterModel);
        this.owner = owner;
        this.relations = relations;
    }

    public void populate() {
        // searching is cleared first because these items come from the relations, not from a
        // search.
        searching = false;
        Map<Object, Set<AssetItemObject>> groupedItems = new HashMap<>();
        for (Relation relation : relations) {
            final AssetItemObject item = new AssetItemObject();
            final RealObject realObject = relation.getRealObject();
            item.setReconciliationId(realObject.getReconciliationId());
            item.setName(realObject.getName());
            item.setType(realObject.getAssetType());
            item.setStatus(realObject.getStatus());
            // The id and the reconciliation id get the same value, so the item is identified by
            // its reconciliation id either way.
            item.setId(realObject.getReconciliationId());
            item.setRole(relation.getRelationshipType());
            item.setRelatedFromTemplate(true);

            // The list is created on first use and appended to, so items from an earlier call stay
            // in it.
            if (assets == null) {
                assets = new ArrayList<>();
            }
            assets.add(item);

            // Each item starts in a one-element set; being a HashSet, items equal under
            // AssetItemObject's equality count once.
            Set<AssetItemObject> objectList = new HashSet<>();
            objectList.add(item);

            // Worked example: relation types A, A, B give A→{first, second} and B→{third} after
            // the loop.
            Set<AssetItemObject> relatedList = groupedItems.get(relation.getRelationshipType());
            if (relatedList != null) {
                relatedList.addAll(objectList);
            } else {
                relatedList = objectList;
            }
            groupedItems.put(relation.getRelationshipType(), relatedList);
            ConfigurationItemFragment fragment = owner.fragment;
            // This runs once per relation with the group built so far; for A, first with one item,
            // then with both.
            linkedItems = fragment.mergeLinkedItems(linkedItems, relatedList, relation.getRelationshipType());
        }
        Iterator<Map.Entry<Object, Set<AssetItemObject>>> iterator = groupedItems.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Object, Set<AssetItemObject>> relatedItems = iterator.next();
            // This local shadows the inherited linkedItems field, which this loop leaves as the
            // first loop built it.
            Set<AssetItemObject> linkedItems = relatedItems.getValue();
            // Keys are turned back into a RelationshipType through their string form, so
            // fromString must accept whatever the relation's type prints as.
            RelationshipType linkType = RelationshipType.fromString(relatedItems.getKey().toString());
            owner.fragment.addSelectedItems(linkType, linkedItems);
            // Removing through the iterator is allowed during iteration and empties the map as
            // groups are handed over.
            iterator.remove();
        }
        owner.fragment.adapter.notifyDataSetChanged();
        // currentIndex becomes the relation count, for example 3 for three relations, and is set
        // after the redraw request.
        owner.fragment.adapter.currentIndex = relations.length;
        owner.fragment.refreshOptionsMenu();
        owner.fragment.updateLinkedCount();
    }
}
