/*
 * On a broadcast, asks the change edit activity to save the ticket as it stands in the basic
 * details fragment. The save is flagged as coming from collision management.
 */
package app.ticket.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaldetra.myitsm.activities.edit.ChangeEditActivity;

public class CollisionReceiver extends BroadcastReceiver {
    public final ChangeEditActivity activity;

    public CollisionReceiver(ChangeEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = new Bundle();
        if (activity.basicDetailsFragment != null) {
            // Disables the save button before the save is requested.
            activity.basicDetailsFragment.setSaveButtonState(false, -1);
            data.putSerializable("extraModifiedTicket", activity.basicDetailsFragment.getTicket());
            data.putSerializable("extraUpdatedAttrs", activity.basicDetailsFragment.getUpdatedAttrs());
            data.putBoolean("isFromCollisionMgmt", true);
        }
        // Called even when the fragment is null, in which case the bundle is empty.
        activity.onResult("saveTicketData", data);
    }
}
