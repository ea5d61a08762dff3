/*
 * UpdatesAdapter over the given activity and update list that also holds the update panel fragment
 * it was built for.
 */
package app.ui.listeners;

import android.app.Activity;

import com.zaldetra.myitsm.fragments.UpdatePanelFragment;

import app.adapters.UpdatesAdapter;

import java.util.List;

public class UpdatePanelAdapter extends UpdatesAdapter {
  public final UpdatePanelFragment updatePanelFragment;

  public UpdatePanelAdapter(
      UpdatePanelFragment updatePanelFragment,
      Activity activity,
      List updates) {
    super(activity, updates);

    this.updatePanelFragment = updatePanelFragment;
  }
}
