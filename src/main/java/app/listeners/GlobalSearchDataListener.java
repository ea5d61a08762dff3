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
    public void onDataReceived ( Object data ) {
        final PersonResponse[] v = (PersonResponse[]) data;
        if (!MetadataRepository.isInvalidResponse(v)) {
            GlobalSearchActivity.getPersonAdapter(activity).setPersons(v[0].items[0]);
        }
    }
    
}
