package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.fragments.PersonUpdateFragment;

/**
 * Choosing a site group resets the site and address that belonged to the previous group.
 */
public class PersonUpdateSiteSelectedListener implements AdapterView.OnItemSelectedListener {

    public final PersonUpdateFragment updateFragment;

    public PersonUpdateSiteSelectedListener(PersonUpdateFragment updateFragment) {
        this.updateFragment = updateFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Spinner items must be Strings for this cast.
        String selected = (String)parent.getItemAtPosition(position);
        if (selected != null && selected.equalsIgnoreCase(updateFragment.siteGroup)) {
            // Android also calls this for the selection set with each new adapter, which is the
            // current group; the saved site and address stay.
            return;
        }
        updateFragment.siteGroup = selected;
        updateFragment.site = null;
        updateFragment.address = null;
        // The autocomplete gets the new group, read back after it is set.
        updateFragment.siteAutoComplete.setSiteGroup(updateFragment.siteGroup);
        updateFragment.addressTextView.setText("");
        // Choosing another group resets site and address.
        updateFragment.markDirty();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
