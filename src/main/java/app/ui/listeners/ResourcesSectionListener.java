package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.data.model.local.SectionItem;
import com.zaldetra.myitsm.fragments.ResourcesFragment;

import app.filter.options.FilterableTicketAdapter;

/**
 * Routes section events from the resources list to the fragment.
 */
public class ResourcesSectionListener implements FilterableTicketAdapter.ItemSelectionListener {

    /**
     * ResourcesFragment to invoke methods on.
     */
    public final ResourcesFragment fragment;

    /**
     * Basic constructor that saves references for later use.
     *
     * @param f ResourcesFragment to invoke methods on.
     */
    public ResourcesSectionListener(ResourcesFragment f) {
        fragment = f;
    }

    /**
     * A remove request deletes the item and any other request opens its menu.
     */
    public void onSectionSelected(View anchor, Object item, boolean isRemove) {
        final SectionItem section = (SectionItem) item;
        if (isRemove) {
            ResourcesFragment.removeRelationOf(fragment, section);
        } else {
            ResourcesFragment.showRelationTypeTooltip(fragment, anchor, section);
        }
        // The item becomes the selected one in both cases, even after removal.
        ResourcesFragment.setSelectedItem(fragment, section);
    }

    @Override
    public void onItemCheck(Object item, boolean isChecked) {
        // nothing to do for resource items
    }

    @Override
    public void onItemClick(Object item) {
        // A dismissed item is handled like a click on it.
        ResourcesFragment.openItem(fragment, (SectionItem) item);
    }
}
