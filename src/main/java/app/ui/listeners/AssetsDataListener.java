/*
 * Fills the assets list once the asset request answers: switches the progress toggle to its
 * content state, stores the returned objects on the fragment and wraps them in a new
 * AssetsAdapter.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.AssetResponse;
import com.zaldetra.myitsm.fragments.AssetsFragment;

import java.util.Arrays;

public class AssetsDataListener extends DataListener<AssetResponse[]> {

    public final AssetsFragment fragment;

    public AssetsDataListener(AssetsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(AssetResponse[] response) {
        fragment.progressToggle.setState(ProgressShowToggle.State.CONTENT);
        // Only the first response element is read, so the response must hold at least one element.
        AssetsFragment.setAssets(fragment, response[0].getObjects());

        fragment.setListAdapter(new AssetsFragment.AssetsAdapter(fragment.getActivity(), Arrays.asList(AssetsFragment.getAssets(fragment))));
    }

    @Override
    public boolean onError(Throwable error) {
        return false;
    }
}
