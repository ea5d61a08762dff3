/*
 * Stores the relations from the first relations response on the change banner fragment. Once the
 * request is post-finished, it starts a collision fetch unless the item type is empty or a
 * release.
 */
package app.relations;

import android.text.TextUtils;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.fragments.customiz.ChangeBannerFragment;

public class BannerRelationsListener extends DataListener<RelationsResponse[]> {

    public final ChangeBannerFragment fragment;

    public BannerRelationsListener(ChangeBannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(RelationsResponse[] data) {
        // A null, empty or relation-less response leaves the fragment's relations unchanged.
        if (data != null && data.length > 0 && data[0].getRelations() != null && data[0].getRelations().length > 0) {
            ChangeBannerFragment.setRelations(fragment, data[0].getRelations());
        }
    }

    @Override
    public void onPostFinished() {
        // This check does not depend on whether onDataReceived stored anything. A type equal to
        // TicketType.RELEASE's raw value, in any letter case, skips fetchCollisions.
        if (!TextUtils.isEmpty(ChangeBannerFragment.getItemType(fragment))
                && !ChangeBannerFragment.getItemType(fragment).equalsIgnoreCase(TicketType.RELEASE.getRaw())) {
            fragment.fetchCollisions();
        }
    }
}
