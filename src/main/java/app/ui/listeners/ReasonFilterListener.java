/*
 * After the status filter finishes, reselects in the status spinner the entry whose name matches
 * the fragment's selected item.
 */
package app.ui.listeners;

import android.widget.Filter;

import com.zaldetra.myitsm.fragments.StatusUpdateFragment;

public class ReasonFilterListener implements Filter.FilterListener {

    private final StatusUpdateFragment fragment;

    public ReasonFilterListener(StatusUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFilterComplete(int count) {
        String reasonName = fragment.selectedItem.getName();
        int idx = fragment.statusAdapter.findPositionByName(reasonName);
        // Passing false selects without animating the change.
        fragment.statusSpinner.setSelection(idx, false);
    }
}
