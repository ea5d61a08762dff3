/*
 * Passes the collisions from a server reply on to the drawer activity's form view.
 */
package app.listeners;

import com.zaldetra.myitsm.activities.DrawerActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Collision;
import com.zaldetra.myitsm.data.model.response.CollisionResponse;

public class CollisionDataListener extends DataListener<CollisionResponse[]> {

    public final DrawerActivity activity;

    public CollisionDataListener(DrawerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDataReceived(CollisionResponse[] response) {
        // Each level is checked for null and for being empty before the first item is read, so an
        // empty or partial reply does nothing.
        if ((response != null) && (response.length > 0) && (response[0].items != null) && (response[0].items.length > 0)) {
            Collision[] collisions = response[0].items[0].objects;
            // When the form view is null, the collisions are dropped.
            if (collisions != null && activity.formView != null) activity.formView.setCollisions(collisions);
        }
    }

    @Override
    public boolean onError(Throwable t) {
        return false;
    }

}
