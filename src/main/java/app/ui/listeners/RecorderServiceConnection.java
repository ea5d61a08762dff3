/*
 * Tracks the recorder details fragment's binding to the data service: on connect it sets the bound
 * flag and keeps the binder, and on disconnect it clears the flag.
 */
package app.ui.listeners;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zaldetra.myitsm.data.DataService;
import com.zaldetra.myitsm.fragments.RecorderDetailsFragment;

public class RecorderServiceConnection implements ServiceConnection {
	
	/*----------Member variables----------*/
	public final RecorderDetailsFragment recorderFragment;

	/*----------Constructors----------*/
	public RecorderServiceConnection(RecorderDetailsFragment recorderFragment) {
		this.recorderFragment = recorderFragment;
	}

	/*----------ServiceConnection implementation----------*/
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		recorderFragment.serviceBound = true;
		// The cast requires the bound service to hand back a DataService.DataBinder.
		recorderFragment.binder = (DataService.DataBinder) service;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Only the flag changes here; the binder field keeps its last value.
		recorderFragment.serviceBound = false;
	}
	
}
