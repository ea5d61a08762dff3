/*
 * Handles the reply to an unfollow request: success shows the "unfollowed" toast on the manager
 * and reports false, the new follow state, to the callback; failure shows the "can't unfollow"
 * toast and does not call the callback.
 */
package app.util2;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;

public class UnfollowTicketListener extends DataListener<Boolean> {

    public final TicketFollowManager manager;
    public final TicketFollowManager.FollowCallback callback;

    public UnfollowTicketListener(TicketFollowManager manager, TicketFollowManager.FollowCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onDataReceived(Boolean data) {
        manager.showUnfollowResult(true);
        if (callback != null) {
            callback.onResult(false);
        }
    }

    @Override
    public boolean onError(Throwable error) {
        MessageToaster.showShortToastRes(R.string.cant_unfollow);
        return false;
    }
}
