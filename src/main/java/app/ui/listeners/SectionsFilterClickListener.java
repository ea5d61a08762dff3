/*
 * Toggles a filter row like the other sections listeners, then shows or hides a dependent list.
 * That list and its empty view stay visible only while the copied tasks include the manual or
 * automatic subtask status text; otherwise both are hidden and every ticket status option is
 * removed from the copied tasks.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.SectionsCopiedFragment;

public class SectionsFilterClickListener implements AdapterView.OnItemClickListener {
	
	/*----------Member variables----------*/
	public final SectionsCopiedFragment sectionsFragment;
	public final ListView list;
	public final TextView emptyView;

	/*----------Constructors----------*/
	public SectionsFilterClickListener(SectionsCopiedFragment sectionsFragment, ListView list, TextView emptyView) {
		this.sectionsFragment = sectionsFragment;
		this.list = list;
		this.emptyView = emptyView;
	}

	/*----------OnItemClickListener implementation----------*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SectionsCopiedFragment.setCopyEnabled(sectionsFragment, true);
		sectionsFragment.getActivity().invalidateOptionsMenu();
		TextView rowTextView = (TextView) view.findViewById(R.id.filter_item_default_text);
		CheckBox rowCheckbox = (CheckBox) view.findViewById(R.id.filter_item_default_checkbox);
		String itemText = (String) rowTextView.getText();
		if (SectionsCopiedFragment.getCopiedTasksOf(sectionsFragment).contains(itemText))
			SectionsCopiedFragment.getCopiedTasksOf(sectionsFragment).remove(itemText);
		else
			SectionsCopiedFragment.getCopiedTasksOf(sectionsFragment).add(itemText);
		if (rowCheckbox.isChecked()) {
			rowCheckbox.setChecked(false);
		} else {
			rowCheckbox.setChecked(true);
		}
		// Checked after the toggle, so the tap that adds or removes the manual or automatic entry
		// decides visibility straight away.
		if (SectionsCopiedFragment.getCopiedTasksOf(sectionsFragment).contains(sectionsFragment.getString(R.string.subtask_status_manual)) ||
				SectionsCopiedFragment.getCopiedTasksOf(sectionsFragment).contains(sectionsFragment.getString(R.string.subtask_status_automatic))) {
			// Makes the list redraw its rows before it is shown.
			list.invalidateViews();
			emptyView.setVisibility(View.VISIBLE);
			list.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
			list.setVisibility(View.GONE);
			// Hidden status choices are dropped, so none stay selected once neither manual nor
			// automatic is chosen.
			SectionsCopiedFragment.getCopiedTasksOf(sectionsFragment).removeAll(sectionsFragment.ticketStatusOptions);
		}
	}
	
}
