/*
 * Turns a click on a row's relation icon into onRelationClick on the adapter's listener, passing
 * the view, the item and whether the item has a relation type. The listener is cast to
 * RelationClickListener, so it must implement that interface.
 */
package app.filter.options;

import android.view.View;

import com.zaldetra.myitsm.data.model.local.SectionItem;

public class RelationCheckboxClickHandler implements View.OnClickListener {

  public final TicketSectionAdapter adapter;

  public final SectionItem item;

  public RelationCheckboxClickHandler(TicketSectionAdapter adapter, SectionItem item) {
    this.adapter = adapter;
    this.item = item;
  }

  @Override
  public void onClick(View view) {
    if (adapter.itemListener == null) {
      return;
    }
    boolean hasRelationship = item.getRelationshipType() != null; // Check if relationship exists

    ((TicketSectionAdapter.RelationClickListener<SectionItem>) adapter.itemListener).onRelationClick(view, item, hasRelationship);
  }
}
