/*
 * Handles the person lookup for the knowledge editor by storing the first person found as the
 * edited knowledge's app user.
 */
package app.asset.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.fragments.edit.EditKnowledgeFragment;

public class AppUserLoadListener extends DataListener<PersonResponse[]> {
    public final EditKnowledgeFragment fragment;

    public AppUserLoadListener(EditKnowledgeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(PersonResponse[] data) {
        // Takes the first item of the first response without checking lengths or nulls, so the
        // response must hold at least one item.
        EditKnowledgeFragment.getKnowledge(fragment).appUser = data[0].items[0];
    }
}
