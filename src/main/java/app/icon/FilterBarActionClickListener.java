/*
 * Forwards clicks on the filter bar's action view to the fragment, which then shows its checked
 * criteria.
 */
package app.icon;

import android.view.View;

import com.zaldetra.myitsm.components.FilterBarFragment;

public class FilterBarActionClickListener implements View.OnClickListener {

    public final FilterBarFragment fragment;

    public FilterBarActionClickListener(FilterBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.showCheckedCriteria();
    }
}
