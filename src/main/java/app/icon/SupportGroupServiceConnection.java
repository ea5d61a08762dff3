/*
 * Passes the data service binder to a support group auto-complete view when the bound service
 * connects; nothing is done here on disconnect.
 */
package app.icon;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zaldetra.myitsm.components.SupportGroupAutoCompleteTextView;
import com.zaldetra.myitsm.data.DataService;

public class SupportGroupServiceConnection implements ServiceConnection {

    public final SupportGroupAutoCompleteTextView view;

    public SupportGroupServiceConnection(SupportGroupAutoCompleteTextView view) {
        this.view = view;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast assumes the service returns a DataService.DataBinder; any other binder type
        // throws ClassCastException.
        SupportGroupAutoCompleteTextView.setDataBinder(this.view, (DataService.DataBinder) service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // NOOP
    }
}
