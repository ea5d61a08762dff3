/*
 * Rebuilds the metadata activity's company list whenever the observed data set reports a change,
 * passing the activity's current companies list and companies adapter to its populateList method.
 */
package app.listeners;

import android.database.DataSetObserver;

import com.zaldetra.myitsm.activities.ArticleMetadataActivity;

public class ArticleMetadataChangeObserver extends DataSetObserver {

    public final ArticleMetadataActivity activity;

    public ArticleMetadataChangeObserver(ArticleMetadataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        activity.populateList(ArticleMetadataActivity.getCompaniesList(activity), ArticleMetadataActivity.getCompaniesAdapter(activity));
    }
}
