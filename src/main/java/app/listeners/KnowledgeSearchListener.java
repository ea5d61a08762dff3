/*
 * Stores the knowledge templates from the first item of the first response in the activity, and
 * passes that same list to the activity's filter bar.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.KnowledgeSearchActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.KnowledgeTemplatesResponse;

import java.util.ArrayList;
import java.util.Arrays;

public class KnowledgeSearchListener extends DataListener<KnowledgeTemplatesResponse[]> {

    public final KnowledgeSearchActivity activity;

    public KnowledgeSearchListener(KnowledgeSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(KnowledgeTemplatesResponse[] data) {
        // Expects a non-empty response array whose first element has at least one item.
        activity.templates = new ArrayList<>(Arrays.asList(data[0].items[0].objects));
        KnowledgeSearchActivity.getFilterBar(activity).setKnowledgeTemplates(activity.templates);
    }
}
