/*
 * Receives the configurable actions for the asset console, stores them on the fragment as an
 * actions map, and sets the list's choice mode from whether that map has a launch action.
 */
package app.ui.listeners;

import android.widget.ListView;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.GetActionsResponse;
import com.zaldetra.myitsm.fragments.AssetConsoleFragment;
import com.zaldetra.myitsm.util.ConfigurableActionsMap;

public class AssetActionsListener extends DataListener<GetActionsResponse[]> {

	public final AssetConsoleFragment fragment;

	public AssetActionsListener(AssetConsoleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDataReceived(GetActionsResponse[] data) {
		// Only the first item of the first response is read, and the map is stored before the
		// check below reads it back from the fragment.
		AssetConsoleFragment.setActionsMap(fragment, new ConfigurableActionsMap(data[0].items[0]));
		if (AssetConsoleFragment.getActionsMap(fragment).hasLaunchAction()) {
			// Multiple modal choice is turned on only when a launch action exists; otherwise rows
			// cannot be checked at all.
			AssetConsoleFragment.getListView(fragment).setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		} else {
			AssetConsoleFragment.getListView(fragment).setChoiceMode(ListView.CHOICE_MODE_NONE);
		}
	}

}
