/*
 * Invalidates the swap options activity's options menu whenever a button using this listener
 * changes its checked state, so the menu is prepared again with the new state.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.zaldetra.myitsm.activities.SwapAssetOptionsActivity;

public class SwapAssetCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final SwapAssetOptionsActivity swapAssetActivity;

    public SwapAssetCheckedListener(SwapAssetOptionsActivity activity) {
        this.swapAssetActivity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton owner, boolean value) {
        swapAssetActivity.invalidateOptionsMenu();
    }
}
