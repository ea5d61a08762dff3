package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.data.model.Site;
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
    public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
        // Spinner items must be Strings for this cast.
        updateFragment.siteGroup = (String)arg0.getItemAtPosition(position);
        updateFragment.site = (Site) null;
        updateFragment.address = null;
        // The autocomplete gets the new group, read back after it is set.
        updateFragment.siteAutoComplete.setSiteGroup(updateFragment.siteGroup);
        updateFragment.addressTextView.setText("");
        // Android also calls this for a spinner's initial selection, so site and address are reset
        // then too.
        updateFragment.markDirty();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
