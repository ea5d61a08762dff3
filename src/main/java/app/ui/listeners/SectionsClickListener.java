/*
 * Toggles a row in the sections list: it enables copying, rebuilds the options menu, adds or
 * removes the row's text in the fragment's copied tasks collection and flips the row's checkbox.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.SectionsCopiedFragment;

public class SectionsClickListener implements AdapterView.OnItemClickListener {

    /*----------Member variables----------*/
    public final SectionsCopiedFragment sectionsFragment;

    /*----------Constructors----------*/
    public SectionsClickListener(SectionsCopiedFragment sectionsFragment) {
        this.sectionsFragment = sectionsFragment;
    }

    /*----------OnItemClickListener implementation----------*/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Copying is enabled on every tap, even one that removes the last entry.
        SectionsCopiedFragment.setCopyEnabled(sectionsFragment, true);
        sectionsFragment.getActivity().invalidateOptionsMenu();
        TextView rowTextView = view.findViewById(R.id.filter_item_default_text);
        CheckBox rowCheckbox = view.findViewById(R.id.filter_item_default_checkbox);
        // The displayed text is the key in the copied tasks collection, so rows with the same text
        // share one entry.
        String itemText = (String) rowTextView.getText();
        // Present text is removed and absent text is added.
        if (SectionsCopiedFragment.getCopiedTasksOf(sectionsFragment).contains(itemText))
            SectionsCopiedFragment.getCopiedTasksOf(sectionsFragment).remove(itemText);
        else
            SectionsCopiedFragment.getCopiedTasksOf(sectionsFragment).add(itemText);
        // The checkbox is flipped separately from the collection update, so the two match after
        // the tap only if they matched before it.
        if (rowCheckbox.isChecked()) {
            rowCheckbox.setChecked(false);
        } else {
            rowCheckbox.setChecked(true);
        }
    }

}
