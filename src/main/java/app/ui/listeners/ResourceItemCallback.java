/*
 * Passes row events from a resources list to ResourcesFragment: a check toggles the item's
 * relation, and a click opens the item.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.model.local.SectionItem;
import com.zaldetra.myitsm.fragments.ResourcesFragment;

import app.filter.options.SelectionListener;

public class ResourceItemCallback implements SelectionListener {

    public final ResourcesFragment fragment;

    public ResourceItemCallback(ResourcesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemCheck(Object obj, boolean selected) {
        SectionItem item = (SectionItem) obj;
        // While the fragment reports a selection, check events are ignored and no relation is
        // toggled.
        if (!ResourcesFragment.hasSelection(fragment)) {
            ResourcesFragment.toggleRelation(fragment, item, selected);
        }
    }

    @Override
    public void onItemClick(Object item) {
        ResourcesFragment.openItem(fragment, (SectionItem) item);
    }
}
