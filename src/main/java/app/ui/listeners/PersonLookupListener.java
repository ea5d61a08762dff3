/*
 * Handles a person lookup for the recorder details screen. The first person of the first response
 * is taken, if there is one. Only on tablets, that person becomes the selected person and its
 * custom panels are added to the fragment's list item view.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.fragments.RecorderDetailsFragment;

import app.util.SmartItUtils;

public class PersonLookupListener extends DataListener<PersonResponse[]> {
    public final RecorderDetailsFragment fragment;

    public PersonLookupListener(RecorderDetailsFragment recorderDetailsFragment) {
        this.fragment = recorderDetailsFragment;
    }

    @Override
    public void onDataReceived(PersonResponse[] personResponseArr) {
        // An empty array, null items or an empty items array all give null, and then nothing
        // happens on any device.
        Person person = personResponseArr.length > 0 && personResponseArr[0].items != null
                && personResponseArr[0].items.length > 0 ? personResponseArr[0].items[0] : null;
        if (SmartItUtils.isTablet(this.fragment.getActivity()) && person != null) {
            RecorderDetailsFragment recorderDetailsFragment = this.fragment;
            recorderDetailsFragment.selectedPerson = person;
            recorderDetailsFragment.addCustomPanels(recorderDetailsFragment.listItemView, person);
        }
    }
}
