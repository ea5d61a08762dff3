package app.ui.listeners;

import com.zaldetra.myitsm.data.model.local.SectionItem;
import com.zaldetra.myitsm.fragments.ResourcesFragment;

import app.filter.options.SelectionListener;

/**
 * Routes section item events in the resources fragment: a check toggles the item's relation only
 * while the fragment has no selection, and a click opens the item. Both methods cast the item to
 * SectionItem.
 */
public class ResourcesSectionListener2 implements SelectionListener {

	public final ResourcesFragment fragment;

	public ResourcesSectionListener2(ResourcesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemCheck(Object item, boolean isChecked) {
		SectionItem sectionItem = (SectionItem) item;
		// While hasSelection is true, check events change nothing.
		if (!ResourcesFragment.hasSelection(fragment)) {
			ResourcesFragment.toggleRelation(fragment, sectionItem, isChecked);
		}
	}

	@Override
	public void onItemClick(Object item) {
		SectionItem sectionItem = (SectionItem) item;
		ResourcesFragment.openItem(fragment, sectionItem);
	}

}
