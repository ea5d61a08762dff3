/*
 * Opens directions to a person's site address through MapHelper when a details row is clicked,
 * using the activity of the details adapter's fragment.
 */
package app.ui.listeners;

import android.view.View;

import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.fragments.RecorderDetailsFragment;

import app.util2.MapHelper;

public class SiteAddressClickListener implements View.OnClickListener {

    public final RecorderDetailsFragment.DetailsAdapter detailsAdapter;
    public final Person person;

    public SiteAddressClickListener(RecorderDetailsFragment.DetailsAdapter detailsAdapter, Person person) {
        this.detailsAdapter = detailsAdapter;
        this.person = person;
    }

    @Override
    public void onClick(View view) {
        // The person must have a site with an address by click time; the chain of getters is not
        // null-checked.
        MapHelper.openDirections(detailsAdapter.fragment.getActivity(), person.getSite().getAddress().getAddress());
    }
}
