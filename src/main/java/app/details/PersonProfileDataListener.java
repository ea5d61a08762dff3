/*
 * Fills the person profile screen from a person response. Once the response and the fragment's
 * view are confirmed, it stores the first person. It then adds a details fragment chosen by
 * whether the person is support staff, binds the profile, rebuilds the options menu and requests
 * service summary stats for that person's login. A null person hides the content and shows the
 * no-content view. An error only sets the progress toggle back to content.
 */
package app.details;

import android.view.View;
import android.widget.FrameLayout;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.StatsItem;
import com.zaldetra.myitsm.data.model.request.StatsRequest;
import com.zaldetra.myitsm.data.model.request.filter.MTCFilterModel;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.fragments.CustomerProfileDetailsFragment;
import com.zaldetra.myitsm.fragments.ITAgentProfileDetailsFragment;
import com.zaldetra.myitsm.fragments.details.PersonProfileFragment;

import app.text.UiHelpers;
import app.util.SmartItUtils;
import app.util2.MetadataRepository;

public class PersonProfileDataListener extends DataListener<PersonResponse[]>
{
	public final PersonProfileFragment fragment;
	
	public PersonProfileDataListener(PersonProfileFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onDataReceived(PersonResponse[] personResponse)
	{
		
		// Later steps look up views through getView(), so with no view the method returns before
		// touching any layout.
		if (MetadataRepository.isInvalidResponse(personResponse) || fragment.getView() == null)
		{
			return;
		}
		
		// The person is stored before the null check, and every getter below reads it back from
		// the fragment.
		PersonProfileFragment.setPerson(fragment, personResponse[0].items[0]);
		
		if (PersonProfileFragment.getPerson(fragment) != null)
		{
			PersonProfileFragment.getProgressToggle(fragment).setState(ProgressShowToggle.State.CONTENT);
			PersonProfileFragment.showDetailsButton(fragment);
			
			// Child views are cleared from the container before a new details fragment is added to
			// it.
			final View bodyContainer = fragment.getView().findViewById(R.id.person_details);
			((FrameLayout) bodyContainer).removeAllViews();
			
			// support staff get the IT agent details, everyone else the customer details
			if (PersonProfileFragment.getPerson(fragment).getIsSupportStaff())
			{
				PersonProfileFragment.setProfileDetailsFragment(fragment, new ITAgentProfileDetailsFragment());
			}
			else
			{
				PersonProfileFragment.setProfileDetailsFragment(fragment, new CustomerProfileDetailsFragment());
			}
			
			// The profile fragment is set as the target with request code 0, so the details
			// fragment can reach back to it.
			PersonProfileFragment.getProfileDetailsFragment(fragment).setTargetFragment(fragment, 0);
			PersonProfileFragment.getProfileDetailsFragment(fragment).showPerson(PersonProfileFragment.getPerson(fragment));
			
			// A fragment commit runs asynchronously, so the details fragment's views appear after
			// this method returns.
			fragment.getFragmentManager()
					.beginTransaction()
					.add(R.id.person_details, PersonProfileFragment.getProfileDetailsFragment(fragment))
					.commit();
			
			PersonProfileFragment.bindProfile(fragment);
			// invalidateOptionsMenu makes the activity rebuild its menu now that a person is
			// loaded.
			fragment.getActivity().invalidateOptionsMenu();
			
			// load summary stats for this person
			
			MTCFilterModel mtcFilterModel = new MTCFilterModel();
			// The filter names the customer only by login id, through a new Person built from that
			// id.
			mtcFilterModel.setCustomer(new Person(PersonProfileFragment.getPerson(fragment).getLoginId()));
			
			StatsRequest ticketStatsRequest = new StatsRequest(mtcFilterModel);
			ticketStatsRequest.addStatsItem(new StatsItem("service-summary"));
			// The returned request is kept on the fragment. Results go to the fragment's stats
			// listener, not to this class.
			PersonProfileFragment.setStatsRequest(fragment, PersonProfileFragment.getDataLoader(fragment).getProvider().foundationStats(PersonProfileFragment.getStatsListener(fragment), ticketStatsRequest));
			
			UiHelpers.setViewVisibility(fragment, R.id.no_content, View.GONE);
		
		}
		else
		{
			if (SmartItUtils.loggingEnabled)
			{
				SmartItUtils.logger.info("PersonProfileFragmentPerson object is null . need to hide full screen details");
			}
			
			// A null first item switches the toggle to HIDE_CONTENT; together with the no-content
			// view, this replaces the details.
			PersonProfileFragment.getProgressToggle(fragment).setState(ProgressShowToggle.State.HIDE_CONTENT);
			// Now hide the content as there is no content available , show no results view
			UiHelpers.setViewVisibility(fragment, R.id.no_content, View.VISIBLE);
			
		}
	}
	
	@Override
	public boolean onError(Throwable e)
	{
		// On error the toggle returns to its content state, and the no-content view is left
		// unchanged.
		PersonProfileFragment.getProgressToggle(fragment).setState(ProgressShowToggle.State.CONTENT);
		return false;
	}
}
