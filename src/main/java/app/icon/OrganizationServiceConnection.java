/*
 * Passes the data service binder to an organization auto-complete view when the bound service
 * connects; nothing is done here on disconnect.
 */
package app.icon;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zaldetra.myitsm.components.OrganizationAutoCompleteTextView;
import com.zaldetra.myitsm.data.DataService;

public class OrganizationServiceConnection implements ServiceConnection {

    public final OrganizationAutoCompleteTextView view;

    public OrganizationServiceConnection(OrganizationAutoCompleteTextView view) {
        this.view = view;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast assumes the service returns a DataService.DataBinder; any other binder type
        // throws ClassCastException.
        OrganizationAutoCompleteTextView.setDataBinder(this.view, (DataService.DataBinder) service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // NOOP
    }
}
