/*
 * Turns the person's asset reply into a mutable list on PersonDetailsActivity, then rebuilds that
 * screen's list items.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.PersonDetailsActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AssetResponse;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Listener for person's assets.
 */

public class PersonAssetsDataListener extends DataListener<AssetResponse[]> {

    public final PersonServiceConnection connection;

    public PersonAssetsDataListener(PersonServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onDataReceived(final AssetResponse[] response) {

        // Only the first response's objects are used.
        if (response[0].getObjects() != null) {
            // The array is copied into a new ArrayList so the activity gets a list it can change.
            PersonDetailsActivity.setAssignedAssets(connection.activity, new ArrayList<>(Arrays.asList(response[0].getObjects())));
        } else {
            // With no objects, an empty list replaces any earlier assets instead of keeping stale
            // ones.
            PersonDetailsActivity.setAssignedAssets(connection.activity, new ArrayList<>());
        }

        // The list is rebuilt after each asset reply so the new assets appear.
        PersonDetailsActivity.updateListItems(connection.activity);
    }
}
