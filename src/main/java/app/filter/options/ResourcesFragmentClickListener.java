/*
 * Click handler that casts the adapter's item listener to a resources-section listener and asks
 * that listener's fragment to show the status filter dialog.
 */
package app.filter.options;

import android.view.View;

import com.zaldetra.myitsm.fragments.ResourcesFragment;

import app.ui.listeners.ResourcesSectionListener;

public class ResourcesFragmentClickListener implements View.OnClickListener {
    public final FilterableTicketAdapter adapter;

    public ResourcesFragmentClickListener(FilterableTicketAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ResourcesSectionListener itemListener = (ResourcesSectionListener) adapter.itemListener;
        itemListener.fragment.showStatusFilterDialog();
    }
}
