/*
 * Hands a click on any view to the impacted CI list fragment's deselectAll helper; the clicked
 * view itself is not used.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.fragments.ImpactedCIListFragment;

public class ImpactedCIActionClickListener implements View.OnClickListener {
    public final ImpactedCIListFragment impactedCIFragment;

    public ImpactedCIActionClickListener(ImpactedCIListFragment fragment) {
        impactedCIFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ImpactedCIListFragment.deselectAll(impactedCIFragment);
    }
}
