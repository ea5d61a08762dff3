/*
 * Builds the detail panel of a person profile in the IT agent layout. Text rows hide when their
 * value is empty, other rows open related lists, the SBE request row shows only when that feature
 * is on, and a summary panel is filled from the person layout metadata. showPerson has to be
 * called before the view is created, because onCreateView reads person without a null check. The
 * target fragment has to be a PersonProfileFragment, which binds the contact details into the
 * layout, and the target is cleared when state is saved.
 */
package com.zaldetra.myitsm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.listeners.ItAgentProfileToggleListener;
import app.ui.listeners.KnowledgeListClickListener;
import app.ui.listeners.OpenAssetsClickListener;
import app.ui.listeners.OpenAssignedTicketsClickListener;
import app.ui.listeners.OpenManagerProfileListener;
import app.ui.listeners.OpenSupportGroupClickListener;
import app.ui.listeners.OpenTicketsClickListener;
import app.ui.listeners.RequestsClickListener;
import app.util2.MetadataRepository;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Feature;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.response.CustomPanelMetadata;
import com.zaldetra.myitsm.data.model.response.CustomViewMetaData;
import com.zaldetra.myitsm.fragments.details.PersonProfileFragment;
import com.zaldetra.myitsm.util.CustomViewBuilder;

public class ITAgentProfileDetailsFragment extends ProfileDetailsFragment {
    /**
     * Put in front of the message of logged errors.
     */
    public static final String logTag = ITAgentProfileDetailsFragment.class.getName();

    public Person person;
    public TextView showMoreView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.it_agent_profile_details, null);

        showMoreView = (TextView) layout.findViewById(R.id.it_agent_show_more);
        // The tag starts as false and is handed, with the layout, to the toggle listener.
        showMoreView.setTag(false);
        showMoreView.setOnClickListener(new ItAgentProfileToggleListener(this, layout));

        bindField(layout.findViewById(R.id.it_agent_description_text), (TextView) layout
                .findViewById(R.id.it_agent_description), person.getIntroduction());
        // A missing manager becomes an empty name, which hides the manager row.
        bindField(layout.findViewById(R.id.it_agent_manager_text), (TextView)
                layout.findViewById(R.id.it_agent_manager), person.getManager() == null ? "" : person
                .getManager().getFullName());
        layout.findViewById(R.id.it_agent_manager).setOnClickListener(new OpenManagerProfileListener
                (this));
        bindField(layout.findViewById(R.id.it_agent_cost_center_text), (TextView) layout
                .findViewById(R.id.it_agent_cost_center), person.getCostCenter());
        bindField(layout.findViewById(R.id.it_agent_linkedin_text), (TextView) layout
                .findViewById(R.id.it_agent_linkedin), person.getLinkedIn());
        bindField(layout.findViewById(R.id.it_agent_twitter_text), (TextView) layout
                .findViewById(R.id.it_agent_twitter), person.getTwitter());
        TextView enabledView = (TextView) layout.findViewById(R.id.it_agent_enabled);
        // The enabled row is always shown as yes or no.
        enabledView.setText(person.isEnabled() ? getString(R.string.yes) : getString(R.string.no));
        // An unset availability gives null and hides the row; otherwise it reads yes or no.
        String availableAssignment = person.getAvailableForAssigment() != null ? (person
                .isAvailableForAssigment() ? getString(R.string.yes) : getString
                (R.string.no)) : null;
        bindField(layout.findViewById(R.id.it_agent_available_for_assignment_text), (TextView) layout
                        .findViewById(R.id.it_agent_available_for_assignment),
                availableAssignment);

        layout.findViewById(R.id.it_agent_profile_tickets_assigned).setOnClickListener(
                new OpenAssignedTicketsClickListener(this));
        layout.findViewById(R.id.it_agent_profile_tickets_requested).setOnClickListener(
                new OpenTicketsClickListener(this));
        layout.findViewById(R.id.customer_profile_assets).setOnClickListener(
                new OpenAssetsClickListener(this));
        layout.findViewById(R.id.it_agent_profile_supportGroup).setOnClickListener(new
                OpenSupportGroupClickListener(this));
        layout.findViewById(R.id.it_agent_profile_knowledge).setOnClickListener(new
                KnowledgeListClickListener(this));

        View sbTickets = layout.findViewById(R.id.it_agent_profile_sbTickets);
        // The SBE request row is shown and clickable only when the application has that feature.
        if (MyITSMApplication.instance.hasFeature(Feature.SBE_REQUEST)) {
            sbTickets.setVisibility(View.VISIBLE);
            sbTickets.setOnClickListener(new RequestsClickListener(this));
        } else {
            sbTickets.setVisibility(View.GONE);
        }

        // Any exception while building the custom panel is logged when logging is on and otherwise
        // ignored, so the rest of the profile still shows.
        try {
            CustomViewMetaData customViewMetaData = MetadataRepository.getLayoutMetadata
                    ("person");
            CustomViewBuilder customViewBuilder = new CustomViewBuilder(getActivity(), person
                    .getCustomFields(), "person");
            if (customViewMetaData != null && customViewMetaData.getPanels() != null) {
                for (CustomPanelMetadata panel : customViewMetaData.getPanels()) {
                    LinearLayout customLinearLayout = null;
                    // Only the panel named Person Summary has a container in this layout; other
                    // panels are skipped.
                    if (panel.getName().equals("Person Summary")) {
                        customLinearLayout = (LinearLayout) layout.findViewById(R.id
                                .customSummaryPanel);
                    }
                    if (customLinearLayout != null) {
                        // Old views are cleared first, so building the view again doesn't stack a
                        // second copy of the panel.
                        customLinearLayout.removeAllViews();
                        customLinearLayout.addView(customViewBuilder.createPanelView(true, panel));
                        customLinearLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(logTag + e.getMessage(), e);
            }
        }

        // The cast makes a target fragment of any other type fail with a ClassCastException.
        PersonProfileFragment callbacks = (PersonProfileFragment) resolveTargetFragment();
        callbacks.bindContactDetails(layout);

        return layout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The target is cleared so that the saved state no longer refers to it.
        this.setTargetFragment(null, -1);
    }

    @Override
    public void showPerson(Person person) {
        this.person = person;
    }


    /**
     * Hides both the label row and the value for null or empty text. For example, an empty Twitter
     * handle removes that whole row.
     */
    public final void bindField(View layout, TextView view, String text) {
        if (text == null || text.isEmpty()) {
            layout.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    /**
     * Static accessors give outside classes, such as the listeners, the person and the toggle
     * view.
     */
    public static Person getPerson(ITAgentProfileDetailsFragment fragment) { return fragment.person; }
    public static TextView getShowMoreView(ITAgentProfileDetailsFragment fragment) { return fragment.showMoreView; }
}
