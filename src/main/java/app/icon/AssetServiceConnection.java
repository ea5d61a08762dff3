/*
 * Hands the data service's binder to an asset auto-complete view once the bound service connects,
 * so the view can run its queries through it; a disconnect does nothing here.
 */
package app.icon;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zaldetra.myitsm.components.AssetAutoCompleteTextView;
import com.zaldetra.myitsm.data.DataService;

public class AssetServiceConnection implements ServiceConnection {

    public final AssetAutoCompleteTextView view;

    public AssetServiceConnection(AssetAutoCompleteTextView view) {
        this.view = view;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast assumes the bound service returns a DataService.DataBinder; any other binder
        // type throws ClassCastException.
        AssetAutoCompleteTextView.setDataBinder(this.view, (DataService.DataBinder) service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // NOOP
    }
}
