/*
 * Refreshes the change-dates fragment's collision list from a collision lookup, leaving out the
 * collision whose id equals the fragment's own ticket, then shows the collision link for the
 * request that was made. onError returns false and does nothing else.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Collision;
import com.zaldetra.myitsm.data.model.request.CollisionRequest;
import com.zaldetra.myitsm.data.model.response.CollisionResponse;
import com.zaldetra.myitsm.fragments.ChangeDatesFragment;

import java.util.ArrayList;

public class CollisionsListener2 extends DataListener<CollisionResponse[]> {

    public final ChangeDatesFragment fragment;
    public final CollisionRequest request;

    public CollisionsListener2(ChangeDatesFragment fragment, CollisionRequest request) {
        this.fragment = fragment;
        this.request = request;
    }

    @Override
    public void onDataReceived(CollisionResponse[] innerResponse) {
        // Only the first response and its first item are read. When objects is null, the existing
        // list and link are left as they were.
        if (innerResponse != null && innerResponse[0].items != null) {
            Collision[] collisions = innerResponse[0].items[0].objects;

            if (collisions != null) {
                if (fragment.collisions == null)
                    fragment.collisions = new ArrayList<>();
                // The list is cleared so that a repeated lookup replaces earlier results instead
                // of adding to them.
                fragment.collisions.clear();

                for (Collision c : collisions) {
                    // Skips the ticket itself: ids A, T and B with ticketId T leave A and B.
                    if (c.getId().equals(fragment.ticketId))
                        continue;

                    fragment.collisions.add(c);
                }

                fragment.showCollisionLink(request);
            }
        }
    }

    @Override
    public boolean onError(Throwable e) {
        return false;
    }
}
