/*
 * Implements the article metadata item predicate as a stateless singleton: every item is passed to
 * AssetSuggestListener.acceptItem and then accepted.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.ArticleMetadataActivity;

public final class ArticleMetadataSelectionListener implements ArticleMetadataActivity.ItemPredicate {

    public static final ArticleMetadataSelectionListener INSTANCE = new ArticleMetadataSelectionListener();

    private ArticleMetadataSelectionListener() {}

    @Override
    public final boolean matches(ArticleMetadataActivity.TypedItem item) {
        AssetSuggestListener.acceptItem(item);
        return true;
    }

}
