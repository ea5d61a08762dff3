/*
 * Sets the first person of the first response on the global search activity's filter bar, unless
 * the repository reports the response invalid.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.GlobalSearchActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.PersonResponse;

import app.util2.MetadataRepository;

public class GlobalSearchDataListener
	extends DataListener<PersonResponse[]>
{

    public final GlobalSearchActivity activity;


    public GlobalSearchDataListener(GlobalSearchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDataReceived ( PersonResponse[] data ) {
        if (!MetadataRepository.isInvalidResponse(data)) {
            // Only items[0] is used; any further people are ignored.
            GlobalSearchActivity.filterBarOf(activity).setPerson(data[0].items[0]);
        }
    }
    
}
