/*
 * Auto-saves the article once the content view returns its snippets. It wraps the article and
 * snippets as temporary content and sends them, keeping the request handle on the fragment. It
 * also replaces any auto save still in flight.
 */
package app.asset.listeners;

import com.zaldetra.myitsm.components.knowledge.KnowledgeContentView;
import com.zaldetra.myitsm.data.model.TempKnowledgeContent;
import com.zaldetra.myitsm.fragments.edit.EditKnowledgeFragment;

import app.text.UiHelpers;
import app.util.SmartItUtils;

public class SnippetAutoSaveCallback implements KnowledgeContentView.SnippetCallback {
    public final SnippetRequestRunnable outer;

    public SnippetAutoSaveCallback(SnippetRequestRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void onReturned(String[] snippets) {
        // Null or empty snippets produce only a log entry and no request.
        if (snippets != null && snippets.length > 0) {
            TempKnowledgeContent content = new TempKnowledgeContent(EditKnowledgeFragment.getKnowledge(outer.fragment).article, snippets);
            if (SmartItUtils.loggingEnabled) {
                UiHelpers.logInfo(new StringBuilder(), EditKnowledgeFragment.TAG, ",initiating ka auto save... ", SmartItUtils.logger);
            }
            // Unsubscribes the previous auto-save request before starting a new one, so only the
            // latest save reports back through AutoSaveResultListener.
            EditKnowledgeFragment.getApiClient(outer.fragment).getProvider().unsubscribe(EditKnowledgeFragment.getTempContentProgress(outer.fragment));
            EditKnowledgeFragment.setTempContentProgress(outer.fragment, EditKnowledgeFragment.getApiClient(outer.fragment).getProvider()
                    .saveTempKnowledgeContent(content, new AutoSaveResultListener(this, content)));
        } else {
            if (SmartItUtils.loggingEnabled) {
                UiHelpers.logInfo(new StringBuilder(), EditKnowledgeFragment.TAG, ",ka snippets are invalid", SmartItUtils.logger);
            }
        }
    }
}
