/*
 * Handles the asset search response by replacing the fragment's item list with the returned
 * objects, updating the selected preset's count and showing the list. onFinished then resets the
 * progress toggle and the swipe refresh indicator.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AssetResponse;
import com.zaldetra.myitsm.fragments.AssetConsoleFragment;

import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.Arrays;

public class AssetListListener2 extends DataListener<AssetResponse[]> {

	public final AssetConsoleFragment fragment;

	public AssetListListener2(AssetConsoleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDataReceived(AssetResponse[] data) {
		// Clearing first means an invalid response or null objects leaves an empty list instead of
		// stale assets.
		if (fragment.items != null)
			fragment.items.clear();
		if (!MetadataRepository.isInvalidResponse(data) && data[0].items[0].objects != null) {
			// Wrapping in a new ArrayList matters because Arrays.asList is fixed-size, and the
			// clear above would throw on it in the next call.
			fragment.items = new ArrayList<>(Arrays.asList(data[0].items[0].objects));
			// The count comes from totalMatches, not from the number of objects in this response.
			AssetConsoleFragment.updateSelectedPresetCount(fragment, data[0].items[0].totalMatches);
		}
		fragment.showAssetList();
	}

	@Override
	public boolean onError(Throwable e) {
		return false;
	}

	@Override
	public void onFinished() {
		fragment.progressToggle.setState(ProgressShowToggle.State.CONTENT);
		AssetConsoleFragment.getSwipeRefreshLayout(fragment).setRefreshing(false);
	}

}
