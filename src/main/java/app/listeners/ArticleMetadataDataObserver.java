/*
 * Data-set observer that repopulates the activity's operational-categories list from its adapter
 * whenever that adapter reports a change.
 */
package app.listeners;

import android.database.DataSetObserver;

import com.zaldetra.myitsm.activities.ArticleMetadataActivity;

public class ArticleMetadataDataObserver
	extends DataSetObserver
{

    public final ArticleMetadataActivity activity;


    public ArticleMetadataDataObserver(ArticleMetadataActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onChanged () {
        // The list and adapter are fetched from the activity on each change, so the current ones
        // are always used.
        activity.populateList(ArticleMetadataActivity.getOperationalCategoriesList(activity), ArticleMetadataActivity.getOperationalCategoriesAdapter(activity));
    }
    
}
