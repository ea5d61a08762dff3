/*
 * Appends a chunk of templates to the activity's template searcher and binds it as the input's
 * suggestions. The header notes when the results exceed the chunk size.
 */
package app.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.SmartRecordActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.OtherTemplateResponse;

/**
 * Listener to populate the smart record template list
 */
public class SmartRecordTemplateChunkListener
	extends DataListener<OtherTemplateResponse[]>
{

    public final SmartRecordActivity activity;
    public final String key;


    public SmartRecordTemplateChunkListener(SmartRecordActivity activity, String key)
    {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onDataReceived(OtherTemplateResponse[] data) {
        // Adds to the searcher's contents rather than replacing them, so earlier chunks stay
        // listed. data[0].items[0] is read without checks.
        activity.templateSearcher.addAll(data[0].items[0].objects);
        activity.inputEditText.setSuggestionsAdapterWithHeader(activity.templateSearcher, key,
            data[0].isExceedsChunkSize(), R.string.templates_msg_exceed_chunk);
    }

}
