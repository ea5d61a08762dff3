/*
 * Handles row events from a knowledge list for KnowledgeResourcesFragment. Checking a row sends an
 * asynchronous removeRelation for the current article, and unchecking sends addRelation, unless
 * the recommended adapter already has a quick relate in progress. Clicking a row hands it to the
 * fragment's parent. openSearch starts a knowledge search with the current article as the relation
 * parent.
 */
package app.ui.listeners;

import android.content.Intent;

import com.zaldetra.myitsm.activities.KnowledgeSearchActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.local.SectionItem;
import com.zaldetra.myitsm.fragments.KnowledgeResourcesFragment;

import app.filter.options.KnowledgeListAdapter;

public class KnowledgeRelationCallback implements KnowledgeListAdapter.KnowledgeItemListener {

    public final KnowledgeResourcesFragment fragment;

    public KnowledgeRelationCallback(KnowledgeResourcesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemCheck(Object obj, boolean selected) {
        SectionItem item = (SectionItem) obj;
        // The selection is cleared before the quick-relate check, so it is cleared even when the
        // rest is skipped.
        KnowledgeResourcesFragment.clearSelection(fragment);

        // A non-null selectedId on the recommended adapter means a quick relate is in progress. In
        // that case this event does nothing beyond the cleared selection.
        boolean quickRelateInProgress = fragment.recommendedAdapter != null && fragment.recommendedAdapter.selectedId != null;
        if (!quickRelateInProgress) {
            KnowledgeResourcesFragment.setSelectedItem(fragment, item);
            // When selected is true, removeRelation is sent with the ticket status listener. When
            // it is false, the item's parent and REFERENCES type are set and addRelation is sent
            // with the related status listener.
            if (selected) {
                if (KnowledgeResourcesFragment.getArticleId(fragment) != null) {
                    String articleId = KnowledgeResourcesFragment.getArticleId(fragment);
                    TicketType ticketType = TicketType.fromRaw(TicketType.KNOWLEDGE_ARTICLE.getRaw());
                    // The returned request is stored in the fragment, in one field for removals
                    // and another for additions.
                    KnowledgeResourcesFragment.setTicketStatusRequest(fragment,
                            KnowledgeResourcesFragment.getDataManager(fragment).getProvider().removeRelation(item.asRelation(), articleId, ticketType)
                            .executeAsync(KnowledgeResourcesFragment.getTicketStatusListener(fragment)));
                }
            } else {
                RelationshipType type = RelationshipType.REFERENCES;
                // Without an article id no request is sent, but the item is still stored as
                // selected and used for the filter text below.
                if (KnowledgeResourcesFragment.getArticleId(fragment) != null) {
                    // The parent id and relationship type are set on the item before asRelation is
                    // called on it.
                    item.setParentId(KnowledgeResourcesFragment.getArticleId(fragment));
                    item.setRelationshipType(type);
                    String articleId = KnowledgeResourcesFragment.getArticleId(fragment);
                    TicketType ticketType = TicketType.fromRaw(TicketType.KNOWLEDGE_ARTICLE.getRaw());
                    KnowledgeResourcesFragment.setRelatedStatusRequest(fragment,
                            KnowledgeResourcesFragment.getDataManager(fragment).getProvider().addRelation(item.asRelation(), articleId, ticketType)
                            .executeAsync(KnowledgeResourcesFragment.getRelatedStatusListener(fragment)));
                }
            }

            // Runs for both check and uncheck, and sets the filter text to the item's id.
            KnowledgeResourcesFragment.setFilterText(fragment, item.getId());
        }
    }

    @Override
    public void onItemClick(Object item) {
        SectionItem sectionItem = (SectionItem) item;
        // Clicking a row hands the item to the parent, which opens it.
        KnowledgeResourcesFragment.getParent(fragment).onItemSelected(sectionItem);
    }

    public void openSearch() {
        Intent intent = new Intent(fragment.getActivity(), KnowledgeSearchActivity.class);
        // The search starts with an empty query, excludes retired articles and is typed as
        // knowledge.
        intent.putExtra("global.search.activity.key.filter.query", "");
        // The current article is passed under relation_parent_item through IntentDataHelper.
        IntentDataHelper.put(intent, KnowledgeResourcesFragment.getArticle(fragment), "relation_parent_item");
        intent.putExtra("searchRetiredArticles", false);
        intent.putExtra("extraType", "knowledge");
        fragment.startActivity(intent);
    }
}
