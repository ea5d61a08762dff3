/*
 * Stateless matcher shared through one instance: each item it is asked about goes to the
 * activity's static processing method and is reported as a match.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.ArticleMetadataActivity;

public final class ArticleMetadataListener implements ArticleMetadataActivity.ItemMatcher {

    public static final ArticleMetadataListener INSTANCE = new ArticleMetadataListener();

    private ArticleMetadataListener() {}

    @Override
    public final boolean matches(ArticleMetadataActivity.TypedItem item) {
        ArticleMetadataActivity.processItem(item);
        return true;
    }

}
