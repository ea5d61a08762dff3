/*
 * Shows one person's profile. It reads the person id and the preview flag from intent extras or
 * fragment arguments, binds a data-service connection, and fills the layout once a Person is
 * available. The listeners and the refresh callback are built in the field initializers with this
 * fragment as their argument. The public static helpers at the bottom let other classes read or
 * set the person, the stats request and the details fragment, and trigger populateProfile or
 * showViewDetailsButton. populateProfile fills the header and bindContactDetails fills contact,
 * address, map and desk rows, and both read person, so it must be set first.
 */
package com.zaldetra.myitsm.fragments.details;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.PersonProfileActivity;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.EmailObject;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.PersonRequest;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.data.model.response.StatsResponse;
import com.zaldetra.myitsm.dialogs.PhonePickerFragment;
import com.zaldetra.myitsm.fragments.BaseFragment;
import com.zaldetra.myitsm.fragments.LocationMapFragment;
import com.zaldetra.myitsm.fragments.ProfileDetailsFragment;

import app.text.UiHelpers;
import app.details.EmailClickListener;
import app.details.PersonProfileDataListener;
import app.details.PersonProfileRefreshCallback;
import app.details.PersonStatsListener;
import app.details.PhoneDialClickListener;
import app.util2.DataServiceConnection;
import app.util2.ViewStyler;
import app.util2.MapHelper;

public class PersonProfileFragment extends BaseFragment {

    /**
     * Shared by every instance rather than held per fragment, this is the view id and tag suffix
     * for the embedded map container. onCreateView lowers it by one and bindContactDetails raises
     * it by one after use when maps are shown. Starting from 1001, a new fragment gets 1000,
     * places its map under id 1000 and tag "mapFragment1000", and leaves the counter at 1001
     * again.
     */
    public static int nextMapId = 1001;
    /**
     * Read from the "extraId" extra or argument; loadPerson sends it in the PersonRequest and the
     * details button forwards it.
     */
    public String personId;
    /**
     * Null until restored from saved state or set through setPerson; it must be set before
     * populateProfile or bindContactDetails run.
     */
    public Person person;

    public Button viewDetailsButton;
    /**
     * True only when the "is preview extra" flag was passed; showViewDetailsButton reveals the
     * button only in that case.
     */
    public boolean isPreview;
    public ProgressShowToggle progressToggle;

    /**
     * Created and bound in onCreateView; its provider is used only while bound, and onDestroy
     * unbinds it.
     */
    public DataServiceConnection dataLoader;
    /**
     * Kept so onDestroy can unsubscribe the pending load; the stats handle below is assigned from
     * outside through setStatsRequest.
     */
    public InProgress<PersonResponse[]> personRequest;
    public InProgress<StatsResponse[]> statsRequest;
    public LocationMapFragment locationMapFragment;
    /**
     * Each listener and callback receives this fragment at construction, before any view exists.
     */
    public final DataListener<PersonResponse[]> personListener = new PersonProfileDataListener(this);

    public final DataListener<StatsResponse[]> statsListener = new PersonStatsListener(this);

    public View.OnClickListener contactClickListener = new PhoneDialClickListener(this);
    public View.OnClickListener emailClickListener = new EmailClickListener(this);

    /**
     * Passed to the connection in onCreateView as its binding callback.
     */
    public final DataServiceConnection.BindingCallback dataChangeCallback = new PersonProfileRefreshCallback(this);

    public ProfileDetailsFragment profileDetailsFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reserves a fresh id for this instance's map before bindContactDetails uses nextMapId;
        // see the field for the arithmetic.
        nextMapId -= 1;

        View view = inflater.inflate(R.layout.fragment_person_profile, container, false);

        // Hidden by default; showViewDetailsButton shows it only in preview mode.
        this.viewDetailsButton = (Button)view.findViewById(R.id.viewDtlsButton);
        this.viewDetailsButton.setVisibility(View.GONE);

