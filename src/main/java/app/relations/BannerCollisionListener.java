/*
 * Takes collision results for a change and removes the entry whose id matches the fragment's own
 * item id. It then passes the other collisions to the change banner fragment for display.
 */
package app.relations;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Collision;
import com.zaldetra.myitsm.data.model.response.CollisionResponse;
import com.zaldetra.myitsm.fragments.customiz.ChangeBannerFragment;

import java.util.ArrayList;

public class BannerCollisionListener extends DataListener<CollisionResponse[]> {

    public final ChangeBannerFragment fragment;

    public BannerCollisionListener(ChangeBannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(CollisionResponse[] data) {
        if (data != null && data[0].items != null) {
            CollisionResponse response = data[0];
            // The collisions come from the objects of the first item in the first response.
            Collision[] col = response.items[0].objects;
            // note: response contains the changed issue itself and it shouldn't be displayed in this list
            ArrayList<Collision> list = new ArrayList<>();
            for (int i = 0; i < col.length; i++) {
                // Each id is compared with equals against getItemId, and a match is left out. For
                // example, ids A, B and C with item id B keep A and C.
                if (!col[i].getId().equals(ChangeBannerFragment.getItemId(fragment))) {
                    list.add(col[i]);
                }
            }
            // The filtered list replaces col, so showCollisions receives only the remaining
            // entries.
            col = list.toArray(new Collision[0]);
            ChangeBannerFragment.showCollisions(fragment, col);
        }
    }

    @Override
    public boolean onError(Throwable error) {
        return false;
    }
}
