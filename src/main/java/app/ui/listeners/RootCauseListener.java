/*
 * Loads root cause options into the update fragment and builds its list from them, shows a short
 * error toast when the request fails, and dismisses the fragment's progress dialog in onFinished.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.RootCauseResponse;
import com.zaldetra.myitsm.fragments.RootCauseUpdateFragment;

import app.util2.MessageToaster;

public class RootCauseListener extends DataListener<RootCauseResponse[]> {

	public final RootCauseUpdateFragment fragment;

	public RootCauseListener(RootCauseUpdateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDataReceived(RootCauseResponse[] data) {
		if (data != null && data.length > 0) {
			// Only the first item of the first response becomes the options, and they are set
			// before the list is built from them.
			RootCauseUpdateFragment.setRootCauseOptions(fragment, data[0].items[0]);
			RootCauseUpdateFragment.setupRootCauseListOf(fragment);
		}
	}

	@Override
	public boolean onError(Throwable e) {
		MessageToaster.showShortToastRes(R.string.error_occurred);
		return true;
	}

	@Override
	public void onFinished() {
		RootCauseUpdateFragment.getProgressDialog(fragment).dismiss();
	}

}
