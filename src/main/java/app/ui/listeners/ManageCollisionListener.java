/*
 * Handles the collision lookup reply. It clears the fragment's pending flag and returns the found
 * collisions to the fragment's result as a serializable list under "extraCollisionList". On error
 * it only clears the pending flag.
 */
package app.ui.listeners;

import android.os.Bundle;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Collision;
import com.zaldetra.myitsm.data.model.response.CollisionResponse;
import com.zaldetra.myitsm.fragments.ManageCollisionFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class ManageCollisionListener extends DataListener<CollisionResponse[]> {
    public final ManageCollisionFragment fragment;

    public ManageCollisionListener(ManageCollisionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(CollisionResponse[] data) {
        // Only the objects of the first item of the first response are passed on. When there are
        // no items, the pending flag is left as it is and no result is returned.
        if (data != null && data[0].items != null) {
            this.fragment.requestPending = false;
            Collision[] collisions = data[0].items[0].objects;
            Bundle bundle = new Bundle();
            // Arrays.asList is wrapped in an ArrayList so that the value put into the Bundle is a
            // java.util.ArrayList.
            bundle.putSerializable("extraCollisionList",
                    new ArrayList<>(Arrays.asList(collisions)));
            this.fragment.finishWithResult(bundle, true);
        }
    }

    @Override
    public boolean onError(Throwable error) {
        this.fragment.requestPending = false;
        return false;
    }
}
