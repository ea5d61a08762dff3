/*
 * Toggles a row in the fragment's previously selected collection by its displayed text and flips
 * the row's checkbox; unlike the other sections listeners it neither enables copying nor rebuilds
 * the options menu.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.SectionsCopiedFragment;

public class SectionsItemClickListener implements AdapterView.OnItemClickListener {
	
	/*----------Member variables----------*/
	public final SectionsCopiedFragment sectionsFragment;

	/*----------Constructors----------*/
	public SectionsItemClickListener(SectionsCopiedFragment sectionsFragment) {
		this.sectionsFragment = sectionsFragment;
	}

	/*----------OnItemClickListener implementation----------*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextView rowTextView = (TextView) view.findViewById(R.id.filter_item_default_text);
		CheckBox rowCheckbox = (CheckBox) view.findViewById(R.id.filter_item_default_checkbox);
		String itemText = (String) rowTextView.getText();
		// The row text is the key: present text is removed, absent text is added, so rows with the
		// same text share one entry.
		if (SectionsCopiedFragment.getPreviouslySelected(sectionsFragment).contains(itemText))
			SectionsCopiedFragment.getPreviouslySelected(sectionsFragment).remove(itemText);
		else
			SectionsCopiedFragment.getPreviouslySelected(sectionsFragment).add(itemText);
		// The checkbox is flipped separately from the collection update, so the two match after
		// the tap only if they matched before it.
		if (rowCheckbox.isChecked()) {
			rowCheckbox.setChecked(false);
		} else {
			rowCheckbox.setChecked(true);
		}
	}
	
}
