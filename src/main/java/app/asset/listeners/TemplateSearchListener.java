/*
 * Re-filters the templates of CreateTaskFromTemplateFragment when the search text changes or is
 * submitted.
 */
package app.asset.listeners;

import android.widget.SearchView;

import com.zaldetra.myitsm.fragments.edit.CreateTaskFromTemplateFragment;

public class TemplateSearchListener implements SearchView.OnQueryTextListener {

    public final CreateTaskFromTemplateFragment fragment;


    public TemplateSearchListener(CreateTaskFromTemplateFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public boolean onQueryTextSubmit(String newText) {
        fragment.filterTemplates();
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Only the change callback stores the text; submit re-filters with the text last stored
        // here, and returning true marks the change as handled.
        fragment.searchText = newText;
        fragment.filterTemplates();
        return true;
    }
}
