/*
 * Shows the relations section of a ticket detail screen as "view all" links for linked items,
 * release plan, tasks, configuration items, documents and risk questions. Each link is wired to
 * its listener only for the ticket types that support it and hidden otherwise. onCreateView reads
 * the ticket id and type from the arguments, or from the host's intent extras if there are none.
 * bindTicket, called once the view exists, stores the ticket, fills job details for automatic
 * tasks and labels and colors the risk level from metadata. onActivityResult reloads the ticket or
 * just its relations in TicketDetailActivity.
 */
package com.zaldetra.myitsm.fragments.customiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.relations.CiEditClickListener;
import app.relations.ChangeDocumentsClickListener;
import app.relations.RelatedItemsClickListener;
import app.relations.RelatedTasksClickListener;
import app.relations.ReleasePlanClickListener;
import app.relations.RiskAssessmentClickListener;
import app.text.UiHelpers;
import app.util2.MetadataRepository;
import app.util2.ViewStyler;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.fragments.NestedFragment;

import java.util.Arrays;

public class ViewRelationsFragment extends NestedFragment {
    /**
     * Set from the arguments in onCreateView and overwritten by each bindTicket call.
     */
    public String ticketType;
    public String secondaryType;
    public TicketItem ticketItem;
    public String ticketId;


    /**
     * Each listener is built with this fragment; the static getters below give them its ticket
     * state.
     */
    public final View.OnClickListener tasksClickListener = new RelatedTasksClickListener(this);

    public final View.OnClickListener linkedItemsClickListener = new RelatedItemsClickListener(this);

    public final View.OnClickListener releasePlanClickListener = new ReleasePlanClickListener(this);

    public final View.OnClickListener configurationItemsClickListener = new CiEditClickListener(this);

    public final View.OnClickListener documentsClickListener = new ChangeDocumentsClickListener(this);

    public final View.OnClickListener riskQuestionsClickListener = new RiskAssessmentClickListener(this);

    public static TicketItem getTicketItem(ViewRelationsFragment fragment) {
        return fragment.ticketItem;
    }

    public static String getTicketType(ViewRelationsFragment fragment) {
        return fragment.ticketType;
    }

    public static String getSecondaryType(ViewRelationsFragment fragment) {
        return fragment.secondaryType;
    }

