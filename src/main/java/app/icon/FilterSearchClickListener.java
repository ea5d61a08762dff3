/*
 * When the search view is clicked, opens the fragment's filter title list for the fragment's
 * current filter type.
 */
package app.icon;

import android.view.View;

import com.zaldetra.myitsm.components.FilterBarFragment;

public class FilterSearchClickListener implements View.OnClickListener {

    public final FilterBarFragment fragment;

    public FilterSearchClickListener(FilterBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.openFilterTitles(FilterBarFragment.getFilterType(this.fragment));
    }
}
