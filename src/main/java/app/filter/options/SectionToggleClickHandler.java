/*
 * Handles clicks in a section header. It reads the header's stored position, finds that section
 * and, when the adapter is not selectable, flips its expanded state and refreshes the list. It
 * then reports the section, possibly null, to the section listener if one is set.
 */
package app.filter.options;

import android.view.View;

import com.zaldetra.myitsm.R;

public class SectionToggleClickHandler implements View.OnClickListener {

  public final SectionAdapter adapter;

  public SectionToggleClickHandler(SectionAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View view) {
    if (view == null) {
      return;
    }
    // The clicked view's parent is the header, and without a tag_item_position tag the click is
    // ignored.
    View header = (View) view.getParent();
    if (header.getTag(R.id.tag_item_position) == null) {
      return;
    }
    int clickedItemPosition = (int) header.getTag(R.id.tag_item_position);

    Section clickedSection = SectionAdapter.sectionAt(adapter, clickedItemPosition);

    // toggle section expanded state
    if (!SectionAdapter.isSelectable(adapter) && clickedSection != null) {
      clickedSection.expanded = !clickedSection.expanded;
      adapter.notifyDataSetChanged();
    }

    if (SectionAdapter.getSectionListener(adapter) != null) {
      SectionAdapter.getSectionListener(adapter).onSectionClick(clickedSection);
    }
  }
}
