/*
 * Runnable that requests companies matching a query and sends the response to a
 * SmartRecordFoundationListener built around this task; that listener reads the activity and the
 * query back from the task. Before sending, it unsubscribes the activity's previous foundations
 * request, so only the newest search can deliver suggestions. It then stores the new request
 * handle so the next run can cancel it.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.SmartRecordActivity;
import com.zaldetra.myitsm.data.model.request.FoundationRequest;
import com.zaldetra.myitsm.data.model.request.SearchItemsRequest;
import com.zaldetra.myitsm.util.MyITSMConstants;

import app.util2.MetadataRepository;

/**
 * Callback task to populate the smart record company list with values that match 
 * the selection criteria.
 */
public class CompanyLoadTask implements Runnable {

    public final SmartRecordActivity activity;
    /**
     * Search text sent to the server, later shown with the resulting suggestions.
     */
    public final String query;

    public CompanyLoadTask(SmartRecordActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void run() {
        final SmartRecordFoundationListener listener =
            new SmartRecordFoundationListener(this);
        final String query = this.query;
        if(activity.foundationsRequest != null){
        	activity.serviceConnection.getProvider().unsubscribe(activity.foundationsRequest);
        };
        // Building the request object.
        final FoundationRequest request = new FoundationRequest(query);
        request.setType("company");
        final SearchItemsRequest searchOptions = new SearchItemsRequest();
        request.setSearchOptions(searchOptions);
        // The chunk size comes from the assigned-company chunk setting held in the metadata
        // repository.
        request.setChunkInfo(MetadataRepository.getChunkInfo(MyITSMConstants.ChunkInfoKey.ASSIGNED_COMPANY_CHUNK_KEY));
        // Finally performing the get companies request.
        activity.foundationsRequest = activity.serviceConnection.getProvider().getCompanies(request, listener);
    }

};
