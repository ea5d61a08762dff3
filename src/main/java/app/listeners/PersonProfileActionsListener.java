/*
 * Stores the configurable actions from the first item of the first response in the person profile
 * activity. It then invalidates the options menu so that the menu is rebuilt with those actions.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.PersonProfileActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.GetActionsResponse;
import com.zaldetra.myitsm.util.ConfigurableActionsMap;

public class PersonProfileActionsListener extends DataListener<GetActionsResponse[]> {

    public final PersonProfileActivity activity;

    public PersonProfileActionsListener(PersonProfileActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDataReceived(GetActionsResponse[] data) {
        PersonProfileActivity.setConfigurableActionsMap(activity, new ConfigurableActionsMap(data[0].items[0]));
        activity.invalidateOptionsMenu();
    }
}
