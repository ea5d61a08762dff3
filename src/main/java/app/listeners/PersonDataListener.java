/*
 * Shows or hides the custom fields panel on the person details screen, based on the person details
 * reply. Panels are added only when the person has custom fields.
 */
package app.listeners;

import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.PersonDetailsActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.response.PersonResponse;

/**
 * Listener for person details.
 */

public class PersonDataListener extends DataListener<PersonResponse[]> {

    public final PersonServiceConnection connection;

    public PersonDataListener(PersonServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onDataReceived(final PersonResponse[] response) {

        // Only the first item of the first response is read as the person.
        Person person = response[0].items[0];
        if (person != null) {
            // Set personCustomFields
            if (person.getCustomFields() != null && person.getCustomFields().size() > 0) {
                connection.activity.findViewById(R.id.scroll_view_child).setVisibility(View.VISIBLE);
                PersonDetailsActivity.addCustomPanels(connection.activity, connection.activity.findViewById(R.id.scroll_view_child), person);
            } else {
                // An empty or null custom field set hides the panel entirely, so no blank section
                // appears.
                connection.activity.findViewById(R.id.scroll_view_child).setVisibility(View.GONE);
            }
        }
    }
}
