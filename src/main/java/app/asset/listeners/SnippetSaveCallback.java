/*
 * Second step of saving an edited knowledge article, called with the content view's snippets after
 * ArticleSaveAction requests them. With no snippets it only shows a please-wait message. Otherwise
 * it writes the snippets, the minor-edit flag, normalized company names and assignee details onto
 * the fragment's article. It then starts the update request with the article from the activity's
 * intent extras and the edited knowledge, and stores the returned InProgress on the fragment so
 * ArticleUpdateListener can clear it.
 */
package app.asset.listeners;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.knowledge.KnowledgeContentView;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.KnowledgeArticle;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.fragments.edit.EditKnowledgeFragment;

import app.util2.MessageToaster;

import java.util.ArrayList;

public class SnippetSaveCallback implements KnowledgeContentView.SnippetCallback {

    public final ArticleSaveAction parent;


    public SnippetSaveCallback(ArticleSaveAction parent) {
        this.parent = parent;
    }


    @Override
    public void onReturned(String[] snippets) {
        // Null and an empty array are both treated as not ready, so no request is sent.
        boolean invalid = snippets == null || snippets.length == 0;
        if (invalid) {
            MessageToaster.showPleaseWait();

        } else {
            EditKnowledgeFragment.getKnowledge(parent.fragment).article.setMinorEdit(parent.showProgress);
            EditKnowledgeFragment.getKnowledge(parent.fragment).article.setSnippets(snippets);
            Company company = EditKnowledgeFragment.getKnowledge(parent.fragment).article.getCompany();
            // A company whose name equals the localized "all" string is renamed to the fixed text
            // All before the request is built.
            if (company != null)
                if (company.getName() != null)
                    if (company.getName().equals(parent.fragment.getString(R.string.all))) company.setName("All");
            EditKnowledgeFragment.getKnowledge(parent.fragment).article.setCompany(company);
            // Stays null when the article has no additional companies, so null is written back
            // rather than an empty list.
            ArrayList<Company> companyList = null;
            if (EditKnowledgeFragment.getKnowledge(parent.fragment).article.getAdditionalCategoriesCompanies() != null) {
                companyList = new ArrayList<>();
                for (Company additionalCompany : EditKnowledgeFragment.getKnowledge(parent.fragment).article.getAdditionalCategoriesCompanies()) {
                    if (additionalCompany.getName() != null)
                        if (additionalCompany.getName().equals(MyITSMApplication.instance.getString(R.string.all))) additionalCompany.setName("All");
                    companyList.add(additionalCompany);
                }
            }
            EditKnowledgeFragment.getKnowledge(parent.fragment).article.setAdditionalCategoriesCompanies(companyList);
            Person assignee = EditKnowledgeFragment.getKnowledge(parent.fragment).article.getAssignee();

            if (assignee != null) {
                // The organization is copied whenever there is an assignee. The group name and id
                // come only from the first support group, and the company name is copied only when
                // a company is set.
                EditKnowledgeFragment.getKnowledge(parent.fragment).article.setAssigneeOrganization(assignee.getOrganization());
                if (assignee.getSupportGroups() != null)
                    if (assignee.getSupportGroups().size() > 0) {
                        SupportGroup supportGroup = assignee.getSupportGroups().get(0);
                        EditKnowledgeFragment.getKnowledge(parent.fragment).article.setAssigneeGroup(supportGroup.getName());
                        EditKnowledgeFragment.getKnowledge(parent.fragment).article.setAssigneeGroupId(supportGroup.getId());
                    }
                if (assignee.getCompany() != null)
                    EditKnowledgeFragment.getKnowledge(parent.fragment).article.setAssigneeCompany(EditKnowledgeFragment.getKnowledge(parent.fragment).article.getAssignee().getCompany().getName());
            }
            // The article stored in the launching intent is sent together with the edited
            // knowledge object.
            KnowledgeArticle article = (KnowledgeArticle) IntentDataHelper.get(parent.fragment.getActivity().getIntent().getExtras(), "article extra");
            InProgress targetSubscription = EditKnowledgeFragment.getApiClient(parent.fragment).getProvider().updateKnowledgeChain(article, EditKnowledgeFragment.getKnowledge(parent.fragment)).executeAsync(new ArticleUpdateListener(this));
            EditKnowledgeFragment.setSaveProgress(parent.fragment, targetSubscription);
        }
    }
}
