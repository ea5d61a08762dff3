/*
 * Rebuilds a ticket's related items from a relations response. Relations that pass the fragment's
 * validators are read, and the reconciliation ids of their affected assets are collected into
 * ciIds. When server calls are postponed, pending additions and removals are applied. The list is
 * grouped by type into mGroups and the group list is rebuilt. onFinished closes the progress
 * dialog if it is showing.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.fragments.RelatedItemsFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

public class RelationsListener extends DataListener<RelationsResponse[]> {
    public final RelatedItemsFragment fragment;

    public RelationsListener(RelatedItemsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(RelationsResponse[] responses) {
        if(responses != null && responses.length > 0) {
            Relation[] relations = responses[0].getRelations(Relation.relatedItemsValidators(this.fragment.mType, this.fragment.affectedService, this.fragment.affectedAsset));
            // ciIds is replaced with a new set on each response, so ids from earlier responses do
            // not carry over.
            this.fragment.ciIds = new HashSet();
            for(int i = 0; i < relations.length; ++i) {
                try {
                    this.fragment.ciIds.add(relations[i].getRealObject().getAffectedAsset().getReconciliationId());
                }
                catch(Exception e) {
                    // Relations without an affected asset are skipped.
                }
            }

            ArrayList list = new ArrayList(Arrays.asList(relations));
            // Removals run before additions, so a relation that is in both postponed lists ends up
            // in the list.
            if(this.fragment.postponeServerCall) {
                list.removeAll(this.fragment.postponedRemove);
                list.addAll(this.fragment.postponedAdd);
            }

            this.fragment.mGroups = Relation.groupByType(list);
            this.fragment.rebuildGroupList();
            Iterator iterator = list.iterator();
            while(iterator.hasNext()) {
                Relation relation = (Relation)iterator.next();
                // An incident related as "duplicate of" turns the flag off and refreshes the menu.
                if("incident".equalsIgnoreCase(relation.getType()) && RelationshipType.DUPLICATE_OF == relation.getRelationshipType()) {
                    this.fragment.canMarkAsDuplicate = false;
                    this.fragment.getActivity().invalidateOptionsMenu();
                    // Returning on the first match skips the remaining relations; this method only
                    // ever sets canMarkAsDuplicate to false, never back to true.
                    return;
                }
            }
        }
    }

    @Override
    public void onFinished() {
        if(this.fragment.mProgressDialog.isShowing()) {
            this.fragment.mProgressDialog.dismiss();
        }
    }
}
