/*
 * Once the data service is bound, fetches whatever the knowledge editor still lacks. The draft is
 * fetched only if no article is loaded, and group persons only if no app user is set. Each check
 * is independent.
 */
package app.asset.listeners;

import com.zaldetra.myitsm.fragments.edit.EditKnowledgeFragment;

import app.util2.DataServiceConnection;

public class MissingDataLoader implements DataServiceConnection.BindingCallback {
    public final EditKnowledgeFragment fragment;

    public MissingDataLoader(EditKnowledgeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceBound() {
        if (EditKnowledgeFragment.getKnowledge(fragment).article == null)
            EditKnowledgeFragment.fetchDraftOf(fragment);
        if (EditKnowledgeFragment.getKnowledge(fragment).appUser == null)
            EditKnowledgeFragment.fetchGroupPersonsOf(fragment);
    }
}
