/*
 * On click, gives the update panel fragment a new UpdateFeedFilterModel in place of its current
 * filter, then collapses the search menu item's action view.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.data.model.request.filter.UpdateFeedFilterModel;
import com.zaldetra.myitsm.fragments.UpdatePanelFragment;

public class UpdatePanelAddClickListener implements View.OnClickListener {
  public final UpdatePanelFragment updatePanelFragment;

  public UpdatePanelAddClickListener(UpdatePanelFragment updatePanelFragment) {
    this.updatePanelFragment = updatePanelFragment;
  }

  @Override
  public void onClick(View view) {
    updatePanelFragment.filter = new UpdateFeedFilterModel();
    updatePanelFragment.searchMenuItem.collapseActionView();
  }
}
