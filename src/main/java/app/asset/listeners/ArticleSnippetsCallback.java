/*
 * Finishes the article save once the content view returns its snippets. It fills in the article's
 * snippets and parent type, and translates localized "all" company labels back to "All". It then
 * derives the assignee group from the assignee and starts the create request, whose result goes to
 * KnowledgeArticleSaveListener.
 */
package app.asset.listeners;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.knowledge.KnowledgeContentView;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.fragments.edit.EditKnowledgeFragment;

import app.util2.MessageToaster;

import java.util.ArrayList;

public class ArticleSnippetsCallback implements KnowledgeContentView.SnippetCallback {
    public final SaveArticleAction parent;

    public ArticleSnippetsCallback(SaveArticleAction parent) {
        this.parent = parent;
    }

    @Override
    public void onReturned(String[] snippets) {
        // An empty snippet array means the editor content is not ready yet, so the user is told to
        // wait and nothing is sent.
        if (snippets.length == 0) {
            MessageToaster.showPleaseWait();
            return;
        }
        EditKnowledgeFragment.getKnowledge(parent.fragment).article.setSnippets(snippets);
        EditKnowledgeFragment.getKnowledge(parent.fragment).article.setParentTicketType(EditKnowledgeFragment.getParentType(parent.fragment));
        Company company = EditKnowledgeFragment.getKnowledge(parent.fragment).article.getCompany();
        // Only a company whose name equals the localized "all" label is renamed; any other
        // company, or a null name, is sent unchanged.
        if (company != null && company.getName() != null && company.getName().equals(parent.fragment.getString(R.string.all))) {
            company.setName("All");
        }
        EditKnowledgeFragment.getKnowledge(parent.fragment).article.setCompany(company);

        // A null list of additional companies stays null. Otherwise every company is copied into a
        // new list and renamed the same way as the main company.
        ArrayList<Company> companies = null;
        if (EditKnowledgeFragment.getKnowledge(parent.fragment).article.getAdditionalCategoriesCompanies() != null) {
            companies = new ArrayList<>();
            for (Company comp : EditKnowledgeFragment.getKnowledge(parent.fragment).article.getAdditionalCategoriesCompanies()) {
                if (comp.getName() != null && comp.getName().equals(MyITSMApplication.instance.getString(R.string.all))) {
                    comp.setName("All");
                }
                companies.add(comp);
            }
        }
        EditKnowledgeFragment.getKnowledge(parent.fragment).article.setAdditionalCategoriesCompanies(companies);

        Person owner = EditKnowledgeFragment.getKnowledge(parent.fragment).article.getAssignee();
        // Without an assignee the assignee group is left as it was.
        if (owner != null)
            EditKnowledgeFragment.getKnowledge(parent.fragment).article.setAssigneeGroup(owner.getDefaultSupportGroup());
        // The returned progress handle is kept on the fragment as its article progress while the
        // create request runs asynchronously.
        EditKnowledgeFragment.setArticleProgress(parent.fragment, EditKnowledgeFragment.getApiClient(parent.fragment)
                .getProvider().createKnowledgeChain(EditKnowledgeFragment.getKnowledge(parent.fragment))
                .executeAsync(new KnowledgeArticleSaveListener(this)));
    }
}
