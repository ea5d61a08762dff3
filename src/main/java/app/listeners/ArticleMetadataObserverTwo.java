package app.listeners;

import android.database.DataSetObserver;

import com.zaldetra.myitsm.activities.ArticleMetadataActivity;

/**
 * Listener used to refresh the "organizations" <code>listviews</code> after
 * its <code>ListAdapter</code> data is changed.
 */
public class ArticleMetadataObserverTwo extends DataSetObserver {

    /**
     * The <code>activity</code> that created this listener instance.
     */
    public final ArticleMetadataActivity activity;

    /**
     * Creates the listener.
     *
     * @param activity The <code>activity</code> that created this listener instance.
     */
    public ArticleMetadataObserverTwo(ArticleMetadataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        // Rebuilds the organizations list from its adapter whenever that adapter's data changes,
        // so the shown list matches the adapter contents.
        activity.populateList(ArticleMetadataActivity.getOrganizationsList(activity), ArticleMetadataActivity.getOrganizationsAdapter(activity));
    }

}
