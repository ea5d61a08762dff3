/*
 * Fills the smart record input's suggestion list with companies from a foundations response, using
 * the activity and the query held by the load task. Nothing changes when the response holds no
 * companies, so any earlier suggestions stay.
 */
package app.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.SmartRecordActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.GetFoundationsResponse;

import app.adapters2.CompanyAdapter;
import app.adapters2.MentionArrayAdapter;

import java.util.Arrays;

/**
 * Listener to populate the smart record company list
 */
public class SmartRecordFoundationListener extends DataListener<GetFoundationsResponse[]> {

    public final CompanyLoadTask loadTask;

    public SmartRecordFoundationListener(CompanyLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void onDataReceived (GetFoundationsResponse[] data) {
        // Checks each level down to items[0] before reading its objects; items itself is read
        // without a null check.
        if ((data != null) && (data.length > 0) && (data[0] != null) && (data[0].items.length > 0) && (data[0].items[0] != null)) {
            if (!Arrays.asList(data[0].items[0].objects).isEmpty()) {
                final MentionArrayAdapter fa = new CompanyAdapter(loadTask.activity, 
                		loadTask.activity.toCompanies(data[0].items[0].objects));
                // Picks from this list go to the activity's company-picked listener.
                fa.listener = loadTask.activity.companyPickedListener;
                // The header uses the query and shows the exceed-chunk message when the response
                // says the results go past one chunk.
                loadTask.activity.inputEditText.setSuggestionsAdapterWithHeader(fa, 
                		loadTask.query, data[0].isExceedsChunkSize(), R.string.company_msg_exceed_chunk);
            }
        }
    }

}
