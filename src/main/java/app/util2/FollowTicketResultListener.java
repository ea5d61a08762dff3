/*
 * Handles a follow reply: success routes a true result through
 * TicketFollowManager.notifyFollowResult and reports true to the callback, and failure shows the
 * "can't follow" toast without calling the callback.
 */
package app.util2;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;

public class FollowTicketResultListener extends DataListener<Boolean> {

    public final TicketFollowManager manager;
    public final TicketFollowManager.FollowCallback callback;

    public FollowTicketResultListener(TicketFollowManager manager, TicketFollowManager.FollowCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onDataReceived(Boolean data) {
        TicketFollowManager.notifyFollowResult(manager, true);
        if (callback != null) {
            callback.onResult(true);
        }
    }

    @Override
    public boolean onError(Throwable error) {
        MessageToaster.showShortToastRes(R.string.cant_follow);
        return false;
    }
}