    public static String getTicketId(ViewRelationsFragment fragment) {
        return fragment.ticketId;
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {

        // Only request code 2139 with RESULT_OK inside TicketDetailActivity is handled; other
        // results are dropped without calling super.
        if (resultCode == Activity.RESULT_OK && 2139 == requestCode && getActivity() instanceof TicketDetailActivity) {
            // The "was ticket updated" flag picks a full ticket reload; without it only the
            // relations are reloaded.
            if (data != null && data.getBooleanExtra("was ticket updated", false)) {
                ((TicketDetailActivity) getActivity()).reloadTicket();
            } else {
                ((TicketDetailActivity) getActivity()).loadRelations();
            }
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View v = inflater.inflate( R.layout.frag_view_relations, container, false );

        Bundle bundle = getArguments();
        // Falls back to the host's intent extras; if both are missing, ticketType stays null and
        // every type-checked link below is hidden.
        if (bundle == null) {
            bundle = UiHelpers.getIntentExtras( this );
        }
        if (bundle != null) {
            ticketId = bundle.getString( "extraId" );
            ticketType = bundle.getString( "extraType" );
        }

        View linkedItemsView = v.findViewById( R.id.relationship_linked_items_view_all );
        // Example: "change" gets linked items, tasks, configuration items, documents and risk;
        // "release" gets linked items, release plan, documents and risk but no tasks; "activity"
        // gets only tasks.
        if (Arrays.asList("workorder", "incident", "task", "change", "problem", "knownerror", "release").contains(ticketType)) {
            linkedItemsView.setOnClickListener( linkedItemsClickListener );
        } else {
            linkedItemsView.setVisibility( View.GONE );
        }

        View releasePlanView = v.findViewById( R.id.release_plan_view_all );
        // equals is called on the enum's raw string, so a null ticketType simply hides the view.
        if (TicketType.RELEASE.getRaw().equals(ticketType)) {
            releasePlanView.setOnClickListener( releasePlanClickListener );
        } else {
            releasePlanView.setVisibility( View.GONE );
        }

        View tasksView = v.findViewById( R.id.relationship_tasks_view_all );
        if (Arrays.asList("workorder", "incident", "change", "problem", "knownerror", "activity").contains(ticketType)) {
            tasksView.setOnClickListener( tasksClickListener );
        } else {
            tasksView.setVisibility( View.GONE );
        }

        View configurationItemsView = v.findViewById( R.id.relationship_configuration_items_view_all );
        if (Arrays.asList("change").contains(ticketType)) {
            configurationItemsView.setOnClickListener( configurationItemsClickListener );
        } else {
            configurationItemsView.setVisibility( View.GONE );
        }

        LinearLayout taskJobContainer = (LinearLayout) v.findViewById( R.id.taskJobDetails );
        // Starts empty; bindTicket fills this container for automatic tasks.
        taskJobContainer.removeAllViews();

        View documentsView = v.findViewById( R.id.relationship_documents_view_all );
        if (Arrays.asList("change", "release").contains(ticketType)) {
            documentsView.setOnClickListener( documentsClickListener );
        } else {
            documentsView.setVisibility( View.GONE );
        }

        View riskQuestionsView = v.findViewById( R.id.risk_questions_view_all );
        if (Arrays.asList("change", "release").contains(ticketType)) {
            // The risk label is shown only for change and release, matching the risk-questions
            // link.
            TextView riskView = (TextView) v.findViewById( R.id.riskTextView );
            riskView.setVisibility( View.VISIBLE );
            riskQuestionsView.setOnClickListener( riskQuestionsClickListener );
        } else {
            riskQuestionsView.setVisibility( View.GONE );
        }


        return v;
    }

    /**
     * Requires the fragment's view to exist, since getView is used without a null check.
     */
    public void bindTicket( TicketItem ticket, String ticketType ) {
        this.ticketItem = ticket;
        this.ticketType = ticketType;

        LinearLayout taskJobContainer = (LinearLayout) getView().findViewById( R.id.taskJobDetails );
        // Cleared on every bind so repeated calls do not stack job rows.
        taskJobContainer.removeAllViews();

        // Check if job type is task and is of type job
        if (("task".equalsIgnoreCase( ticketType ) && this.ticketItem != null && this.ticketItem.isAutomatic())) {
            // Missing job type, id or version show the "N/A" label instead of blank text.
            String jobType = TextUtils.isEmpty( ticketItem.getJobType() ) ? getString( R.string.label_na ) : ticketItem.getJobType();
            String jobId = TextUtils.isEmpty( ticketItem.getJobID() ) ? getString( R.string.label_na ) : ticketItem.getJobID();
            String version = TextUtils.isEmpty( ticketItem.getJobVersion() ) ? getString( R.string.label_na ) : ticketItem.getJobVersion();

            // The calls nest so the job type row is added first, then job version, and the
            // outermost call adds the job id.
            ViewStyler.addLabelValueRow( UiHelpers.showFromFragment( this, taskJobContainer, UiHelpers.showFromFragment( this, taskJobContainer, getActivity(), getString( R.string.task_jobtype ), jobType ), getString( R.string.task_jobversion ), version ), getString( R.string.task_jobid ), jobId, ViewStyler.getOrCreateRow( getActivity(), taskJobContainer ) );

            ViewStyler.fillRowWithSpacers( taskJobContainer );

            taskJobContainer.setVisibility( View.VISIBLE );
        } else {
            taskJobContainer.setVisibility( View.GONE );
        }


        TextView ticketRiskLevelValueTextView = (TextView) getView().findViewById( R.id.ticketRiskLevelTextView );

        // No ticket means no level, and the risk view keeps its current text and background.
        String level = this.ticketItem != null ? this.ticketItem.getRiskLevel() : null;

        // Metadata is looked up by the ticketType argument, which was just stored in
        // this.ticketType.
        TicketMetadata typeMetadata = MetadataRepository.getTicketMetadataByType(ticketType);
        if (typeMetadata != null && level != null && this.ticketType != null) {
            TicketMetadataItem item = MetadataRepository.findItemByName(typeMetadata.getRiskLevels(), level);

            // A zero resource id means no color, so the background is left unchanged and only the
            // label is set.
            int backgroundResId = MetadataRepository.getIndexColor(item);


            if (ticketRiskLevelValueTextView != null) {
                if (backgroundResId != 0) {
                    ticketRiskLevelValueTextView.setBackgroundResource( backgroundResId );
                }

                ticketRiskLevelValueTextView.setText( item.getLabel() );
            }
        }
    }
}
