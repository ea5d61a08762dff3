/*
 * Receives the knowledge relation lookup for the attach screen. When data arrives, it passes the
 * first response's relations to the fragment's load routine. When the call finishes, it refreshes
 * the fragment's adapter and switches the progress toggle to content. On an error it only resets
 * the toggle to content and returns false.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.fragments.AttachKnowledgeFragment;

/**
 * Hands the relations of a RelationsResponse to the AttachKnowledgeFragment and shows its content.
 */
public class AttachKnowledgeDataListener extends DataListener<RelationsResponse[]> {

    public final AttachKnowledgeFragment fragment;

    public AttachKnowledgeDataListener(AttachKnowledgeFragment host) {
        this.fragment = host;
    }

    @Override
    public void onDataReceived(RelationsResponse[] data) {
        // A null or empty array leaves the list untouched. Only the first response is read, and
        // any later ones are ignored.
        if (data != null && data.length > 0) {
            AttachKnowledgeFragment.loadKnowledgeItems(fragment, data[0].getRelations());
        }
    }

    @Override
    public boolean onError(Throwable e) {
        if (AttachKnowledgeFragment.getProgressToggle(fragment) != null) {
            AttachKnowledgeFragment.getProgressToggle(fragment).setState(ProgressShowToggle.State.CONTENT);
        }
        return false;
    }

    @Override
    public void onFinished() {
        AttachKnowledgeFragment.getAdapter(fragment).notifyDataSetChanged();
        if (AttachKnowledgeFragment.getProgressToggle(fragment) != null) {
            AttachKnowledgeFragment.getProgressToggle(fragment).setState(ProgressShowToggle.State.CONTENT);
        }
    }

}
