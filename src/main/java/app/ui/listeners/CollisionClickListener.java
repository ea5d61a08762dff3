/*
 * Opens the collision select and edit screen for the ticket shown in a banner fragment. The intent
 * carries the ticket id and type, and the ticket itself through IntentDataHelper. It also carries
 * a CollisionRequest built from the same id and type, and a false extraIsFromEdit flag.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.zaldetra.myitsm.activities.CollisionSelectEditActivity;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.request.CollisionRequest;
import com.zaldetra.myitsm.fragments.TicketBannerContentFragment;

public class CollisionClickListener implements View.OnClickListener {

    public final TicketBannerContentFragment fragment;

    public CollisionClickListener(TicketBannerContentFragment host) {
        this.fragment = host;
    }

    @Override
    public void onClick(View v) {
        final Intent collisionSelectEdit = new Intent(fragment.getActivity(), CollisionSelectEditActivity.class);
        collisionSelectEdit.putExtra("extraId", TicketBannerContentFragment.getTicketId(fragment));
        collisionSelectEdit.putExtra("extraType", TicketBannerContentFragment.getTicketType(fragment));
        IntentDataHelper.put(collisionSelectEdit, TicketBannerContentFragment.getTicket(fragment), "extraTicket");
        // The request repeats the id and type already put as extras, since both read the same
        // fragment getters.
        final CollisionRequest req = new CollisionRequest(TicketBannerContentFragment.getTicketId(fragment),
                TicketBannerContentFragment.getTicketType(fragment));
        collisionSelectEdit.putExtra("extraCollisionRequest", req);
        collisionSelectEdit.putExtra("extraIsFromEdit", false);
        // Impacted assets are added only when the hosting activity is a TicketDetailActivity. From
        // any other host the other_impacted_assets extra is simply absent.
        if (fragment.getActivity() instanceof TicketDetailActivity) {
            final TicketDetailActivity act = (TicketDetailActivity) fragment.getActivity();
            IntentDataHelper.put(collisionSelectEdit, act.getImpactedAssets(), "other_impacted_assets");
        }
        fragment.getActivity().startActivity(collisionSelectEdit);
    }

}
