package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.fragments.PersonUpdateFragment;

public class PersonRegionSelectListener implements AdapterView.OnItemSelectedListener {

    public final PersonUpdateFragment fragment;

    public PersonRegionSelectListener(PersonUpdateFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The cast requires every spinner item to be a String.
        String region = (String) parent.getItemAtPosition(position);
        if (region != null && region.equalsIgnoreCase(fragment.region)) {
            // Android also calls this for the selection set with each new adapter, which is the
            // current region; the saved site group, site and address stay.
            return;
        }

        // A new region invalidates everything beneath it. Site group, site and address are cleared
        // and the address field emptied before site groups reload.
        fragment.region = region;
        fragment.siteGroup = null;
        fragment.site = null;
        fragment.address = null;
        fragment.addressTextView.setText("");

        fragment.siteGroups.clear();

        fragment.requestSiteGroups();
        // The autocomplete is given the new region and whatever site group is current after the
        // reload call.
        fragment.siteAutoComplete.setRegion(fragment.region);
        fragment.siteAutoComplete.setSiteGroup(fragment.siteGroup);

        fragment.markDirty();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
