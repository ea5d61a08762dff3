/*
 * Works out how many related items a knowledge article shows by combining the server's relations
 * with pending local edits. It stores that number on the activity and then refreshes the relations
 * tab.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.ArticleMetadataActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;

public class ArticleRelationsCountListener
	extends DataListener<RelationsResponse[]>
{

    public final ArticleMetadataActivity activity;


    public ArticleRelationsCountListener(ArticleMetadataActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(RelationsResponse[] result)
    {
        // The validators limit the counted relations to those accepted for a knowledge article.
        final Relation.Validator[] validators =
            Relation.relatedItemsValidators(TicketType.KNOWLEDGE_ARTICLE, null, null);
        final int length = result[0].getRelations(validators).length;
        // Count = pending additions + server relations − pending removals. For example, 2 added, 5
        // on the server and 1 removed gives 6.
        activity.relationsCount = Integer.valueOf(ArticleMetadataActivity.getKnowledge(activity).linkedItemsToAdd.size() + length -
                ArticleMetadataActivity.getKnowledge(activity).linkedItemsToRemove.size());
        // Refreshing count for selected tab:
        ArticleMetadataActivity.refreshRelationsFor(activity);
    }
    
}
