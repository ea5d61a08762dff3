/*
 * Applies the result of toggling an article's favourite flag. When the response carries the
 * updated article, that article replaces the fragment's article, the bottom-toolbar heart is set
 * and the new state is toasted. When no article comes back, the current article is reloaded by id
 * instead. Failures show a can't-mark toast.
 */
package app.details;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.KnowledgeArticle;
import com.zaldetra.myitsm.data.model.response.KnowledgeArticleUpdateResponse;
import com.zaldetra.myitsm.fragments.details.KnowledgeFragment;

import app.util2.MessageToaster;

public class KnowledgeFavoriteDataListener extends DataListener<KnowledgeArticleUpdateResponse[]> {

    public final KnowledgeFragment knowledgeFragment;

    public KnowledgeFavoriteDataListener(KnowledgeFragment knowledgeFragment) {
        this.knowledgeFragment = knowledgeFragment;
    }

    @Override
    public void onDataReceived(KnowledgeArticleUpdateResponse[] response) {
        FontIconTextView favorite = (FontIconTextView) KnowledgeFragment.getBottomToolbar(knowledgeFragment).findViewById(R.id.mark_favorite_knowledge);

        // Only the first item of the first response element is read.
        if (response[0].items[0].responseObject != null) {
            KnowledgeFragment.setArticle(knowledgeFragment, (KnowledgeArticle) response[0].items[0].responseObject);
            // The filled heart means favourite and the outline heart means not. The toast's format
            // argument is the localized yes or no; for example, a favourited article fills it with
            // the yes string.
            favorite.setText(KnowledgeFragment.getArticle(knowledgeFragment).isFavorite() ? R.string.ic_heart : R.string.ic_heart_o);
            MessageToaster.showShortToast(String.format(knowledgeFragment.getString(R.string.article_is_favorite_message), KnowledgeFragment.getArticle(knowledgeFragment).isFavorite()
                    ? knowledgeFragment.getString(R.string.yes) : knowledgeFragment.getString(R.string.no)));
        } else {
            // The fallback uses the id of the article already stored on the fragment, since no new
            // article arrived.
            KnowledgeFragment.reloadArticleById(knowledgeFragment, KnowledgeFragment.getArticle(knowledgeFragment).getId(), false);
        }
    }

    @Override
    public boolean onError(Throwable e) {
        MessageToaster.showShortToast(knowledgeFragment.getString(R.string.error_cant_mark));
        return false;
    }
}
