/*
 * Delivers a result to one method as an action string plus a Bundle of data.
 */
package app.callbacks;

import android.os.Bundle;

public interface BundleCallback {
	
	public void onResult(String action, Bundle data);
}
