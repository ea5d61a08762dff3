/*
 * Starts follow and unfollow requests for a single ticket through the data provider and shows each
 * outcome as a toast. Both operations keep their in-flight request in the same subscription field
 * and cancel it first, so starting either one drops any reply still pending from the previous
 * request. The listeners created here call back into notifyFollowResult or showUnfollowResult,
 * then into the caller's FollowCallback.
 */
package app.util2;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.request.TicketFollowRequest;

import java.util.ArrayList;
import java.util.List;

public class TicketFollowManager {

    public final DataServiceConnection api;
    public InProgress<Boolean> unfollowSubscription;
    public InProgress<Boolean> subscription;

    public TicketFollowManager(DataServiceConnection api) {
        this.api = api;
    }

    public void unfollowTicket(String dynamicApiName, String id, final FollowCallback callback) {
        api.getProvider().unsubscribe(subscription);
        ArrayList<TicketFollowRequest> requestList = new ArrayList<>();
        // The single ticket is wrapped in a one-element list, the form the provider's follow and
        // unfollow calls take.
        requestList.add(new TicketFollowRequest(dynamicApiName, id));
        subscription = api.getProvider().unfollowTicket(requestList, new UnfollowTicketListener(this, callback));
    }

    public  void followTicket(String dynamicApiName, String id, final FollowCallback callback) {
        api.getProvider().unsubscribe(subscription);
        ArrayList<TicketFollowRequest> requestList = new ArrayList<>();
        requestList.add(new TicketFollowRequest(dynamicApiName, id));
        subscription = api.getProvider().followTicket(requestList, new FollowTicketListener(this, callback));
    }

    /**
     * Cancels whichever follow or unfollow request was started last, since both share this field.
     */
    public void cancelSubscription() {
        api.getProvider().unsubscribe(subscription);
    }

    public static void notifyFollowResult(TicketFollowManager manager, Boolean isFollowed) {
        manager.showFollowResult(isFollowed);
    }

    public static void notifyUnfollowResult(TicketFollowManager manager, Boolean isUnfollowed) {
        manager.showUnfollowResult(isUnfollowed);
    }

    public final void showFollowResult(Boolean isFollowed) {
        // The Boolean is unboxed here, so a null argument throws instead of showing either toast.
        if (isFollowed) {
            MessageToaster.showShortToastRes(R.string.you_are_following_now);
        } else {
            MessageToaster.showShortToastRes(R.string.cant_follow);
        }
    }

    public final void showUnfollowResult(Boolean isFollowed) {
        if (isFollowed) {
            MessageToaster.showShortToastRes(R.string.you_have_unfollowed);
        } else {
            MessageToaster.showShortToastRes(R.string.cant_unfollow);
        }
    }

    /**
     * Receives the ticket's new follow state: true after a follow, false after an unfollow.
     */
    public interface FollowCallback {
        void onResult(boolean isFollowed);
    }
}
