/*
 * Filters an adapter's template list by name. performFiltering builds a result from the adapter's
 * allTemplates list. publishResults puts that result into visibleTemplates and tells the adapter
 * to redraw.
 */
package app.asset.listeners;

import android.widget.Filter;

import com.zaldetra.myitsm.data.model.OtherTemplate;
import com.zaldetra.myitsm.fragments.edit.CreateTaskFromTemplateFragment.TemplateAdapter;

import java.util.ArrayList;

/**
 * {@link android.widget.Filter} for the search field in {@link com.zaldetra.myitsm.fragments.edit.CreateTaskFromTemplateFragment}.
 */
public class TemplateFilter extends Filter {
    public final TemplateAdapter adapter;

    public TemplateFilter(TemplateAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        // A null or empty query returns allTemplates.clone(), with the full size as the count.
        if (constraint == null || constraint.length() == 0) {
            results.values = adapter.allTemplates.clone();
            results.count = adapter.allTemplates.size();
        } else {
            ArrayList<OtherTemplate> newFilteredTemplates = new ArrayList<>();
            // Matching is a case-insensitive substring test on the trimmed query; for example, "
            // Net " becomes "net" and matches a template named "Network Setup".
            String filterPattern = constraint.toString().trim().toLowerCase();
            for (OtherTemplate template : adapter.allTemplates) {
                if (template.getName().toLowerCase().contains(filterPattern)) {
                    newFilteredTemplates.add(template);
                }
            }
            results.values = newFilteredTemplates;
            results.count = newFilteredTemplates.size();
        }
        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        // A null result leaves the visible list as it was.
        if (results != null) {
            adapter.visibleTemplates = (ArrayList<OtherTemplate>)results.values;
            adapter.notifyDataSetChanged();
        }
    }
}
