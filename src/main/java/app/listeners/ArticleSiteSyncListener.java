/*
 * Copies the primary flag from a server response onto the sites already held by the metadata
 * activity's sites adapter, then refreshes that adapter and rebuilds the sites list from it.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.ArticleMetadataActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.response.FoundationPrimaryResponse;


public class ArticleSiteSyncListener extends DataListener<FoundationPrimaryResponse[]> {

    public final ArticleMetadataActivity activity;

    public ArticleSiteSyncListener(ArticleMetadataActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onDataReceived(FoundationPrimaryResponse[] response) {

        for (Site siteFirst : ArticleMetadataActivity
                .getAllValuesOf(ArticleMetadataActivity.getSitesAdapter(activity))) {

            // Only the first response and its first item are read. Each adapter site is compared
            // by equals with every response site, so if two equal sites appear, the later one's
            // primary flag wins.
            for (Site siteSecond : response[0].items[0].getSite()) {

                if (siteFirst.equals(siteSecond)) {
                    siteFirst.setPrimary(siteSecond.isPrimary());
                }
            }

        }
        ArticleMetadataActivity.getSitesAdapter(activity).notifyDataSetChanged();
        activity.populateList(ArticleMetadataActivity.getSitesList(activity), ArticleMetadataActivity.getSitesAdapter(activity));
    }
}
