/*
 * Service connection that hands the data service's binder to a company auto-complete view once the
 * service connects. Disconnection does nothing here, so this class never clears the binder it
 * passed.
 */
package app.icon;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zaldetra.myitsm.components.CompanyAutoCompleteTextView;
import com.zaldetra.myitsm.data.DataService;

public class CompanyServiceConnection implements ServiceConnection {
    /**
     * CompanyAutoCompleteTextView
     */
    public final CompanyAutoCompleteTextView companyView;

    /**
     * Constructor
     *
     * @param companyAutoCompleteTextView {@link CompanyAutoCompleteTextView}
     */
    public CompanyServiceConnection(CompanyAutoCompleteTextView companyAutoCompleteTextView) {
        this.companyView = companyAutoCompleteTextView;
    }

    /**
     * onServiceConnected Method. <br/>
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder is cast to DataService.DataBinder; a bound service returning another binder
        // type throws ClassCastException.
        CompanyAutoCompleteTextView.setDataBinder(companyView, (DataService.DataBinder) binder);
    }

    /**
     * onServiceDisconnected Method. <br/>
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