        // Starts in the progress state, so content stays hidden until populateProfile switches to
        // CONTENT.
        progressToggle = new ProgressShowToggle(getActivity(),
                view.findViewById(R.id.progress),
                view.findViewById(R.id.content),
                ProgressShowToggle.State.PROGRESS);

        // Reads back the person that onSaveInstanceState wrote under the same key; on a first
        // launch person stays null.
        if (savedInstanceState != null) {
            this.person = savedInstanceState.getParcelable("savedData");
        }

        // Intent extras win over fragment arguments, which are read only when the activity
        // supplied none.
        Bundle args = UiHelpers.getIntentExtras(this);
        if (args == null) {
            args = getArguments();
        }
        if (args != null) {
            this.personId = args.getString("extraId");
            this.isPreview = args.getBoolean("is preview extra", false);
        }

        // Binding starts here; loadPerson goes through the provider, so it must not run before the
        // connection is bound.
        this.dataLoader = new DataServiceConnection(getActivity(), dataChangeCallback);
        this.dataLoader.bind();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding happens in onDestroy rather than onDestroyView, so the connection lives as
        // long as the fragment, not just its view.
        if (this.dataLoader != null) {
            if (this.dataLoader.isBound()) {
                // The provider is obtained from the bound connection, so both requests are
                // unsubscribed before unbind.
                this.dataLoader.getProvider().unsubscribe(personRequest);
                this.dataLoader.getProvider().unsubscribe(statsRequest);
                this.dataLoader.unbind();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key that onCreateView reads on recreation.
        IntentDataHelper.put(outState, person, "savedData");
    }

    /**
     * Shows the spinner and starts the fetch, whose result goes to personListener; the handle is
     * kept so onDestroy can unsubscribe it.
     */
    public void loadPerson() {
        progressToggle.setState(ProgressShowToggle.State.PROGRESS);
        this.personRequest = this.dataLoader.getProvider().person(personListener, new PersonRequest(personId));
    }

    /**
     * Fills the header from person and switches to content; person must be set and the view must
     * exist, since getView() is dereferenced.
     */
    public final void populateProfile() {
        // A host PersonProfileActivity receives the person under "extraCustomer"; any other host
        // receives nothing.
        Bundle extras = new Bundle();
        IntentDataHelper.put(extras, person, "extraCustomer");
        if (getActivity() instanceof PersonProfileActivity) {
            ((PersonProfileActivity)getActivity()).setPersonData(extras);
        }

        progressToggle.setState(ProgressShowToggle.State.CONTENT);

        final View root = getView();
        // The name goes into customer_name with R.id.customer as its container, so an empty name
        // hides both.
        setOptionalText(root.findViewById(R.id.customer), (TextView) root.findViewById(R.id.customer_name), person.getFullName());

        TextView vipFlag = (TextView) root.findViewById(R.id.vipFlag);

        if(person.getIsVIP())
            vipFlag.setVisibility(View.VISIBLE);
        else
            vipFlag.setVisibility(View.GONE);

        // For these rows the container and the text view are the same view, so an empty value
        // hides just that field.
        setOptionalText(root.findViewById(R.id.company_name), (TextView) root.findViewById(R.id.company_name), person.getCompany().getName());
        setOptionalText(root.findViewById(R.id.customer_profile_position), (TextView) root.findViewById(R.id.customer_profile_position), person.getOrganization());
        setOptionalText(root.findViewById(R.id.customer_deparment), (TextView) root.findViewById(R.id.customer_deparment), person.getDepartment());
        // The email row is optional in the layout and is filled only where it exists.
        if(root.findViewById(R.id.person_profile_email_phone) != null) {
            setOptionalText(root.findViewById(R.id.person_profile_email_phone), (TextView) root.findViewById(R.id.person_profile_email_phone), person.getEmail());
        }

        ImageView customerImage = (ImageView)root.findViewById(R.id.customer_image);
        // Falls back to the bundled placeholder when the person has no thumbnail.
        if(person.getThumbnail() != null){
            customerImage.setImageBitmap(person.getThumbnail());
        } else {
            customerImage.setImageResource(R.drawable.placeholder_profile_70);
        }

        // R.id.customer is reused as a text view for the job title; with a null or empty title it
        // is hidden, even after the name call above made it visible.
        if(person.getJobTitle() != null && !person.getJobTitle().isEmpty())
            setOptionalText(root.findViewById(R.id.customer), (TextView) root.findViewById(R.id.customer), person.getJobTitle());
        else
            root.findViewById(R.id.customer).setVisibility(View.GONE);


        // Optional action area; a tap opens PhonePickerFragment for an EmailObject that wraps this
        // person.
        View wrapper = root.findViewById( R.id.person_action_person_profile );
        if (wrapper != null) {
            wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EmailObject emailObject = new EmailObject();
                    emailObject.setPerson(person);
                    PhonePickerFragment.createInstance(emailObject).show(getFragmentManager(), PersonProfileFragment.class.getSimpleName());
                }
            });
        }

        // The message card is always hidden on this screen whenever the layout contains it.
        View mEventStatusContainer = root.findViewById(R.id.card_layout_message);
        if(mEventStatusContainer != null) {
            mEventStatusContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Fills phone, cell, fax, email, address, map and desk location into v, or into the fragment's
     * root; person must be set.
     */
    public void bindContactDetails(View v) {

        if(v.findViewById(R.id.customer_direct_number) == null) // if we don't have the control we are looking for try to get it differently
            v= getView();

        // Returns without binding anything when neither view is available, for example once the
        // fragment's view is gone.
        if(v== null)
            return;

        // All three number rows share contactClickListener; an empty number hides both the label
        // row and the tappable row.
        v.findViewById(R.id.customer_direct_number).setOnClickListener(contactClickListener);
        setOptionalText(v.findViewById(R.id.customer_direct_number_text), (TextView) v.findViewById(R.id.customer_direct_number), person.getPhone());

        v.findViewById(R.id.customer_cell_number).setOnClickListener(contactClickListener);
        setOptionalText(v.findViewById(R.id.customer_cell_number_text), (TextView) v.findViewById(R.id.customer_cell_number), person.getCell());

        setOptionalText(v.findViewById(R.id.customer_fax_number_text), (TextView) v.findViewById(R.id.customer_fax_number), person.getFax());
        v.findViewById(R.id.customer_fax_number).setOnClickListener(contactClickListener);

        setOptionalText(v.findViewById(R.id.customer_email_text), (TextView) v.findViewById(R.id.customer_email), person.getEmail());

        // Address section
        final TextView addressTextView = (TextView) v.findViewById(R.id.addressTextView);

        // Hides the address first; it is shown again below only when the person's site has an
        // address.
        setOptionalText(v.findViewById(R.id.addressTextView), addressTextView, null);

        v.findViewById(R.id.customer_email).setOnClickListener(emailClickListener);

        // Map section
        FrameLayout mapFragment = (FrameLayout) v.findViewById(R.id.map_person_profile);
        // When maps are shown, the container takes nextMapId as its id so the map fragment can be
        // placed in it; a fragment already under the same tag is replaced instead of duplicated.
        if(ViewStyler.isMapShown(getActivity())) {
            try {
                String mapFragmentTag = "mapFragment" + nextMapId;
                mapFragment.setId(nextMapId);
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                locationMapFragment = new LocationMapFragment();
                if(fragmentManager.findFragmentByTag(mapFragmentTag) == null) {
                    fragmentManager.beginTransaction()
                            .add(nextMapId, locationMapFragment, mapFragmentTag)
                            .commit();
                } else {
                    fragmentManager.beginTransaction()
                            .replace(nextMapId, locationMapFragment, mapFragmentTag)
                            .commit();
                }
            } catch (Exception e) {
                if(SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error("PersonProfileFragment" + e.getMessage(), e);
                }
            }
            // Runs even when the try block failed, restoring the counter to its value before
            // onCreateView lowered it.
            nextMapId += 1;
        } else {
            mapFragment.setVisibility(View.GONE);
            v.findViewById(R.id.map_layout).setVisibility(View.GONE);
        }

        final Site site = person.getSite();
        if (site != null && site.getAddress() != null) {
            // Prefers the address's own string and formats one from its parts only when that
            // string is null.
            final String address = (site.getAddress().getAddress() != null) ? site.getAddress().getAddress() : MapHelper.formatAddress(site.getAddress());
            setOptionalText(v.findViewById(R.id.addressTextView), addressTextView, address);
            // Null when maps are hidden, so geocoding is skipped.
            if(locationMapFragment!=null){
                locationMapFragment.geocodeAddress(address);
            }

            // Let user open address in maps
            View guidanceButton = v.findViewById(R.id.getDirectionTextView);
            // Reads the text view at tap time, so directions go to whatever address is displayed
            // then.
            guidanceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MapHelper.openDirections(getActivity(), addressTextView.getText().toString());
                }
            });
        }

        ViewGroup deskLocationLayout = (ViewGroup) v.findViewById(R.id.deskLocationLayout);
        // Shown whenever the layout has this row, even when the desk location is null.
        if (deskLocationLayout != null) {
            deskLocationLayout.setVisibility(View.VISIBLE);
            TextView deskLocationTV = (TextView) v.findViewById(R.id.deskLocationValue);
            deskLocationTV.setText(person.getDeskLocation());
        }
    }

    /**
     * For a non-empty string this shows both views and sets the text; null or "" hides both and
     * leaves any old text in place.
     */
    public final void setOptionalText(View container, TextView textView, String text) {
        if (text != null && !text.isEmpty()) {
            textView.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            container.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Static accessors for other classes; each setter below returns the value it stored.
     */
    public static Person getPerson(PersonProfileFragment fragment) {
        return fragment.person;
    }

    public static void showProfile(PersonProfileFragment fragment) {
        fragment.populateProfile();
    }

    public static ProgressShowToggle getProgressToggle(PersonProfileFragment fragment) {
        return fragment.progressToggle;
    }

    // In preview mode the button opens the person's own screen
    public static void showViewDetailsButton(PersonProfileFragment fragment) {
        if (fragment.isPreview) {
            fragment.viewDetailsButton.setVisibility(View.VISIBLE);
            // Opens the person screen for the same id with type PERSON; nothing happens when
            // TicketType returns no intent.
            fragment.viewDetailsButton.setOnClickListener(v -> {
                Bundle extras = new Bundle();
                extras.putString("extraId", fragment.personId);
                extras.putString("extraType", TicketType.PERSON.getRaw());
                Intent intent = TicketType.PERSON.generateActivityIntent();
                if (intent != null) {
                    intent.putExtras(extras);
                    fragment.startActivity(intent);
                }
            });
        }
    }

    public static ProfileDetailsFragment getProfileDetailsFragment(PersonProfileFragment fragment) {
        return fragment.profileDetailsFragment;
    }

    public static DataListener<StatsResponse[]> getStatsListener(PersonProfileFragment fragment) {
        return fragment.statsListener;
    }

    public static DataServiceConnection getDataLoader(PersonProfileFragment fragment) {
        return fragment.dataLoader;
    }

    public static Person setPerson(PersonProfileFragment fragment, Person person) {
        fragment.person = person;
        return person;
    }

    public static ProfileDetailsFragment setProfileDetailsFragment(PersonProfileFragment fragment, ProfileDetailsFragment profileDetailsFragment) {
        fragment.profileDetailsFragment = profileDetailsFragment;
        return profileDetailsFragment;
    }

    public static InProgress<StatsResponse[]> setStatsRequest(PersonProfileFragment fragment, InProgress<StatsResponse[]> statsRequest) {
        fragment.statsRequest = statsRequest;
        return statsRequest;
    }

    /**
     * Same as showProfile and showViewDetailsButton under other names.
     */
    public static void bindProfile(PersonProfileFragment fragment) { fragment.populateProfile(); }
    public static void showDetailsButton(PersonProfileFragment fragment) { showViewDetailsButton(fragment); }
}
