/*
 * Loads ticket templates from the first item of the first response into the activity's template
 * searcher. It then makes the searcher the suggestion source, passing parentId in the position
 * where the other suggestion calls pass the query. The exceed-chunk header is shown when the
 * result was larger than its chunk.
 */
package app.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.SmartRecordActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.OtherTemplate;
import com.zaldetra.myitsm.data.model.response.OtherTemplateResponse;

public class SmartRecordTemplatesListener2 extends DataListener<OtherTemplateResponse[]> {

    public final SmartRecordActivity activity;
    public final String parentId;

    public SmartRecordTemplatesListener2(SmartRecordActivity activity, String parentId) {
        this.activity = activity;
        this.parentId = parentId;
    }

    @Override
    public void onDataReceived(OtherTemplateResponse[] data) {
        OtherTemplate[] templates = data[0].items[0].objects;

        for (OtherTemplate ticketTemplate : templates) {
            // Skips templates that have no template object and templates marked as cross-launch
            // requests.
            if (ticketTemplate.getTemplateObject() != null
                    && !ticketTemplate.getTemplateObject().getIsCrossLaunchRequest()) {
                activity.templateSearcher.add(ticketTemplate);
            }
        }
        activity.inputEditText.setSuggestionsAdapterWithHeader(activity.templateSearcher,
                parentId, data[0].isExceedsChunkSize(), R.string.templates_msg_exceed_chunk);
    }
}
