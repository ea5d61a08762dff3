/*
 * Drives the contextual action bar for multi-selection in the asset console. Creating the mode
 * inflates the context menu, sets a zero-count title, hands the mode and menu to
 * AssetConsoleFragment, and switches the adapter into selection mode with the select-all checkbox
 * shown. Destroying the mode reverses these steps and clears the stored mode. A menu click either
 * refreshes the show-more menu or looks up an Action by menu id and, for launch actions, starts
 * the asset actions wizard with the selected assets.
 */
package app.ui.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AssetActionsWizardActivity;
import com.zaldetra.myitsm.data.model.Action;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.fragments.AssetConsoleFragment;

import java.io.Serializable;
import java.util.List;

public class AssetConsoleActionModeCallback implements AbsListView.MultiChoiceModeListener {

    public final AssetConsoleFragment fragment;

    public AssetConsoleActionModeCallback(AssetConsoleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Inflate the menu for the CAB
        MenuInflater inflater = mode.getMenuInflater();

        inflater.inflate(R.menu.asset_console_context, menu);

        // The title starts at 0 selected, and onItemCheckedStateChanged is empty, so nothing here
        // changes it.
        mode.setTitle(fragment.getString(R.string.count_selected, 0));

		AssetConsoleFragment.setActionMode(fragment, mode);
		AssetConsoleFragment.setMenu(fragment, menu);

		// The null check lets the mode start before fragment.adapter exists, and
		// notifyDataSetChanged redraws the rows in the new selection mode.
		if (fragment.adapter != null) {
			fragment.adapter.setSelectionMode(true);
			fragment.adapter.notifyDataSetChanged();
		}

		if (AssetConsoleFragment.getSelectAllCheckBox(fragment) != null) {
			AssetConsoleFragment.getSelectAllCheckBox(fragment).setVisibility(View.VISIBLE);
		}
		AssetConsoleFragment.updateShowMoreMenu(fragment);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells Android the menu was not updated here.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		final int menuId = item.getItemId();

		// The show-more item is always reported handled, but the menu is refreshed only when the
		// adapter exists and has no selected items.
		if (menuId == R.id.asset_console_show_more_mi) {
			if (fragment.adapter != null && fragment.adapter.getSelectedItems().isEmpty()) {
				AssetConsoleFragment.updateShowMoreMenu(fragment);
			}
			return true;
		}

		// Without an actions map no menu id can be resolved, so the click is reported unhandled.
		if (AssetConsoleFragment.getActionsMap(fragment) == null) return false;
		final Action action = AssetConsoleFragment.getActionsMap(fragment).getAction(menuId);
		List<AssetItemObject> selectedItems = fragment.adapter.getSelectedItems();

		// Unknown menu ids and empty selections return false, so Android treats the item as not
		// handled.
		if (action == null || selectedItems.isEmpty()) {
			return false;
		}

		// Actions of any other type are consumed and do nothing.
		if (action.getActionType() == Action.Type.LAUNCH) {
			final Intent intent = new Intent();
			Bundle bundle = new Bundle();

			bundle.putSerializable("extraAction", action);
			// The cast requires the adapter's list to be Serializable. The wizard receives the
			// action, the asset list and the type "asset".
			bundle.putSerializable("extraAssetList", (Serializable) selectedItems);

			intent.putExtra("extraType", "asset");
			intent.putExtras(bundle);

			intent.setClass(fragment.getActivity(), AssetActionsWizardActivity.class);

			// Android passes request code 1111 back to the fragment with the wizard's result.
			fragment.startActivityForResult(intent, 1111);
		}
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		if (fragment.adapter != null) {
			fragment.adapter.setSelectionMode(false);
			fragment.adapter.notifyDataSetChanged();
		}

		if (AssetConsoleFragment.getSelectAllCheckBox(fragment) != null) {
			AssetConsoleFragment.getSelectAllCheckBox(fragment).setVisibility(View.GONE);
		}

		// Recreate options menu
		fragment.getActivity().invalidateOptionsMenu();

		// The stored mode is cleared last, after the adapter and checkbox are reset.
		AssetConsoleFragment.setActionMode(fragment, null);
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
	}
}
