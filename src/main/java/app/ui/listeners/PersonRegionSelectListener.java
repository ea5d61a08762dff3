package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.zaldetra.myitsm.data.model.Site;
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

        // A new region invalidates everything beneath it. Site group, site and address are cleared
        // and the address field emptied before site groups reload.
        PersonUpdateFragment.setRegion(fragment, region);
        PersonUpdateFragment.setSiteGroup(fragment, null);
        PersonUpdateFragment.setSite(fragment, (Site) null);
        PersonUpdateFragment.setAddress(fragment, null);
        PersonUpdateFragment.getAddressTextView(fragment).setText("");

        fragment.siteGroups.clear();

        PersonUpdateFragment.loadSiteGroups(fragment);
        // The autocomplete is given the new region and whatever site group is current after the
        // reload call.
        fragment.siteAutoComplete.setRegion(PersonUpdateFragment.getRegion(fragment));
        fragment.siteAutoComplete.setSiteGroup(PersonUpdateFragment.getSiteGroup(fragment));

        fragment.updateViews();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
