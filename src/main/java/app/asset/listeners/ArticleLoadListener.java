/*
 * Handles the loaded draft article for the knowledge editor. It installs the article on the
 * fragment's knowledge, resets the company and internal-use flag, and shows the title. It then
 * sorts the content and hands off to the fragment to render that content.
 */
package app.asset.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.response.KnowledgeArticleResponse;
import com.zaldetra.myitsm.fragments.edit.EditKnowledgeFragment;

import java.util.Collections;

public class ArticleLoadListener extends DataListener<KnowledgeArticleResponse[]> {
    public final EditKnowledgeFragment fragment;

    public ArticleLoadListener(EditKnowledgeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(KnowledgeArticleResponse[] response) {
        // Each check must pass before any state changes, so a null, empty or itemless response
        // leaves the fragment untouched.
        if (response != null && response.length > 0 && response[0].items != null && response[0].items.length > 0) {
            EditKnowledgeFragment.getKnowledge(fragment).article = response[0].items[0];
            // The company is replaced with the localized "all" label, which the save path later
            // maps back to the literal "All" before sending.
            EditKnowledgeFragment.getKnowledge(fragment).article.setCompany(new Company(fragment.getString(R.string.all)));
            EditKnowledgeFragment.getKnowledge(fragment).article.setInternalUse(false);
            // A null title is shown as an empty string rather than passed to the view.
            EditKnowledgeFragment.getTitleView(fragment).setText(EditKnowledgeFragment.getKnowledge(fragment).article.getTitle() != null ? EditKnowledgeFragment.getKnowledge(fragment).article.getTitle() : "");
            // The content list is sorted in place before rendering, so the order comes from its
            // elements' natural ordering.
            Collections.sort(EditKnowledgeFragment.getKnowledge(fragment).article.getContent());
            EditKnowledgeFragment.loadArticleContentOf(fragment);
        }
    }
}
