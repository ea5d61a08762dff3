/*
 * Turns a click on a ticket row into onItemClick on the adapter's item listener, passing the row's
 * item; with no listener set, the click does nothing.
 */
package app.filter.options;

import android.view.View;

import com.zaldetra.myitsm.data.model.local.SectionItem;

public class ItemClickHandler implements View.OnClickListener {

  public final TicketSectionAdapter adapter;

  public final SectionItem item;

  public ItemClickHandler(TicketSectionAdapter adapter, SectionItem item) {
    this.adapter = adapter;
    this.item = item;
  }

  @Override
  public void onClick(View v) {
    if (adapter.itemListener != null) {
      adapter.itemListener.onItemClick(item);
    }
  }
}
