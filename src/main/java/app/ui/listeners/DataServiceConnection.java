/*
 * Binds a resources fragment to the data service. On connect it marks the fragment active, stores
 * the binder and starts a search with the fragment's current customer and search input; on
 * disconnect it only clears the active flag.
 */
package app.ui.listeners;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zaldetra.myitsm.data.DataService;
import com.zaldetra.myitsm.fragments.ResourcesCommonFragment;

public class DataServiceConnection implements ServiceConnection {
    public final ResourcesCommonFragment fragment;

    public DataServiceConnection(ResourcesCommonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        fragment.active = true;
        // The cast requires the bound service to return a DataService.DataBinder.
        fragment.dataBinder = (DataService.DataBinder) binder;
        fragment.startSearch(fragment.customer,
                fragment.searchInput);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        fragment.active = false;
    }
}
