/*
 * Stores the knowledge templates from a reply on a KnowledgeConsoleFragment, hands them to its
 * filter bar, and only then calls restoreConsoleState.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.KnowledgeTemplatesResponse;
import com.zaldetra.myitsm.fragments.KnowledgeConsoleFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class KnowledgeConsoleTemplatesListener extends DataListener<KnowledgeTemplatesResponse[]> {

    public final KnowledgeConsoleFragment consoleFragment;

    public KnowledgeConsoleTemplatesListener(KnowledgeConsoleFragment consoleFragment) {
        super();
        this.consoleFragment = consoleFragment;
    }

    @Override
    public void onDataReceived(KnowledgeTemplatesResponse[] response) {

        // Reads only the first object group of the first response, so both arrays must be
        // non-empty. The copy into an ArrayList gives a list that can grow, unlike the fixed-size
        // Arrays.asList view.
        consoleFragment.templates = new ArrayList<>(Arrays.asList(response[0].items[0].objects));
        consoleFragment.filterBar.setKnowledgeTemplates(consoleFragment.templates);
        consoleFragment.restoreConsoleState();
    }
}
