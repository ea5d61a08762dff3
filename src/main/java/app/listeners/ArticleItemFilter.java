/*
 * Singleton predicate that passes every typed item to the activity's accept hook and never rejects
 * one.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.ArticleMetadataActivity;

/** Item filter that hands each item to the activity and accepts it. */
public final class ArticleItemFilter
	implements ArticleMetadataActivity.ItemPredicate
{

    /**
     * Shared instance; the private constructor keeps it the only one.
     */
    public final static ArticleItemFilter instance = new ArticleItemFilter();


    private ArticleItemFilter()
    {
    }

    @Override
    public final boolean matches(ArticleMetadataActivity.TypedItem i)
    {
        ArticleMetadataActivity.acceptAnyTypedItem(i);
        return true;
    }

}
