/*
 * Handles the result of a location search: items from the response whose data source is location
 * are stored in the shared SearchObjectCache, and then the activity's location drop-down is reset.
 */
package app.ticket.callbacks;

import com.zaldetra.myitsm.activities.edit.EditTicketActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.RestSearchCommonObject;
import com.zaldetra.myitsm.data.model.response.RestSearchResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.SmartItUtils;
import app.util2.SearchObjectCache;

public class LocationSearchListener extends DataListener<RestSearchResponse[]>
{
    public final EditTicketActivity activity;
    
    public LocationSearchListener(EditTicketActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onDataReceived(RestSearchResponse[] restSearchResponses)
    {
        try
        {
            for(RestSearchResponse restSearchResponse: restSearchResponses)
            {
                // Responses from other data sources are skipped.
                if("location".equals(restSearchResponse.getDataSourceName()))
                {
                    RestSearchCommonObject[] objects = restSearchResponse.items;
                    ArrayList<RestSearchCommonObject> objCache = new ArrayList<>();
                    Collections.addAll(objCache, objects);
                    SearchObjectCache.setCache(objCache);
                }
            }
            // The drop-down is reset even when no location response arrived.
            EditTicketActivity.resetLocationDropDown(activity);
        }
        catch(Exception exc)
        {
            if(SmartItUtils.loggingEnabled)
            {
                SmartItUtils.logger.error(EditTicketActivity.LOG_TAG, exc);
            }
        }
    }
}
