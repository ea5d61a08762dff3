/*
 * Gives the data service binder to the add-visibility-group activity when the service connects,
 * and clears it on disconnect. After connecting, it also sets the customer name from the customer
 * company, or to an empty string when none is set. This is the same reset that the search watcher
 * and the clear-touch listener perform.
 */
package app.listeners;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zaldetra.myitsm.activities.AddVisibilityGroupActivity;
import com.zaldetra.myitsm.data.DataService;

public class VisibilityGroupServiceConnection implements ServiceConnection {

    public final AddVisibilityGroupActivity activity;

    public VisibilityGroupServiceConnection(AddVisibilityGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        AddVisibilityGroupActivity.setDataBinder(activity, (DataService.DataBinder) iBinder);
        AddVisibilityGroupActivity.setCustomerName(activity,
                AddVisibilityGroupActivity.getCustomerCompany(activity) != null
                        ? AddVisibilityGroupActivity.getCustomerCompany(activity).getName() : "");
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        AddVisibilityGroupActivity.setDataBinder(activity, null);
    }
}
