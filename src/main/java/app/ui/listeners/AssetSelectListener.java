/*
 * Flips an asset's selected flag when its row is clicked, then refreshes the fragment's section
 * adapter and options menu so both show the new selection.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.fragments.EditLinkedCIsFragment;

import app.filter.options.SelectionListener;

public class AssetSelectListener implements SelectionListener {
    private final EditLinkedCIsFragment fragment;

    public AssetSelectListener(EditLinkedCIsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Check events only cast the object and change no state. Selection changes come through
     * onItemClick alone.
     */
    @Override
    public void onItemCheck(Object object, boolean isChecked) {
        AssetItemObject asset = (AssetItemObject) object;
    }

    @Override
    public void onItemClick(Object data) {
        AssetItemObject asset = (AssetItemObject) data;
        asset.setSelected(!asset.isItemSelected());

        EditLinkedCIsFragment.getSectionAdapter(fragment).notifyDataSetChanged();
        fragment.getActivity().invalidateOptionsMenu();
    }

}
