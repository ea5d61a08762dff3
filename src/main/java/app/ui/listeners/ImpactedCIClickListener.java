/*
 * Hands a click on any view to the impacted CI list fragment's selectAll helper; the clicked view
 * itself is not used.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.fragments.ImpactedCIListFragment;

public class ImpactedCIClickListener implements View.OnClickListener {
    public final ImpactedCIListFragment impactedCIFragment;

    public ImpactedCIClickListener(ImpactedCIListFragment fragment) {
        impactedCIFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ImpactedCIListFragment.selectAll(impactedCIFragment);
    }
}
