/*
 * Handles an unfollow reply: success goes through TicketFollowManager.notifyUnfollowResult to show
 * the "unfollowed" toast and reports false, the new follow state, to the callback; failure shows
 * the "can't unfollow" toast and leaves the callback uncalled.
 */
package app.util2;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;

public class UnfollowTicketResultListener extends DataListener<Boolean> {

    public final TicketFollowManager manager;
    public final TicketFollowManager.FollowCallback callback;

    public UnfollowTicketResultListener(TicketFollowManager manager, TicketFollowManager.FollowCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onDataReceived(Boolean data) {
        TicketFollowManager.notifyUnfollowResult(manager, true);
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
