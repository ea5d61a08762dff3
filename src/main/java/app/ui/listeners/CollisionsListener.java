/*
 * Refreshes the collisions list from a collision response. The adapter's existing collision models
 * are cleared, the collisions from the first item of the first response are populated into the
 * fragment, and the adapter and selection views are refreshed. onError returns false and takes no
 * other action.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Collision;
import com.zaldetra.myitsm.data.model.response.CollisionResponse;
import com.zaldetra.myitsm.fragments.CollisionsItemsFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class CollisionsListener extends DataListener<CollisionResponse[]> {
    public final CollisionsItemsFragment fragment;

    public CollisionsListener(CollisionsItemsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(CollisionResponse[] responses) {
        if(responses != null && responses[0].items != null) {
            Collision[] collisions = responses[0].items[0].objects;
            ArrayList<CollisionsItemsFragment.CollisionModel> models = this.fragment.adapter.collisionModels;
            // The adapter's model list may be null, so it is cleared only when present, before
            // populateCollisions refills it.
            if(models != null) {
                models.clear();
            }

            this.fragment.populateCollisions(new ArrayList(Arrays.asList(collisions)));
            this.fragment.adapter.notifyDataSetChanged();
            this.fragment.updateSelectionViews();
        }
    }

    @Override
    public boolean onError(Throwable error) {
        return false;
    }
}
