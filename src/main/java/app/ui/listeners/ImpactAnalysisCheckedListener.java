/*
 * Relabels the impact analysis save menu item to match the chosen radio option. Relate-all and
 * discard both label it Submit, and relate-selected labels it Continue.
 */
package app.ui.listeners;

import android.widget.RadioGroup;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.ImpactAnalysisFragment;

public class ImpactAnalysisCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final ImpactAnalysisFragment fragment;

    public ImpactAnalysisCheckedListener(final ImpactAnalysisFragment mfragment) {
        this.fragment = mfragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Any other checked id, including -1 when the group is cleared, leaves the title
        // unchanged.
        switch (checkedId) {
            case R.id.impactAnalysisRelateAll:
            case R.id.impactAnalysisDiscard:
                ImpactAnalysisFragment.getSaveItem(fragment).setTitle(R.string.submit);
                break;
            case R.id.impactAnalysisRelateSelected:
                ImpactAnalysisFragment.getSaveItem(fragment).setTitle(R.string.continue_text);
                break;
        }
    }
}
