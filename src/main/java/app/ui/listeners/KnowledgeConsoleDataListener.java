package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.fragments.KnowledgeConsoleFragment;

/**
 * Stores the current user, then restores the console configuration.
 */
public class KnowledgeConsoleDataListener extends DataListener<PersonResponse[]> {

    /**
     * KnowledgeConsoleFragment to invoke methods on.
     */
    public final KnowledgeConsoleFragment fragment;

    /**
     * Basic constructor that saves references for later use.
     *
     * @param f KnowledgeConsoleFragment to invoke methods on.
     */
    public KnowledgeConsoleDataListener(KnowledgeConsoleFragment f) {
        super();
        fragment = f;
    }

    @Override
    public void onDataReceived(PersonResponse[] response) {
        // Expects at least one response with at least one person, and uses the first.
        fragment.person = response[0].items[0];
        fragment.filterBar.setPerson(fragment.person);
        // Runs after the user is stored in the fragment and its holder.
        fragment.restoreConsoleState();
    }
}
