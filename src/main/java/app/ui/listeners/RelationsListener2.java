/*
 * Rebuilds the relation lists of KnowledgeResourcesFragment from a relations lookup. The four
 * shared collections are cleared, then each relation is sorted by type: ticket types go to
 * tickets, and knowledge relations go to linked items, with referencing ones also recorded in the
 * filter texts. knowledgeIds holds ids already placed so duplicates are skipped. Sections are
 * rebuilt in onPostFinished.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.fragments.KnowledgeResourcesFragment;

import app.util2.MetadataRepository;

public class RelationsListener2 extends DataListener<RelationsResponse[]> {

    public final KnowledgeResourcesFragment fragment;

    public RelationsListener2(KnowledgeResourcesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(RelationsResponse[] response) {

        // An invalid response still clears every list, because relations stays empty.
        Relation[] relations = new Relation[0];
        if (!MetadataRepository.isInvalidResponse(response)) {
            relations = response[0].getRelations();
        }

        KnowledgeResourcesFragment.getTickets(fragment).clear();
        KnowledgeResourcesFragment.getLinkedItems(fragment).clear();
        KnowledgeResourcesFragment.getKnowledgeIds(fragment).clear();
        KnowledgeResourcesFragment.getFilterTexts(fragment).clear();

        for (Relation r : relations) {
            String type = r.getType();
            // Relations with no type, and types not listed below, are skipped.
            if (type == null)
                continue;

            // ticket types
            switch (type) {
                case "task":
                case "incident":
                case "workorder":
                case "problem":
                case "knownerror":
                    // A repeated ticket id adds null instead of a second item, so ids X, X give
                    // [itemX, null] and tickets keeps one entry per relation.
                    if (KnowledgeResourcesFragment.getKnowledgeIds(fragment).contains(r.getId()))
                        KnowledgeResourcesFragment.getTickets(fragment).add(null);
                    else {
                        KnowledgeResourcesFragment.getKnowledgeIds(fragment).add(r.getId());
                        KnowledgeResourcesFragment.getTickets(fragment).add(r.asSectionItem());
                    }
                    break;
                case "knowledge":
                    // REFERENCES relations do not touch knowledgeIds. They are de-duplicated with
                    // contains on the item that asSectionItem returns.
                    if (RelationshipType.REFERENCES == r.getRelationshipType()) {
                        KnowledgeResourcesFragment.getFilterTexts(fragment).add(r.getId());
                        if (!KnowledgeResourcesFragment.getLinkedItems(fragment).contains(r.asSectionItem()))
                            KnowledgeResourcesFragment.getLinkedItems(fragment).add(r.asSectionItem());
                    } else {
                        // Other knowledge relations are de-duplicated by id. Because knowledgeIds
                        // is shared with tickets, an id already seen as a ticket is skipped here
                        // as well.
                        if (!KnowledgeResourcesFragment.getKnowledgeIds(fragment).contains(r.getId())) {
                            KnowledgeResourcesFragment.getKnowledgeIds(fragment).add(r.getId());
                            KnowledgeResourcesFragment.getLinkedItems(fragment).add(r.asSectionItem());
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onPostFinished() {
        // Sections are rebuilt from the lists filled in onDataReceived.
        KnowledgeResourcesFragment.rebuildSections(fragment);
    }
}
