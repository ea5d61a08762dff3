package app.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.SmartRecordActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.OtherTemplateResponse;

public class SmartRecordTemplatesListener
	extends DataListener<OtherTemplateResponse[]>
{

    public final SmartRecordActivity activity;
    public final String key;


    public SmartRecordTemplatesListener(SmartRecordActivity activity, String key)
    {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onDataReceived(OtherTemplateResponse[] data) {
        final OtherTemplateResponse[] d = (OtherTemplateResponse[])data;
        activity.templateSearcher.addAll(d[0].items[0].objects);
        activity.inputEditText.setSuggestionsAdapterWithHeader(activity.templateSearcher, key,
            d[0].isExceedsChunkSize(), R.string.templates_msg_exceed_chunk);
    }
    
}
