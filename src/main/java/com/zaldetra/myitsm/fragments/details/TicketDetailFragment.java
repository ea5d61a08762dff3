/*
 * Shows one ticket's detail screen and keeps it current. The ticket id and type come from the
 * fragment arguments, or from the host activity's intent extras when there are none. A data
 * service connection is bound, and a detail request is queued until the service is bound and the
 * view exists. When a ticket arrives through setTicket, the header, record summary,
 * categorization, assignee, customer, risk, custom and dynamic panels are filled, each branching
 * on the raw type string. For change, release and sberequest tickets, approval, collision and
 * impact-analysis banners are added as pages of a pager. Each network call's handle is kept in a
 * field so onDestroyView can unsubscribe it, and static accessors let the separate listener
 * classes reach the fragment's fields.
 */
package com.zaldetra.myitsm.fragments.details;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.util.SmartItUtils;
import app.text.UiHelpers;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.AssetProfileActivity;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.components.CollapsibleTextField;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.components.SLABar;
import com.zaldetra.myitsm.components.view.CirclePageIndicator;
import com.zaldetra.myitsm.components.wrapper.CustomerCardLayout;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.Attachment;
import com.zaldetra.myitsm.data.model.CategoryMetaData;
import com.zaldetra.myitsm.data.model.ChangeImpactedArea;
import com.zaldetra.myitsm.data.model.Collision;
import com.zaldetra.myitsm.data.model.EmailObject;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.SBERequest;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.ApprovalRequest;
import com.zaldetra.myitsm.data.model.request.CollisionRequest;
import com.zaldetra.myitsm.data.model.request.TicketRequest;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.ApprovalResponse;
import com.zaldetra.myitsm.data.model.response.ApprovalSummaryResponse;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AttachmentInfoResponse;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.zaldetra.myitsm.data.model.response.CollisionResponse;
import com.zaldetra.myitsm.data.model.response.CustomPanelMetadata;
import com.zaldetra.myitsm.data.model.response.CustomViewMetaData;
import com.zaldetra.myitsm.data.model.response.ImpactJobResponse;
import com.zaldetra.myitsm.data.model.response.SimpleTicketItemResponse;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.dialogs.PhonePickerFragment;
import com.zaldetra.myitsm.expression.ExpressionEntry;
import com.zaldetra.myitsm.fragments.LocationMapFragment;
import com.zaldetra.myitsm.fragments.NestedFragment;
import com.zaldetra.myitsm.fragments.TicketBannerContentFragment;
import com.zaldetra.myitsm.util.CustomViewBuilder;
import com.zaldetra.myitsm.util.DateUtil;
import com.zaldetra.myitsm.util.MultiCloudTicketUtil;
import com.devspark.robototextview.widget.RobotoTextView;

import app.adapters.AttachmentsAdapter;
import app.adapters.BannerPagerAdapter;
import app.callbacks.TicketCallback;
import app.callbacks.TicketView;
import app.callbacks.ValueListener;
import app.ui.mention.spans.TicketTypeSpan;
import app.ui.mention.spans.UserMentionSpan;
import widget.indicator.PageIndicator;
import app.details.AttachmentsDataListener;
import app.details.ImpactJobDataListener;
import app.details.CollisionDataListener;
import app.details.ApprovalSummaryDataListener;
import app.details.TicketStatusDataListener;
import app.details.TicketRelationshipResetListener;
import app.details.TicketSlaClickListener;
import app.details.TicketRelatedTasksClickListener;
import app.details.TicketRelatedItemsClickListener;
import app.details.TicketReleasePlanClickListener;
import app.details.TicketCiSelectClickListener;
import app.details.TicketChangeDocumentsClickListener;
import app.details.TicketRiskAssessmentClickListener;
import app.details.TicketPageChangeListener;
import app.details.TicketDetailDataListener;
import app.util2.DateFormatUtils;
import app.util2.DataServiceConnection;
import app.util2.DynamicFieldViewBuilder;
import app.util2.FileUtils;
import app.util2.TicketHelper;
import app.util2.TicketTextHelper;
import app.util2.MapHelper;
import app.util2.MessageToaster;
import app.util2.ViewStyler;
import app.util2.MetadataRepository;
import app.util2.FragmentTabInfo;
import app.util2.PendingActionQueue;
import app.util2.Predicate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Implements TicketView, so the data listeners built with this fragment can push a loaded ticket,
 * a status, a display id or a message back through setTicket, setStatus, setTitle and showMessage.
 */
public class TicketDetailFragment extends NestedFragment implements TicketView {

    /**
     * Fully qualified name used as the prefix of every log line written here.
     */
    public static final String CLASS_NAME = "com.zaldetra.myitsm.fragments.details.TicketDetailFragment";
    /**
     * Used as the view id given to the map container frame and inside the map fragment's tag; this
     * class only decrements it, in onDetach.
     */
    public int mapContainerId;
    /**
     * Starts as the "extraId" argument and is overwritten with the loaded ticket's id in
     * setTicket; it is sent with the detail, collision, impact job and approval requests.
     */
    public String mTicketId;
    /**
     * Raw ticket type string such as "incident", "change" or "sberequest"; nearly every branch in
     * this class compares against it, mostly case-sensitively.
     */
    public String mTicketType;
    /**
     * Read from "is preview extra"; when true, the full-details button is shown and the host is
     * not told about the loaded ticket.
     */
    public boolean mIsPreview;
    /**
     * Relation passed in the arguments; a null relationship type means "not yet related", so the
     * save button adds the relation, and any other value makes it remove the relation.
     */
    public Relation mRelation;

    /**
     * Created and bound in onActivityCreated or restoreState, unbound in onDestroy; every request
     * goes through its provider.
     */
    public DataServiceConnection mDataManager;
    /**
     * Read from the "parent_ticket_type" argument.
     */
    public String mParentType;
    /**
     * One listener per "view all" row, each built with this fragment; onCreateView attaches each
     * one only for the ticket types that row supports.
     */
    public final View.OnClickListener slaClickListener = new TicketSlaClickListener(this);
    public final View.OnClickListener relatedTasksClickListener = new TicketRelatedTasksClickListener(this);
    public final View.OnClickListener relatedItemsClickListener = new TicketRelatedItemsClickListener(this);
    public final View.OnClickListener releasePlanClickListener = new TicketReleasePlanClickListener(this);
    public final View.OnClickListener ciClickListener = new TicketCiSelectClickListener(this);
    public final View.OnClickListener documentsClickListener = new TicketChangeDocumentsClickListener(this);
    public final View.OnClickListener riskClickListener = new TicketRiskAssessmentClickListener(this);

    /**
     * The host activity cast to TicketCallback in onAttach; it stays null when the host does not
     * implement that interface, and onDetach clears it.
     */
    public TicketCallback mHostListener;
    /**
     * The loaded ticket; it is set by setTicket's queued action, or restored from saved state in
     * onCreateView without being rendered there.
     */
    public TicketItem mTicket;
    /**
     * Rebuilt on every setTicket that has a view; onDestroyView cancels its subscription.
     */
    public MultiCloudTicketUtil multiCloudUtil;
    /**
     * Set by setTitle or storeDisplayId and returned by getTicketId, which therefore reports the
     * display id rather than mTicketId.
     */
    public String mDisplayId;
    /**
     * Created in populateCustomer; populateCustomerSite geocodes the address and wires the
     * directions link only while it is non-null.
     */
    public LocationMapFragment mMapFragment;
    /**
     * Read from "parent ticket id extra"; sent with the add and remove relation calls and
     * forwarded to the full-details screen.
     */
    public String parentTicketId;

    /**
     * Each handle holds the latest call of its kind so it can be unsubscribed; loadDetails cancels
     * the previous detail call before issuing another, and onDestroyView cancels all seven.
     */
    public InProgress<SimpleTicketItemResponse[]> ticketDetailCall;
    public InProgress<StatusInfoResponse> addRelationCall;
    public InProgress<StatusInfoResponse> removeRelationCall;
    public InProgress<AttachmentInfoResponse[]> attachmentInfoCall;
    public InProgress<ApprovalSummaryResponse[]> approvalSummaryCall;
    public InProgress<CollisionResponse[]> collisionCall;
    public InProgress<ImpactJobResponse[]> impactJobCall;

    /**
     * Expansion state of the contact card; it starts false, so the first tap on the arrow expands
     * the card.
     */
    public boolean contactExpanded;

    /**
     * The banner pager fields are created only for change, release and sberequest tickets and stay
     * null for every other type.
     */
    public PageIndicator circlesIndicator;
    public ViewPager circlesPager;
    public BannerPagerAdapter circlesAdapter;
    public SLABar slaBar;
    /**
     * Starts in the PROGRESS state and is switched to CONTENT once setTicket runs, whether or not
     * a ticket was found.
     */
    public ProgressShowToggle progressToggle;
    public SwipeRefreshLayout swipeRefresh;

    public TextView updateDateText;
    public TextView summaryText;
    public Button saveButton;
    public Button fullDetailsButton;
    /**
     * Looked up only for change and release tickets, so setTicket checks it for null before
     * writing the risk label.
     */
    public TextView riskLevelText;
    public GridView attachmentsGrid;
    /**
     * Square attachment adapter; grid item clicks read its attachments list by the clicked
     * position.
     */
    public AttachmentsAdapter attachmentsAdapter;

    public FontIconTextView ticketTypeIcon;
    public TextView priorityText;
    /**
     * Found for every type in onCreateView, but made visible only for change and release.
     */
    public TextView riskText;
    public ViewGroup titleBar;
    public TextView emptyText;
    /**
     * These three layouts are looked up only for problem, knownerror, release, activity and
     * sberequest; populateAssignee reorders them for problem, knownerror and release.
     */
    public LinearLayout assigneeParentLayout;
    public LinearLayout managerLayout;
    public LinearLayout assigneeLayout;

    /**
     * Holds actions that must wait until the service is bound and the view exists; the same queue
     * is handed to the data connection, and runReadyActions is called after binding, on view
     * creation and in setTicket.
     */
    public PendingActionQueue taskQueue = new PendingActionQueue();

    /**
     * Set through setLoading; while it is true, the action queued in onActivityCreated skips
     * loadDetails.
     */
    public boolean loading;

    /**
     * Readiness test for every action queued in this class: the connection must exist and be
     * bound, and the fragment must have a view, so no populate code runs against missing views.
     */
    private class ServiceReadyPredicate implements Predicate<Void> {
        @Override
        public boolean apply(Void item) {
            return mDataManager != null && mDataManager.isBound() && getView() != null;
        }
    }

    /**
     * Static accessors from here down to displayIdOf give the listener classes read access to
     * fields; each one simply returns the named field of the fragment passed in.
     */
    public static String ticketTypeOf(TicketDetailFragment fragment) {
        return fragment.mTicketType;
    }

    public static TicketItem ticketOf(TicketDetailFragment fragment) {
        return fragment.mTicket;
    }

    public static boolean isPreviewOf(TicketDetailFragment fragment) {
        return fragment.mIsPreview;
    }

    public static Relation relationOf(TicketDetailFragment fragment) {
        return fragment.mRelation;
    }

    public static DataServiceConnection dataManagerOf(TicketDetailFragment fragment) {
        return fragment.mDataManager;
    }

    public static String parentTypeOf(TicketDetailFragment fragment) {
        return fragment.mParentType;
    }

    public static String ticketIdOf(TicketDetailFragment fragment) {
        return fragment.mTicketId;
    }

    public static SwipeRefreshLayout swipeRefreshOf(TicketDetailFragment fragment) {
        return fragment.swipeRefresh;
    }

    public static ProgressShowToggle progressToggleOf(TicketDetailFragment fragment) {
        return fragment.progressToggle;
    }

    public static AttachmentsAdapter attachmentsAdapterOf(TicketDetailFragment fragment) {
        return fragment.attachmentsAdapter;
    }

    public static GridView attachmentsGridOf(TicketDetailFragment fragment) {
        return fragment.attachmentsGrid;
    }

    public static String displayIdOf(TicketDetailFragment fragment) {
        return fragment.mDisplayId;
    }

    /**
     * Stores the display id and returns it, so a caller can assign and use the value in one
     * expression.
     */
    public static String storeDisplayId(TicketDetailFragment fragment, String displayId) {
        fragment.mDisplayId = displayId;
        return displayId;
    }

    /**
     * Reads the global ticket metadata and asks for collisions only when configuration parameters
     * exist and collision management is not disabled; CI details are left out, the reply goes to a
     * CollisionDataListener, and the handle is kept so onDestroyView can cancel it.
     */
    public void loadCollisions() {
        TicketMetadata metaData = MetadataRepository.getTicketMetadata(TicketType.GLOBAL);
        if(metaData.getConfigurationParameters() != null
                && !metaData.getConfigurationParameters().isCollisionManagementDisabled()) {
            final CollisionRequest request = new CollisionRequest(mTicketId, mTicketType);
            request.setIncludeCIDetails(false);
            collisionCall = mDataManager.getProvider().getCollision(request, new CollisionDataListener(this));
        }
    }

    /**
     * Cancels any earlier detail call first, so at most one detail request is in flight and a late
     * reply from an old request cannot arrive after a refresh.
     */
    public final void loadDetails() {
        mDataManager.getProvider().unsubscribe(ticketDetailCall);
        if(SmartItUtils.loggingEnabled)
            SmartItUtils.logger.info("{} loadDetails mTicketId= {} ", CLASS_NAME, mTicketId);
        // sberequest tickets return here after the cancel, so a refresh issues no detail request
        // from this method; the swipe handler asks the parent SBRequestFragment to refetch
        // instead.
        if ("sberequest".equalsIgnoreCase(mTicketType)) {
            if(SmartItUtils.loggingEnabled)
                SmartItUtils.logger.info("{} For SBE ticket details will be  loaded in SBFragment DIRECTLY", CLASS_NAME);
            return;
        }

        // The reply goes to a TicketDetailDataListener built with this fragment; the handle
        // replaces the one cancelled above.
        TicketRequest request = new TicketRequest(mTicketId, mTicketType);
        ticketDetailCall = mDataManager.getProvider().ticketDetail(new TicketDetailDataListener(this), request);
    }

    /**
     * Requests the impact job status only when configuration exists, impact analysis is not
     * disabled and the ticket's access mappings grant write permission on IMPACT; mTicket must
     * already be set, which holds when hideProgress runs after setTicket.
     */
    public void loadImpactJob() {
        final TicketMetadata metaData = MetadataRepository.getTicketMetadata(TicketType.GLOBAL);
        if (metaData.getConfigurationParameters() != null
                && !metaData.getConfigurationParameters().isImpactAnalysisDisabled()
                && AccessMapping.hasWritePermission(mTicket.getAccessMappings(), AccessMappingId.IMPACT)) {
            impactJobCall = mDataManager.getProvider().getImpactJobStatus(mTicketType, mTicketId, new ImpactJobDataListener(this));
        }
    }

    /**
     * Fills the assignment block: an assigned-to row, its support group row, then a second person
     * row chosen by type (the manager for workorder and change, the requester for activity, the
     * coordinator for problem, knownerror and release). Any exception is logged, and the rows not
     * yet reached keep their previous content.
     */
    public final void populateAssignee() {
        if (getView() == null)
            return;

        try {
            Person assignee;
            // With no assignee, the requester is shown in the same row, under the title chosen
            // below.
            if (mTicket.getAssignee() == null) {
                assignee = mTicket.getRequestedBy();
            } else {
                assignee = mTicket.getAssignee();
            }

            ViewGroup layout = (ViewGroup) getView().findViewById(R.id.assignedToLayout);

            TextView title = (TextView) layout.findViewById(R.id.title);
            // The row title depends on type: request shows coordinator, sberequest and release
            // show requested by, change shows change coordinator, and all others show assigned to.
            if ("request".equals(mTicketType)) {
                title.setText(R.string.request_coordinator);
            } else if ("sberequest".equals(mTicketType)) {
                title.setText(R.string.requested_by);
            } else if ("change".equals(mTicketType)) {
                title.setText(R.string.changeCoordinator);
            } else if ("release".equals(mTicketType)) {
                title.setText(R.string.requested_by);
            } else {
                title.setText(R.string.assignedTo);
            }

            TextView description = (TextView) layout.findViewById(R.id.description);
            FontIconTextView thumbnailIconView = (FontIconTextView) layout.findViewById(R.id.list_image);
            if (assignee != null) {
                String assigneeName = assignee.getFullName();
                // An unprintable full name falls back to the login id, so the row never shows a
                // blank name for a known person.
                description.setText(TicketHelper.isNotPrintable(assigneeName) ? assignee.getLoginId() : assigneeName);
                if (assignee.getThumbnail() != null) {
                    thumbnailIconView.setIcon(assignee.getThumbnail());
                } else {
                    thumbnailIconView.setIcon(R.string.ic_user_circle);
                }
            } else {
                description.setText(R.string.label_none_set);
                thumbnailIconView.setIcon(R.string.ic_question_circle);
            }

            // The mention span is added only when the full name is printable, so a person shown by
            // login id is not clickable. The id fallback goes login id, then person id, then an
            // empty string, and the span covers the whole description text.
            if( assignee != null && !TicketHelper.isNotPrintable(assignee.getFullName())) {

                //@Mentions
                String loginid = assignee.getLoginId();
                if( TextUtils.isEmpty(loginid)){
                    loginid = assignee.getPersonId();
                }

                if( loginid == null){
                    loginid = "";
                }

                UserMentionSpan userMentionSpan = new UserMentionSpan(getActivity(), loginid);
                int start = 0;
                int end = description.getText().length();

                TicketTextHelper.applyClickableSpan(description, start, end, userMentionSpan);

                // INVISIBLE hides the contact action for release and activity while keeping its
                // space in the row, so the layout does not shift.
                View personActionListRow = layout.findViewById(R.id.person_action_list_row);
                if ("release".equals(mTicketType)) {
                    personActionListRow.setVisibility(View.INVISIBLE);
                } else if ("activity".equals(mTicketType)) {
                    personActionListRow.setVisibility(View.INVISIBLE);
                } else {
                    personActionListRow.setVisibility(View.VISIBLE);
                    // Copied into a final local because the lambda below needs an effectively
                    // final variable, and assignee is assigned in two branches.
                    final Person personFinal = assignee;
                    personActionListRow.setOnClickListener(v -> {
                        EmailObject personIdObject = new EmailObject();
                        personIdObject.setPerson(personFinal);
                        personIdObject.setTicket(mTicket);
                        personIdObject.setTicketType(mTicketType);

                        PhonePickerFragment
                                .newInstance(personIdObject)
                                .show(getFragmentManager(), PhonePickerFragment.CLASS_NAME);
                    });
                }
            }
            // The same local variables are reused for the support group row of the assignee.
            layout = (ViewGroup)getView().findViewById(R.id.assigneeSupportGroupLayout);

            title = (TextView) layout.findViewById(R.id.title);
            title.setText(R.string.support_group);

            SupportGroup supportGroup = mTicket.getSupportGroup();
            // A release row is made INVISIBLE but still gets its group name in the else branch; an
            // activity row is removed with GONE and its text is left as it was.
            if ("release".equals(mTicketType)) {
                layout.setVisibility(View.INVISIBLE);
            }

            if ("activity".equals(mTicketType)) {
                layout.setVisibility(View.GONE);
            }
            else {
                description = (TextView)layout.findViewById(R.id.description);

                if (supportGroup != null) {
                    description.setText(supportGroup.getName());
                } else {
                    description.setText(R.string.label_none_set);
                }
            }

            // The support group row never shows an icon, whatever the type.
            thumbnailIconView = (FontIconTextView) layout.findViewById(R.id.list_image);
            thumbnailIconView.setVisibility(View.GONE);

            // Workorder and change use the manager slot for the ticket's manager, titled change
            // manager for change and requested manager for workorder.
            if ("workorder".equals(mTicketType) || "change".equals(mTicketType)) {
                Person manager = mTicket.getManager();
                getView().findViewById(R.id.managerLayout).setVisibility(View.VISIBLE);
                layout = (ViewGroup) getView().findViewById(R.id.requestedManagerLayout);

                title = (TextView) layout.findViewById(R.id.title);
                if ("change".equals(mTicketType)) {
                    title.setText(R.string.changeManager);
                } else {
                    title.setText(R.string.requestedManager);
                }

                description = (TextView) layout.findViewById(R.id.description);
                thumbnailIconView = (FontIconTextView) layout.findViewById(R.id.list_image);

                if (manager != null && !TicketHelper.isNotPrintable(manager.getFullName())) {
                    description.setText(manager.getFullName());
                    if (manager.getThumbnail() != null) {
                        thumbnailIconView.setIcon(manager.getThumbnail());
                    } else {
                        thumbnailIconView.setIcon(R.string.ic_user_circle);
                    }
                } else {
                    description.setText(R.string.label_none_set);
                    thumbnailIconView.setIcon(R.string.ic_question_circle);
                }

                if (manager != null && !TicketHelper.isNotPrintable(manager.getFullName())) {

                    String loginid = manager.getLoginId();
                    if( TextUtils.isEmpty(loginid)){
                        loginid = manager.getPersonId();
                    }

                    // Unlike the assignee row, no empty-string fallback is used here: when both
                    // the login id and the person id are null, no span is added, but the action
                    // row below is still wired.
                    if( loginid != null){
                        UserMentionSpan userMentionSpan = new UserMentionSpan(getActivity(), loginid);
                        int start = 0;
                        int end = description.getText().length();
                        TicketTextHelper.applyClickableSpan(description, start, end, userMentionSpan);
                    }

                    View personActionListRow = layout.findViewById(R.id.person_action_list_row);
                    personActionListRow.setVisibility(View.VISIBLE);
                    // The manager is assigned once, so the lambda can capture it directly without
                    // a copy.
                    personActionListRow.setOnClickListener(v -> {
                        EmailObject personIdObject = new EmailObject();
                        personIdObject.setPerson(manager);
                        personIdObject.setTicket(mTicket);
                        personIdObject.setTicketType(mTicketType);

                        PhonePickerFragment
                                .newInstance(personIdObject)
                                .show(getFragmentManager(), PhonePickerFragment.CLASS_NAME);
                    });
                }
                // The manager's support group goes into the second group row; its icon is hidden
                // as in the assignee group row.
                SupportGroup managerGroup = mTicket.getManagerGroup();
                layout = (ViewGroup)getView().findViewById(R.id.managerSupportGroupLayout);

                title = (TextView) layout.findViewById(R.id.title);
                title.setText(R.string.support_group);

                description = (TextView)layout.findViewById(R.id.description);

                if (managerGroup != null) {
                    description.setText(managerGroup.getName());
                } else {
                    description.setText(R.string.label_none_set);
                }

                thumbnailIconView = (FontIconTextView) layout.findViewById(R.id.list_image);
                thumbnailIconView.setVisibility(View.GONE);
            }

            // For activity, the manager slot shows the requester and the manager's group row is
            // removed.
            if ("activity".equals(mTicketType)) {
                Person requestedBy = mTicket.getRequestedBy();
                getView().findViewById(R.id.managerLayout).setVisibility(View.VISIBLE);
                layout = (ViewGroup) getView().findViewById(R.id.requestedManagerLayout);

                title = (TextView) layout.findViewById(R.id.title);
                title.setText(R.string.requested_by);

                description = (TextView) layout.findViewById(R.id.description);
                thumbnailIconView = (FontIconTextView) layout.findViewById(R.id.list_image);

                if (requestedBy != null && !TicketHelper.isNotPrintable(requestedBy.getFullName())) {
                    description.setText(requestedBy.getFullName());
                    if (requestedBy.getThumbnail() != null) {
                        thumbnailIconView.setIcon(requestedBy.getThumbnail());
                    } else {
                        thumbnailIconView.setIcon(R.string.ic_user_circle);
                    }
                } else {
                    description.setText(R.string.label_none_set);
                    thumbnailIconView.setIcon(R.string.ic_question_circle);
                }

                if (requestedBy != null && !TicketHelper.isNotPrintable(requestedBy.getFullName())) {

                    String loginId = requestedBy.getLoginId();
                    if (TextUtils.isEmpty(loginId)) {
                        loginId = requestedBy.getPersonId();
                    }
                    // Here the action row is hidden only inside this branch, that is, only when a
                    // login id or person id was found.
                    if (loginId != null) {
                        UserMentionSpan userMentionSpan = new UserMentionSpan(getActivity(), loginId);
                        int start = 0;
                        int end = description.getText().length();
                        TicketTextHelper.applyClickableSpan(description, start, end, userMentionSpan);

                        View personActionListRow = layout.findViewById(R.id.person_action_list_row);
                        personActionListRow.setVisibility(View.INVISIBLE);
                    }
                }

                layout = (ViewGroup) getView().findViewById(R.id.managerSupportGroupLayout);
                layout.setVisibility(View.GONE);
            }

            // Problem, knownerror and release use the manager slot for the coordinator, titled
            // release coordinator for release and problem coordinator for the other two.
            if ("problem".equals(mTicketType) || "knownerror".equals(mTicketType) || "release".equals(mTicketType)) {
                Person coordinator = mTicket.getCoordinator();
                getView().findViewById(R.id.managerLayout).setVisibility(View.VISIBLE);
                layout = (ViewGroup) getView().findViewById(R.id.requestedManagerLayout);

                title = (TextView) layout.findViewById(R.id.title);

                if ("release".equals(mTicketType)) {
                    title.setText(R.string.release_coordinator);
                }
                else {
                    title.setText(R.string.problem_coordinator);
                }

                description = (TextView) layout.findViewById(R.id.description);
                thumbnailIconView = (FontIconTextView) layout.findViewById(R.id.list_image);

                if (coordinator != null && !TicketHelper.isNotPrintable(coordinator.getFullName())) {
                    description.setText(coordinator.getFullName());
                    if (coordinator.getThumbnail() != null) {
                        thumbnailIconView.setIcon(coordinator.getThumbnail());
                    } else {
                        thumbnailIconView.setIcon(R.string.ic_user_circle);
                    }
                } else {
                    description.setText(R.string.label_none_set);
                    thumbnailIconView.setIcon(R.string.ic_question_circle);
                }

                if (coordinator != null && !TicketHelper.isNotPrintable(coordinator.getFullName())) {
                    //@Mentions
                    String loginid = coordinator.getLoginId();
                    if( TextUtils.isEmpty(loginid)){
                        loginid = coordinator.getPersonId();
                    }

                    if( loginid == null){
                        loginid = "";
                    }

                    UserMentionSpan userMentionSpan = new UserMentionSpan(getActivity(), loginid);
                    int start = 0;
                    int end = description.getText().length();
                    TicketTextHelper.applyClickableSpan(description, start, end, userMentionSpan);

                    View personActionListRow = layout.findViewById(R.id.person_action_list_row);
                    if ("release".equals(mTicketType)) {
                        personActionListRow.setVisibility(View.INVISIBLE);
                    }
                    else {
                        personActionListRow.setVisibility(View.VISIBLE);
                        final Person personFinal = coordinator;
                        personActionListRow.setOnClickListener(v -> {
                            EmailObject personIdObject = new EmailObject();
                            personIdObject.setPerson(personFinal);
                            personIdObject.setTicket(mTicket);
                            personIdObject.setTicketType(mTicketType);

                            PhonePickerFragment
                                    .newInstance(personIdObject)
                                    .show(getFragmentManager(), PhonePickerFragment.CLASS_NAME);
                        });
                    }
                }

                // The coordinator's group goes into the second group row, titled coordinator
                // group.
                SupportGroup problemGroup = mTicket.getCoordinatorGroup();
                layout = (ViewGroup)getView().findViewById(R.id.managerSupportGroupLayout);

                title = (TextView) layout.findViewById(R.id.title);
                title.setText(R.string.coordinator_group);

                description = (TextView)layout.findViewById(R.id.description);

                if (problemGroup != null) {
                    description.setText(problemGroup.getName());
                } else {
                    description.setText(R.string.label_none_set);
                }

                thumbnailIconView = (FontIconTextView) layout.findViewById(R.id.list_image);
                thumbnailIconView.setVisibility(View.GONE);
                
                // Both blocks are detached and re-added so the coordinator block comes first: the
                // manager block at index 0, then the assignee block at index 1.
                assigneeParentLayout.removeView(assigneeLayout);
                assigneeParentLayout.removeView(managerLayout);

                // Edits the manager block's existing layout params in place, adding a
                // double-margin gap below it before the assignee block follows.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)managerLayout.getLayoutParams();
                params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.double_margin));

                // Each block is removed from whatever parent it still has; ViewGroup.addView
                // throws IllegalStateException for a child that already has a parent.
                if (managerLayout.getParent() != null) {
                    ((ViewGroup)managerLayout.getParent()).removeView(managerLayout);
                }

                if (assigneeLayout.getParent() != null) {
                    ((ViewGroup)assigneeLayout.getParent()).removeView(assigneeLayout);
                }

                assigneeParentLayout.addView(managerLayout, 0);
                assigneeParentLayout.addView(assigneeLayout, 1);
            }
        } catch (Exception e) {
            if(SmartItUtils.loggingEnabled)
                SmartItUtils.logger.error("Exception occurred in populateAssignee ",e);
        }
    }

    /**
     * Rebuilds the categorization list from scratch on each call, so repeated loads do not stack
     * rows.
     */
    public final void populateCategorization() {
        if (getView() == null)
            return;

        LinearLayout categorizationLayout = (LinearLayout) getView().findViewById(R.id.categorizationTierLayout);
        categorizationLayout.removeAllViews();

        // Request and sberequest tickets have no categorization section; the whole block is hidden
        // and nothing is added.
        if("request".equals(mTicketType) || "sberequest".equals(mTicketType)) {
            UiHelpers.setViewVisibility(this, R.id.categorizationLayout, View.GONE);
            return;
        }

        // Main categories are added first; for incidents with a status, the resolution categories
        // are added after them in the same layout.
        boolean populatedCategories = populateCategorizationTiers(mTicket.getCategorizations(), MetadataRepository.getTicketMetadataByType(mTicketType).getCategories(), categorizationLayout, false);
        boolean populatedResolutionCategories = false;
        if (mTicket.getStatus() != null && TextUtils.equals("incident", mTicketType) ) {
            populatedResolutionCategories = populateCategorizationTiers(mTicket.getResCategorizations(), MetadataRepository.getTicketMetadataByType(mTicketType).getResCategories(), categorizationLayout, true);
        }
        // The "no categorization" note shows only when neither pass found a categorization with
        // tiers; rows added by those passes are hidden along with the list.
        if (!populatedCategories && !populatedResolutionCategories) {
            categorizationLayout.setVisibility(View.GONE);
            getView().findViewById(R.id.noCategorizationLayout).setVisibility(View.VISIBLE);
        } else {
            categorizationLayout.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.noCategorizationLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Fills the customer area: the customer card, the contact line with its expandable card, the
     * customer action row, the location map and the customer site address.
     */
    public final void populateCustomer() {
        if (getView() == null)
            return;

        CustomerCardLayout customerLayout = (CustomerCardLayout) getView().findViewById(R.id.customerCardLayout);
        if (customerLayout != null) {
            // For sberequest, the customer card shows the requested-for person, which requires
            // mTicket to be an SBERequest at runtime.
            Person customer =
                    "sberequest".equalsIgnoreCase(mTicketType)
                            ? ((SBERequest) mTicket).getRequestedFor()
                            : mTicket.getCustomer();
            if (isValidPerson(customer)) {
                customerLayout.setVisibility(View.VISIBLE);
                customerLayout.bindTicket(mTicket, mTicketType, "customer");
            } else {
                customerLayout.setVisibility(View.GONE);
            }
        }

        // For sberequest, the contact is the requester; for other types it is the ticket's
        // contact.
        Person contact = "sberequest".equalsIgnoreCase(mTicketType)?
                mTicket.getRequestedBy() :
                mTicket.getContact();
        if (contact != null) {
            if (getView() != null) {
                // Builds "First Last" and falls back to the login id when both parts are empty.
                // For example, first "Ann" with no last name gives "Ann", while no first name with
                // last "Lee" gives " Lee" with a leading space.
                StringBuilder contactName = new StringBuilder();
                if (!TextUtils.isEmpty(contact.getFirstName())) {
                    contactName.append(contact.getFirstName());
                }
                if (!TextUtils.isEmpty(contact.getLastName())) {
                    contactName.append(" ").append(contact.getLastName());
                }
                if (contactName.length() == 0) {
                    contactName.append(contact.getLoginId());
                }
                // The span below covers characters 0 to the name's length, so it marks the name
                // only if the label_contact_request format places the name first.
                String contactMessage = String.format(getResources().getString(R.string.label_contact_request), contactName.toString());
                TextView contactMessageTextView = (TextView) getView().findViewById(R.id.contactMessageTextView);
                contactMessageTextView.setText(contactMessage);
                String loginid = contact.getLoginId();
                if (TextUtils.isEmpty(loginid)) {
                    loginid = contact.getPersonId();
                }
                if( loginid == null){
                    loginid = "";
                }
                // For sberequest, the name becomes a mention only when a full name exists;
                // otherwise the expand arrow is hidden, since isValidPerson will reject the
                // contact and no card will be built.
                if ("sberequest".equalsIgnoreCase(mTicketType)) {
                    if (contact.getFullName() != null) {
                        UserMentionSpan userMentionSpan = new UserMentionSpan(getActivity(), loginid);
                        TicketTextHelper.applyClickableSpan(contactMessageTextView, 0, contactName.length(), userMentionSpan);
                    } else {
                        ImageView contactExpandImageView = (ImageView) getView().findViewById(R.id.contactExpandImageView);
                        contactExpandImageView.setVisibility(View.GONE);
                    }
                } else {

                    UserMentionSpan userMentionSpan = new UserMentionSpan(getActivity(), loginid);
                    int start = 0;
                    int end = contactName.length();
                    TicketTextHelper.applyClickableSpan(contactMessageTextView, start, end, userMentionSpan);
                }
            }

            FrameLayout contactLayout = (FrameLayout) getView().findViewById(R.id.contactCardLayout);

            // Any earlier card is removed before a new one is built, so reloading the ticket does
            // not stack contact cards.
            if (isValidPerson(contact)) {
                if (contactLayout != null) {
                    contactLayout.removeAllViews();
                    CustomerCardLayout contactCardLayout = new CustomerCardLayout(getActivity());
                    contactCardLayout.bindTicket(mTicket, mTicketType, "contact");
                    contactLayout.addView(contactCardLayout);
                }

                ImageView contactExpandImageView = (ImageView) getView().findViewById(R.id.contactExpandImageView);

                // enlarge the touch area of the expand arrow
                Rect delegArea = new Rect();
                int add = 100;
                contactExpandImageView.getHitRect(delegArea);
                delegArea.right += add;
                delegArea.left += add;
                delegArea.top += add / 2;
                delegArea.bottom += add / 2;

                // The delegate goes on the arrow's parent because Android routes touches inside
                // the delegate rectangle from the parent view to the delegated view.
                TouchDelegate touchDelegate = new TouchDelegate(delegArea, contactExpandImageView);

                if (View.class.isInstance(contactExpandImageView.getParent())) {
                    ((View) contactExpandImageView.getParent()).setTouchDelegate(touchDelegate);
                }

                // Each tap flips the state: collapsed shows the up arrow and the card, expanded
                // shows the down arrow and hides the card, then the flag is inverted.
                contactExpandImageView.setOnClickListener(v -> {
                    if (contactExpanded) {
                        contactExpandImageView
                                .setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_down));
                        if (contactLayout != null) {
                            contactLayout.setVisibility(View.GONE);
                        }
                    } else {
                        contactExpandImageView
                                .setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_up));
                        if (contactLayout != null) {
                            contactLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    contactExpanded = !contactExpanded;
                });
            } else {
                contactLayout.setVisibility(View.GONE);
            }

            // The contact message row is shown only when a contact exists, and hidden otherwise.
            UiHelpers.setViewVisibility(this, R.id.contactMessageLayout, View.VISIBLE);
        } else {
            UiHelpers.setViewVisibility(this, R.id.contactMessageLayout, View.GONE);
        }

        // The person is read when the tap happens, from the current mTicket: the requester for
        // sberequest, the customer otherwise.
        TextView customerActionListRow = (TextView) getView().findViewById(R.id.person_action_customer_card);
        if (null != customerActionListRow) {
            customerActionListRow.setOnClickListener(v -> {
                EmailObject personIdObject = new EmailObject();
                Person customer = mTicket.getCustomer();
                personIdObject.setPerson(
                        "sberequest".equalsIgnoreCase(mTicketType)
                                ? mTicket.getRequestedBy()
                                : customer);
                personIdObject.setTicket(mTicket);
                personIdObject.setTicketType(mTicketType);

                PhonePickerFragment.newInstance(personIdObject)
                        .show(getFragmentManager(), PersonProfileFragment.class.getSimpleName());
            });
        }

        // The map frame is given mapContainerId as its id so a fragment transaction can target it.
        // With id 0, for example, the tag is "mapFragment0". An existing fragment with that tag is
        // replaced, otherwise a new one is added, and a new LocationMapFragment is created on
        // every call.
        try {
            String mapTag = "mapFragment" + mapContainerId;
            FrameLayout mapLayout = (FrameLayout) getView().findViewById(R.id.map_customer_card);
            if (null != mapLayout) {
                mapLayout.setId(mapContainerId);

                FragmentManager fragmentManager = getActivity().getFragmentManager();
                mMapFragment = new LocationMapFragment();
                if (fragmentManager.findFragmentByTag(mapTag) == null) {
                    fragmentManager.beginTransaction().add(mapContainerId, mMapFragment, mapTag).commit();
                } else {
                    fragmentManager.beginTransaction().replace(mapContainerId, mMapFragment, mapTag).commit();
                }
            }
        } catch (Exception e) {
            if(SmartItUtils.loggingEnabled)
                UiHelpers.logError(new StringBuilder(), CLASS_NAME, " mapview", SmartItUtils.logger, e);
        }

        // The site comes from getCustomer, even for sberequest tickets, whose customer card uses
        // the requested-for person.
        if (mTicket.getCustomer() != null) {
            populateCustomerSite(mTicket.getCustomer().getSite());
        }
    }

    /**
     * Fills the title bar from views found in onCreateView, so it needs no getView check; any
     * exception is logged and the remaining header fields keep their previous values.
     */
    public final void populateHeader() {
        try {
            String priority = mTicket.getPriority();
            if (priority != null) {
                int priorityColorTemplate = R.color.alto;
                // Priority names are matched ignoring case; an unknown priority keeps the neutral
                // alto color but still shows its metadata label.
                if (priority.equalsIgnoreCase("Critical")) {
                    priorityColorTemplate = R.color.red_regular;
                } else if (priority.equalsIgnoreCase("High")) {
                    priorityColorTemplate = R.color.orange_regular;
                } else if (priority.equalsIgnoreCase("Medium")) {
                    priorityColorTemplate = R.color.yellow_regular;
                } else if (priority.equalsIgnoreCase("Low")) {
                    priorityColorTemplate = R.color.green_regular;
                }
                priorityText.setText(MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(mTicketType)
                        .getPriorities(), mTicket.getPriority()));
                priorityText.setBackgroundResource(priorityColorTemplate);
            }
            if (mTicketType != null) {
                ticketTypeIcon.setIcon(TicketType.iconResId(mTicketType, mTicket));
            }
            // Shows the "last updated" label, followed by a space and the formatted modified date
            // only when formatting returned a value.
            StringBuilder updateString = new StringBuilder(getResources().getString(R.string.last_updated_colon));
            String time = DateUtil.formatDateTime(mTicket.getModifiedDate());

            if (time != null) {
                updateString.append(" ").append(time);
            }
            updateDateText.setText(updateString.toString());
            String summary = mTicket.getSummary();
            // An SBERequest shows its service name instead of the summary; both checks are needed,
            // since the cast requires the runtime type.
            if("sberequest".equalsIgnoreCase(mTicketType) && mTicket instanceof SBERequest){
                summary = ((SBERequest)mTicket).getServiceName();
            }
            summaryText.setText(summary);
        } catch (Exception e) {
            if(SmartItUtils.loggingEnabled)
                UiHelpers.logError(new StringBuilder(), CLASS_NAME, " populateHeader", SmartItUtils.logger, e);
        }
    }

    /**
     * Only workorder tickets show the location block; its title is set to "none" and made
     * non-clickable. Every other type hides the block.
     */
    public final void populateLocation() {
        if (getView() == null) {
            return;
        }

        try {
            ViewGroup location = (ViewGroup) getView().findViewById(R.id.location_block);
            if ("workorder".equals(mTicketType)) {
                location.setVisibility(View.VISIBLE);

                if (mTicket == null) {
                    return;
                }

                mTicket.getLocation();

                TextView titleLabel = (TextView) location.findViewById(R.id.location_title);
                titleLabel.setText(getString(R.string.none));
                titleLabel.setClickable(false);

            } else {
                location.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            if(SmartItUtils.loggingEnabled)
                SmartItUtils.logger.error("Error occurred in populateLocation ", e);
        }
    }

    /**
     * Builds the task's parent line from the task_of format and appends ": summary" when the
     * parent summary is printable. The parent display id is then located with indexOf and made
     * clickable. If the text were "Task of WO5: Printer" with display id "WO5", the span would
     * cover 8 to 11.
     */
    public final void populateParentHeader() {
        if (getView() == null)
            return;

        try {
            TextView parentTicketNumberTitle = (TextView) getView().findViewById(R.id.parentTicketNumberTitle);
            parentTicketNumberTitle.setVisibility(View.VISIBLE);
            String taskDisplayId = String.format(getResources().getString(R.string.task_of), mTicket.getParentDisplayId());

            if (!TicketHelper.isNotPrintable(mTicket.getParentSummary()))
                taskDisplayId = taskDisplayId + ": " + mTicket.getParentSummary();

            parentTicketNumberTitle.setText(taskDisplayId);

            String parentId = mTicket.getParentId();
            String parentType = mTicket.getParentName();

            // The span needs both the parent's id and type to navigate; without them the text
            // stays plain.
            if (parentId != null && parentType != null) {
                TicketTypeSpan ticketTypeSpan = new TicketTypeSpan(getActivity(), parentId, parentType);
                int start = taskDisplayId.indexOf(mTicket.getParentDisplayId());
                int end = start + mTicket.getParentDisplayId().length();

                TicketTextHelper.applyClickableSpan(parentTicketNumberTitle, start, end, ticketTypeSpan);
            }
        } catch (Exception e) {
            if(SmartItUtils.loggingEnabled)
                UiHelpers.logError(new StringBuilder(), CLASS_NAME, ": populateParentHeader", SmartItUtils.logger, e);
        }
    }

    /**
     * Shows an activity's parent release line. The parent id both appears in the text and locates
     * the span, while the span itself navigates by the parent GUID. There is no try block here;
     * the caller in setTicket catches exceptions.
     */
    public final void populateParentActivityHeader() {
        if (getView() == null)
            return;

        TextView parentHeaderTitle = (TextView)getView().findViewById(R.id.parentTicketNumberTitle);
        parentHeaderTitle.setVisibility(View.VISIBLE);

        String parentId = mTicket.getParentId();
        String headerTitle = String.format(getResources().getString(R.string.activity_for_release),
                parentId,
                mTicket.getParentTitle());

        parentHeaderTitle.setText(headerTitle);

        String parentTicketType = mTicket.getParentName();

        if (parentId != null && parentTicketType != null) {
            TicketTypeSpan releaseSpan = new TicketTypeSpan(getActivity(), mTicket.getParentGuid(), parentTicketType);
            int spanStart = headerTitle.indexOf(parentId);
            int spanEnd = spanStart + parentId.length();

            TicketTextHelper.applyClickableSpan(parentHeaderTitle, spanStart, spanEnd, releaseSpan);
        }
    }

    /**
     * Fills the description, resolution, record summary slots and date sections for the current
     * type; any exception is logged.
     */
    @TargetApi(16)
    public final void populateRecordSummary() {
        if (getView() == null) {
            return;
        }

        try {
            if("incident".equalsIgnoreCase(mTicketType)){
                populateServiceType();
            }
            CollapsibleTextField descriptionLayout = (CollapsibleTextField)getView().findViewById(R.id.descriptionLayout);
            descriptionLayout.setText(mTicket.getDesc());

            // For an SBERequest, its own description replaces the generic one set just above.
            if("sberequest".equalsIgnoreCase(mTicketType)
                    && mTicket instanceof SBERequest){
                descriptionLayout.setText(((SBERequest)mTicket).getDescription());
            }

            // Problem and knownerror are excluded because populateRootCause shows their resolution
            // in the more-details section.
            if (!TicketHelper.isNotPrintable(mTicket.getResolution()) && !"problem".equals(mTicketType) && !"knownerror".equals(mTicketType)) {
                getView().findViewById(R.id.resolutionNoteLabelTextView).setVisibility(View.VISIBLE);
                TextView resolution = (TextView)getView().findViewById(R.id.resolutionNoteValueTextView);
                resolution.setVisibility(View.VISIBLE);
                resolution.setText(mTicket.getResolution());
            }

            ViewGroup recordSummaryLayout = (ViewGroup)getView().findViewById(R.id.recordSummaryLayout);
            ViewGroup moreDetailsRecordSummaryLayout = (ViewGroup)getView().findViewById(R.id.moredetails_recordSummaryLayout);
            // Each listed type fills slots layout1 to layout6 of the record summary. Impacted
            // service always takes layout1, then by type: change puts location in 2; release puts
            // justification in 2 and location in 3; activity puts location in 2; problem puts
            // causal CI, location, driver and company in 2 to 5; knownerror puts causal CI in 2,
            // company in 5 and view access in 6.
            if ("incident".equals(mTicketType) || "change".equals(mTicketType)
                    || "workorder".equals(mTicketType) || "problem".equals(mTicketType)
                    || "knownerror".equals(mTicketType) || "release".equals(mTicketType)
                    || "activity".equals(mTicketType)) {
                recordSummaryLayout.setVisibility(View.VISIBLE);
                populateImpactedService(recordSummaryLayout);

                if ("change".equals(mTicketType)) {
                    populateLocationField(recordSummaryLayout, 2);
                } else if ("release".equals(mTicketType)) {
                    //If is a release it should show business justification
                    ViewGroup changeSummaryLayout = (ViewGroup) getView().findViewById(R.id.changeSummaryLayout);
                    // Release also fills the change summary block with impact, urgency, priority
                    // and release type.
                    populateBusinessJustification(recordSummaryLayout);
                    populateLocationField(recordSummaryLayout, 3);
                    populateChangeFields(changeSummaryLayout);
                    populateReleaseType(changeSummaryLayout);
                }
                else if ("activity".equals(mTicketType)) {
                    //show location in place of causal CI
                    populateLocationField(recordSummaryLayout, 2);
                }
                else if ("problem".equals(mTicketType)) {
                    populateCausalCI(recordSummaryLayout);
                    populateLocationField(recordSummaryLayout, 3);
                    populateImpactedAreas();
                    populateInvestigationDriver(recordSummaryLayout);
                    populateCompany(recordSummaryLayout);
                    populateRootCause(moreDetailsRecordSummaryLayout);
                } else if ("knownerror".equals(mTicketType)) {
                    populateCausalCI(recordSummaryLayout);
                    populateCompany(recordSummaryLayout);
                    populateViewAccess(recordSummaryLayout);
                    populateRootCause(moreDetailsRecordSummaryLayout);
                } else {
                    //populate causal CI
                    populateCausalCI(recordSummaryLayout);
                }
            } else {
                recordSummaryLayout.setVisibility(View.GONE);
            }

            // One formatter is shared by all the date sections below, with AM/PM strings applied
            // by DateFormatUtils before use.
            SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy h:mm a");
            DateFormatUtils.applyAmPmStrings(format);

            ViewGroup scheduledDatesLayout = (ViewGroup)getView().findViewById(R.id.scheduledDateLayout);
            ViewGroup actualDatesLayout = (ViewGroup)getView().findViewById(R.id.actualDateLayout);

            // Workorder and task show four separate dates, change and activity show scheduled and
            // actual ranges, release adds deployment and target dates, and all other types hide
            // both date blocks.
            if ("workorder".equals(mTicketType) || "task".equals(mTicketType)) {
                populateScheduledDates(format, scheduledDatesLayout, actualDatesLayout);
            }
            else if ("change".equals(mTicketType)) {
                populateChangeDates(format);
            }
            else if ("release".equals(mTicketType)) {
                populateReleaseDates(format);
            }
            else if ("activity".equals(mTicketType)) {
                populateActualDates(format);
            }
            else {
                scheduledDatesLayout.setVisibility(View.GONE);
                actualDatesLayout.setVisibility(View.GONE);
            }

            if ("change".equals(mTicketType)) {
                populateChangeSummary(format);
            }

            populateLocation();
        } catch (Exception e) {
            if(SmartItUtils.loggingEnabled)
                UiHelpers.logError(new StringBuilder(), CLASS_NAME, " populateRecordSummary", SmartItUtils.logger, e);
        }
    }

    /**
     * Shows the incident's service type label from the type metadata list, or the empty-string
     * resource when the ticket has none.
     */
    public final void populateServiceType() {
        if (getView() == null) {
            return;
        }
        CollapsibleTextField serviceTypeLayout = (CollapsibleTextField)getView().findViewById(R.id.serviceTypeLayout);
        serviceTypeLayout.setVisibility(View.VISIBLE);
        RobotoTextView labelTextView = (RobotoTextView)getView().findViewById(R.id.serviceTypeTextView);
        labelTextView.setVisibility(View.VISIBLE);

        if(mTicket.getServiceType() != null){
            serviceTypeLayout.setText(MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(mTicketType).getTypes(),mTicket.getServiceType()));
        }else{
            serviceTypeLayout.setText(getString(R.string.empty_string));
        }
    }

    /**
     * Shows job details only for automatic tasks; every other case hides the section after
     * clearing it.
     */
    public final void populateTaskJobDetails() {
        if (getView() == null)
            return;

        LinearLayout jobDetailLayout = (LinearLayout) getView().findViewById(R.id.taskJobDetails);
        jobDetailLayout.removeAllViews();

        if(!"task".equalsIgnoreCase(mTicketType) || !mTicket.isAutomatic()){
            jobDetailLayout.setVisibility(View.GONE);
            return;
        }

        // A missing job type, id or version is shown as the N/A label rather than left blank.
        String jobType = TextUtils.isEmpty(mTicket.getJobType()) ? getString(R.string.label_na) : mTicket.getJobType();
        String jobID = TextUtils.isEmpty(mTicket.getJobID()) ? getString(R.string.label_na) : mTicket.getJobID();
        String jobVersion = TextUtils.isEmpty(mTicket.getJobVersion()) ? getString(R.string.label_na) : mTicket.getJobVersion();

        // The calls are nested: the innermost adds job type, its result feeds the call that adds
        // job version, and that result feeds addLabelValueRow, which adds job id into the row from
        // getOrCreateRow. Spacers then fill the last row.
        ViewStyler.addLabelValueRow(
                UiHelpers
                    .showFromFragment(this, jobDetailLayout,
                            UiHelpers
                                .showFromFragment(this, jobDetailLayout,
                                        getActivity(), getString(R.string.task_jobtype),
                                        jobType),
                            getString(R.string.task_jobversion),
                            jobVersion),
                getString(R.string.task_jobid),
                jobID,
                ViewStyler.getOrCreateRow(getActivity(), jobDetailLayout));
        ViewStyler.fillRowWithSpacers(jobDetailLayout);
        jobDetailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Add the relation.
     */
    public void addRelation() {
        // The relationship type is set before the request is sent and stays set whatever the
        // outcome; the reply goes to a TicketStatusDataListener.
        mRelation.setRelationshipType(RelationshipType.RELATED_TO);
        MessageToaster.showShortToastRes(R.string.creating_relation);
        addRelationCall = mDataManager.getProvider().addRelation(mRelation, parentTicketId, TicketType.fromRaw(mTicketType))
                .executeAsync(new TicketStatusDataListener(this));
    }

    /**
     * Maps each server-defined panel to a container by name. "Basics" and "Record Summary" share
     * the details container, and "Additional Info" and "Dates" share the area container. Since
     * each container is cleared before use, the later of two panels mapped to one container
     * replaces the earlier. Unknown names are skipped.
     */
    public final void createCustomPanels() {
        if (getView() == null)
            return;
        try {
            CustomViewMetaData layoutMetadata = MetadataRepository.getLayoutMetadata(mTicketType);
            if (layoutMetadata == null || layoutMetadata.getPanels() == null)
                return;

            for (CustomPanelMetadata panel : layoutMetadata.getPanels()) {
                LinearLayout panelLayout = null;

                switch (panel.getName()) {
                    case "Customer Card":
                        panelLayout = (LinearLayout) getView().findViewById(R.id.customCustomerPanel);
                        break;
                    case "Assignment":
                        panelLayout = (LinearLayout) getView().findViewById(R.id.customAssigneePanel);
                        break;
                    case "Basics":
                    case "Record Summary":
                        panelLayout = (LinearLayout) getView().findViewById(R.id.customDetailsPanel);
                        break;
                    case "Categorization":
                        panelLayout = (LinearLayout) getView().findViewById(R.id.customCategorizationPanel);
                        break;
                    case "Additional Info":
                    case "Dates":
                        panelLayout = (LinearLayout) getView().findViewById(R.id.customAreaPanel);
                }

                if (null != panelLayout) {
                    panelLayout.removeAllViews();
                    CustomViewBuilder customViewBuilder = new CustomViewBuilder(getActivity(), mTicket, mTicketType);
                    View customView = customViewBuilder.createPanelView(true, panel);

                    // A panel built as GONE or INVISIBLE hides its container, so an empty panel
                    // leaves no blank card.
                    int visibility = customView.getVisibility();
                    if (visibility != View.GONE && visibility != View.INVISIBLE) {
                        panelLayout.addView(customView);
                        panelLayout.setVisibility(View.VISIBLE);
                    } else {
                        panelLayout.setVisibility(View.GONE);
                    }
                }

            }
        } catch (Exception e) {
            if(SmartItUtils.loggingEnabled)
                UiHelpers.logError(new StringBuilder(), CLASS_NAME, " createCustomPanels", SmartItUtils.logger, e);
        }

    }

    /**
     * Builds the dynamic field panel for every type except incident. The panel is cleared first in
     * every case, so an incident's panel is left empty, with its visibility unchanged.
     */
    public final void createDynamicPanels() {
        if (getView() == null)
            return;
        try {
            ViewGroup panelDynamicFields = (ViewGroup) getView().findViewById(R.id.dynamicAreaPanel);
            if (null != panelDynamicFields) {
                panelDynamicFields.removeAllViews();
                if(!"incident".equals(mTicketType)){
                    DynamicFieldViewBuilder fieldViewBuilder =
                            new DynamicFieldViewBuilder(getActivity(), mTicket.getDynamicFields(), mTicketType);
                    View fieldView = fieldViewBuilder.createFieldsView(true);
                    int visibility = fieldView.getVisibility();
                    if (visibility != View.GONE && visibility != View.INVISIBLE) {
                        panelDynamicFields.addView(fieldView);
                        panelDynamicFields.setVisibility(View.VISIBLE);
                    } else {
                        panelDynamicFields.setVisibility(View.GONE);
                    }
                }
            }

        } catch (Exception e) {
            if(SmartItUtils.loggingEnabled)
                UiHelpers.logError(new StringBuilder(), CLASS_NAME, " createDynamicPanels", SmartItUtils.logger, e);
        }
    }

    public String getTicketTypeValue() {
        return mTicketType;
    }

    /**
     * Reads the ticket id and type, makes sure the data connection exists and is bound, and queues
     * the first detail load.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = getActivity().getIntent().getExtras();
        }
        if (arguments != null) {
            mTicketId = arguments.getString("extraId");
            mTicketType = arguments.getString("extraType");
        }
        if(SmartItUtils.loggingEnabled)
            SmartItUtils.logger.info("{} onActivityCreated mTicketId={}", CLASS_NAME, mTicketId);

        if (mDataManager == null) {
            mDataManager = new DataServiceConnection(getActivity(), taskQueue);
        }
        if (!mDataManager.isBound()) {
            mDataManager.bind();
        }

        // The load waits for ServiceReadyPredicate, so it runs once the service is bound and a
        // view exists; the loading flag prevents a second detail request while one is already
        // running.
        taskQueue.pendingActions.add(new PendingActionQueue.PendingAction(new ServiceReadyPredicate(), () -> {
            if (!loading) {
                loadDetails();
            }
        }));

        taskQueue.runReadyActions();
    }

    /**
     * Only an OK result with this request code reloads the ticket, and only when the host is a
     * TicketDetailActivity; every other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2139) {
                if (getActivity() instanceof TicketDetailActivity) {
                    final TicketDetailActivity ticketDetailActivity = (TicketDetailActivity) getActivity();
                    ticketDetailActivity.reloadTicket();
                }
            }
        }
    }

    /**
     * When the host does not implement TicketCallback, the cast exception is swallowed and
     * mHostListener stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mHostListener = (TicketCallback) activity;
        } catch (ClassCastException e) {
            // the host activity does not implement the callback
        }
    }

    /**
     * Reads every extra, inflates the layout, looks up the views used later, sets the click
     * handlers that depend on the type, and hides the content until setTicket decides what to
     * show.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        String action = null;
        Object message = null;

        if(arguments == null){
            arguments = getActivity().getIntent().getExtras();
        }

        if (arguments != null) {
            mTicketId = arguments.getString("extraId");
            mTicketType = arguments.getString("extraType");
            mIsPreview = arguments.getBoolean("is preview extra");
            mRelation = arguments.getParcelable("relation extra");
            parentTicketId = arguments.getString("parent ticket id extra");
            action = arguments.getString("extraAction");
            message = arguments.get("extraMessage");
            mParentType = arguments.getString("parent_ticket_type");
        }

        if(SmartItUtils.loggingEnabled)
            SmartItUtils.logger.info("{}  ticketId= {} ,ticketType= {} , isFullVersion= {} ,parentId= {}", CLASS_NAME, mTicketId, mTicketType, !mIsPreview, parentTicketId);

        // Instance retention is turned on only at first creation and only for types other than
        // request and sberequest, so those two are rebuilt on configuration changes while the
        // others keep their fields.
        if (savedInstanceState == null && mTicketType != null){
            if(!"request".equals(mTicketType)
                    && !"sberequest".equals(mTicketType))
                setRetainInstance(true);
        }

        // A reopen action with a string message shows a success toast once; the extra is then
        // removed from the activity intent so recreating the view does not show it again.
        if ("reopen".equalsIgnoreCase(action)
                && (message instanceof String)) {
            MessageToaster.showSuccess(getActivity(), (String) message);
            getActivity().getIntent().removeExtra("extraAction");
        }

        View layout = inflater.inflate(R.layout.fragment_ticket_detail,
                container, false);

        // The request-detail stub is inflated only for request and sberequest; the null check
        // covers layouts without that stub.
        if ("request".equals(mTicketType) || "sberequest".equals(mTicketType)) {
            ViewStub stub = (ViewStub) layout.findViewById(R.id.requestDetailStub);
            if (stub != null) {
                stub.inflate();
            }
        }

        String title = TicketHelper.getPluralTypeLabel(getActivity(), mTicketType);
        swipeRefresh = (SwipeRefreshLayout) layout.findViewById(R.id.swipe_refresh_ticket);
        swipeRefresh.setColorSchemeResources(R.color.yellow_regular, R.color.blue_regular, R.color.red_regular, R.color.green_regular);
        // A pull-to-refresh reloads details; for request and sberequest it also asks the matching
        // parent fragment to reload the request and its relations, which for sberequest is the
        // only reload because loadDetails returns early.
        swipeRefresh.setOnRefreshListener(() -> {
            loadDetails();
            Fragment fragment = getParentFragment();
            if (fragment != null) {
                if ("request".equalsIgnoreCase(mTicketType) && fragment instanceof ServiceRequestFragment) {
                    ((ServiceRequestFragment) fragment).loadServiceRequest();
                    ((ServiceRequestFragment) fragment).loadRelations();
                } else if ("sberequest".equalsIgnoreCase(mTicketType) && fragment instanceof SBRequestFragment) {
                    ((SBRequestFragment) fragment).fetchSbeRequest();
                    ((SBRequestFragment) fragment).fetchRelations();
                }
            }
        });

        // The toggle swaps the progress view and the content view, and starts on progress.
        progressToggle = new ProgressShowToggle(getActivity(), layout.findViewById(R.id.progress), layout.findViewById(R.id.content), ProgressShowToggle.State.PROGRESS);

        ticketTypeIcon = (FontIconTextView) layout.findViewById(R.id.ticketTypeThumbnail);
        priorityText = (TextView) layout.findViewById(R.id.priorityTextView);
        riskText = (TextView) layout.findViewById(R.id.riskTextView);
        updateDateText = (TextView) layout.findViewById(R.id.ticketUpdateDateTextView);
        summaryText = (TextView) layout.findViewById(R.id.ticketSummary);
        saveButton = (Button) layout.findViewById(R.id.saveButton);
        // The save and full-details buttons start hidden; setTicket shows them only for the
        // resources flow, for previews, or for previews with a relation.
        saveButton.setVisibility(View.GONE);

        fullDetailsButton = (Button) layout.findViewById(R.id.viewDtlsButton_ticket_detail);
        fullDetailsButton.setVisibility(View.GONE);
        titleBar = (ViewGroup) layout.findViewById(R.id.ticketTitleBar);
        emptyText = (TextView) layout.findViewById(R.id.emptyTicketText);
        // Until a ticket loads, only the "not found" text can show, worded with the plural type
        // label; setTicket switches between this and the title bar.
        titleBar.setVisibility(View.GONE);
        swipeRefresh.setVisibility(View.GONE);
        emptyText.setText(String.format(getResources().getString(R.string.ticket_not_found), title));

        attachmentsGrid = (GridView) layout.findViewById(R.id.attachments);
        attachmentsAdapter = AttachmentsAdapter.createSquareAdapterNoRemove(getActivity());
        attachmentsGrid.setAdapter(attachmentsAdapter);
        // Opens the attachment at the clicked position from the adapter's list, passing the ticket
        // type.
        attachmentsGrid.setOnItemClickListener((adapterView, view, position, id) -> {
            Attachment attachment = attachmentsAdapter.attachments.get(position);
            Activity context = getActivity();
            FileUtils.openAttachment(attachment,
                    mTicketType, context);
        });

        // related items for RQ and all tickets and relationships tab
        View relatedItemsViewAll = layout.findViewById(R.id.relationship_linked_items_view_all);
        // Request, sberequest and activity are not in this list, so the related-items link is
        // hidden for them.
        List<String> relatedAllTickets = Arrays.asList(
                "workorder",
                "incident",
                "task",
                "change",
                "problem",
                "knownerror",
                "release");
        if (relatedAllTickets.contains(mTicketType)) {
            relatedItemsViewAll.setOnClickListener(relatedItemsClickListener);
        } else {
            relatedItemsViewAll.setVisibility(View.GONE);
        }

        //Release Plan Relationship
        View taskViewAll =  layout.findViewById(R.id.release_plan_view_all);
        if(TicketType.RELEASE.getRaw().equals(mTicketType)){
            taskViewAll.setOnClickListener(releasePlanClickListener);
        }else{
            taskViewAll.setVisibility(View.GONE);
        }

        // related tasks for relationships tab
        taskViewAll = layout.findViewById(R.id.relationship_tasks_view_all);
        // The related-tasks link includes activity but leaves out task and release.
        List<String> relatedTaskTickets = Arrays.asList(
                "workorder",
                "incident",
                "change",
                "problem",
                "knownerror",
                "activity");
        if (relatedTaskTickets.contains(mTicketType)) {
            taskViewAll.setOnClickListener(relatedTasksClickListener);
        } else {
            taskViewAll.setVisibility(View.GONE);
        }

        //for CI relationship
        View ciViewAll = layout.findViewById(R.id.relationship_configuration_items_view_all);
        List<String> ciTicketType = Collections.singletonList("change");
        if (ciTicketType.contains(mTicketType)) {
            ciViewAll.setOnClickListener(ciClickListener);
        } else {
            ciViewAll.setVisibility(View.GONE);
        }

        //clean up Task Job Details section created programmatically
        LinearLayout jobDetailLayout = (LinearLayout) layout.findViewById(R.id.taskJobDetails);
        jobDetailLayout.removeAllViews();

        //for document relationship
        View docViewAll = layout.findViewById(R.id.relationship_documents_view_all);
        List<String> ticketTypes = Arrays.asList("change", "release");
        if(ticketTypes.contains(mTicketType)) {
            docViewAll.setOnClickListener(documentsClickListener);
        } else {
            docViewAll.setVisibility(View.GONE);
        }

        //risk assessment
        View risQuestionViewAll = layout.findViewById(R.id.risk_questions_view_all);
        // Only change and release show risk; riskLevelText is found only for them and stays null
        // for every other type.
        List<String> riskTickets = Arrays.asList("change", "release");
        if (riskTickets.contains(mTicketType)) {
            riskLevelText = (TextView) layout.findViewById(R.id.ticketRiskLevelTextView);
            riskText = (TextView) layout.findViewById(R.id.riskTextView);
            riskText.setVisibility(View.VISIBLE);
            risQuestionViewAll.setOnClickListener(riskClickListener);
        } else {
            risQuestionViewAll.setVisibility(View.GONE);
        }

        // The SLA bar is clickable for every type.
        slaBar = (SLABar) layout.findViewById(R.id.sla_bar);
        slaBar.setOnClickListener(slaClickListener);

        // The banner pager exists only for these three types; showApprovalBanner, showCollisions
        // and showMessage all add pages to circlesAdapter.
        if ("change".equalsIgnoreCase(mTicketType) ||
                "release".equalsIgnoreCase(mTicketType) ||
                "sberequest".equalsIgnoreCase(mTicketType)) {
            ViewStub stub = (ViewStub) layout.findViewById(R.id.circlesPagerStub);
            if (stub != null) {
                stub.inflate();
            }

            circlesAdapter = new BannerPagerAdapter(getNestedManager(), new ArrayList<>());
            circlesPager = (ViewPager) layout.findViewById(R.id.circlesPager);
            // With an offscreen limit of 4, the ViewPager keeps up to four pages on each side of
            // the current one alive instead of recreating them.
            circlesPager.setOffscreenPageLimit(4);
            circlesPager.setAdapter(circlesAdapter);
            circlesIndicator = (CirclePageIndicator) layout.findViewById(R.id.circlesIndicator);
            circlesIndicator.setViewPager(circlesPager);
            // Hidden until at least two banners exist; the show methods reveal it once the adapter
            // holds more than one page.
            circlesIndicator.setOnPageChangeListener(new TicketPageChangeListener(this));
            ((View) circlesIndicator).setVisibility(View.GONE);
        }

        if ("problem".equals(mTicketType) || "knownerror".equals(mTicketType) || "release".equals(mTicketType)
                || "activity".equals(mTicketType) || "sberequest".equals(mTicketType)) {
            assigneeParentLayout = (LinearLayout)layout.findViewById(R.id.assigneeParentLayout);
            assigneeLayout = (LinearLayout)layout.findViewById(R.id.assigneeLayout);
            managerLayout = (LinearLayout)layout.findViewById(R.id.managerLayout);
        }

        // sberequest is in the list above, so assigneeParentLayout has been found before it is
        // hidden here.
        if("sberequest".equals(mTicketType)){
            assigneeParentLayout.setVisibility(View.GONE);
        }

        // The saved ticket is restored into mTicket only; it is not rendered until setTicket runs.
        if (savedInstanceState != null) {
            mTicket = (TicketItem) savedInstanceState.getSerializable("savedTicket");
        }

        return layout;
    }

    @Override
    public void onDestroy() {
        // Unbinds only a bound connection, so a fragment that never bound does not try to unbind.
        if (mDataManager != null && mDataManager.isBound()) {
            mDataManager.unbind();
        }
        super.onDestroy();
    }

    /**
     * While the service is bound, every in-flight call is unsubscribed and the pending queue is
     * cleared, so no reply or queued populate action reaches the views being destroyed.
     */
    @Override
    public void onDestroyView() {
        if (mDataManager != null && mDataManager.isBound()) {
            mDataManager.getProvider().unsubscribe(ticketDetailCall);
            mDataManager.getProvider().unsubscribe(attachmentInfoCall);
            mDataManager.getProvider().unsubscribe(addRelationCall);
            mDataManager.getProvider().unsubscribe(removeRelationCall);
            mDataManager.getProvider().unsubscribe(approvalSummaryCall);
            mDataManager.getProvider().unsubscribe(collisionCall);
            mDataManager.getProvider().unsubscribe(impactJobCall);

            taskQueue.pendingActions.clear();

            if( multiCloudUtil != null ){
                multiCloudUtil.cancelSubscription();
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // The host reference is dropped once the fragment leaves its activity.
        mHostListener = null;
        super.onDetach();
        mapContainerId--;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // TicketItem must be Serializable for putSerializable to compile; onCreateView reads it
        // back under the same key.
        outState.putSerializable("savedTicket", mTicket);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The readiness predicate requires a view, so actions queued before the view existed can
        // run from this point on.
        taskQueue.runReadyActions();
    }

    /**
     * Remove the relation to the ticket
     */
    public void removeRelation() {
        // Like addRelation, this sets the RELATED_TO type before sending; the reply goes to a
        // TicketRelationshipResetListener.
        mRelation.setRelationshipType(RelationshipType.RELATED_TO);
        MessageToaster.showShortToastRes(R.string.removing_relation);
        removeRelationCall = mDataManager.getProvider().removeRelation(mRelation, parentTicketId, TicketType.fromRaw(mTicketType))
                .executeAsync(new TicketRelationshipResetListener(this));
    }

    /**
     * Renders one row per impacted area. Each row joins company, then region, site group and site
     * name, then organization and department, using the range separator and bidi-wrapping each
     * part. With company C, region R, site S and department D it reads C, R, S, D joined by the
     * separator.
     */
    public final void populateImpactedAreas() {
        if (getView() == null)
            return;

        // A null or empty list hides the section and clears any rows left from an earlier ticket.
        if (mTicket.getImpactedAreas() != null && !mTicket.getImpactedAreas().isEmpty()) {
            ViewGroup impactedAreaLayout = (ViewGroup) UiHelpers.setVisibilityAndFind(this,
                    R.id.impactedAreaLayout, View.VISIBLE, R.id.impactedAreasView);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            impactedAreaLayout.removeAllViews();

            for (ChangeImpactedArea impactedArea : mTicket.getImpactedAreas()) {
                String fullAreaName = null;
                String separator;

                // Areas that are null or have no company produce no row, since fullAreaName stays
                // null.
                if (impactedArea != null && impactedArea.getCompany() != null) {
                    final boolean rtl = ViewStyler.isRtl();
                    separator = ViewStyler.getRangeSeparator();

                    fullAreaName = ViewStyler.wrapBidiDirection(impactedArea.getCompany().getName(), rtl);

                    // Site group and site name are considered only when the region is printable.
                    if (impactedArea.getSite() != null && !TicketHelper.isNotPrintable(impactedArea.getSite().getRegion())) {
                        fullAreaName = UiHelpers.concatToBuilder(fullAreaName, separator)
                                .append(ViewStyler.wrapBidiDirection(impactedArea.getSite().getRegion(), rtl)).toString();

                        if (!TicketHelper.isNotPrintable(impactedArea.getSite().getSiteGroup())) {
                            fullAreaName = UiHelpers.concatToBuilder(fullAreaName, separator)
                                    .append(ViewStyler.wrapBidiDirection(impactedArea.getSite().getSiteGroup(), rtl)).toString();
                        }

                        if (!TicketHelper.isNotPrintable(impactedArea.getSite().getName())) {
                            fullAreaName = UiHelpers.concatToBuilder(fullAreaName, separator)
                                    .append(ViewStyler.wrapBidiDirection(impactedArea.getSite().getName(), rtl)).toString();
                        }
                    }

                    if (!TicketHelper.isNotPrintable(impactedArea.getOrganization())) {
                        fullAreaName = UiHelpers.concatToBuilder(fullAreaName, separator)
                                .append(ViewStyler.wrapBidiDirection(impactedArea.getOrganization(), rtl)).toString();
                    }

                    if (!TicketHelper.isNotPrintable(impactedArea.getDepartment())) {
                        fullAreaName = UiHelpers.concatToBuilder(fullAreaName, separator)
                                .append(ViewStyler.wrapBidiDirection(impactedArea.getDepartment(), rtl)).toString();
                    }
                }

                if (fullAreaName != null) {
                    //Create the area row and add to the main section
                    LinearLayout row = (LinearLayout) inflater.inflate(R.layout.item_impacted_area, null);
                    ((TextView) row.findViewById(R.id.title)).setText(fullAreaName);
                    impactedAreaLayout.addView(row);
                }
            }
        } else {
            ((ViewGroup) UiHelpers.setVisibilityAndFind(this,
                    R.id.impactedAreaLayout, View.GONE, R.id.impactedAreasView)).removeAllViews();
        }
    }

    /**
     * Requires mRelation to be non-null: a null relationship type offers "save to ticket", any
     * other value offers "remove from ticket".
     */
    public void updateRelationButton() {
        if (mRelation.getRelationshipType() == null) {
            saveButton.setText(R.string.button_label_save_to_ticket);
        } else {
            saveButton.setText(R.string.button_label_remove_from_ticket);
        }
    }

    /**
     * Sends a single "getListOfApprovers" request wrapped in a list; the summary reply goes to an
     * ApprovalSummaryDataListener.
     */
    public void loadApprovals() {
        final ApprovalRequest approvalRequest = new ApprovalRequest("getListOfApprovers", mTicketType, mTicketId);
        ArrayList<ApprovalRequest> params = new ArrayList<>();
        params.add(approvalRequest);
        approvalSummaryCall = mDataManager.getProvider().getApprovalSummary(new ApprovalSummaryDataListener(this), params);
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Fills impact, urgency and priority into layout1 to layout3 of the given block, using
     * metadata labels and no icons; release uses it on the change summary block.
     */
    public void populateChangeFields(ViewGroup layout) {
        layout.setVisibility(View.VISIBLE);
        ViewGroup impactUrgencyPrioritySection = (ViewGroup)layout.findViewById(R.id.layout1);
        impactUrgencyPrioritySection.setVisibility(View.VISIBLE);
        View listImage = impactUrgencyPrioritySection.findViewById(R.id.list_image);
        listImage.setVisibility(View.GONE);
        TextView title = (TextView)impactUrgencyPrioritySection.findViewById(R.id.title);
        TextView description = (TextView)impactUrgencyPrioritySection.findViewById(R.id.description);

        title.setText(R.string.ticket_label_impact);
        description.setText(MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(mTicketType)
                .getImpacts(), mTicket.getImpact()));

        impactUrgencyPrioritySection = (ViewGroup)layout.findViewById(R.id.layout2);
        impactUrgencyPrioritySection.setVisibility(View.VISIBLE);
        listImage = impactUrgencyPrioritySection.findViewById(R.id.list_image);
        listImage.setVisibility(View.GONE);
        title = (TextView)impactUrgencyPrioritySection.findViewById(R.id.title);
        description = (TextView)impactUrgencyPrioritySection.findViewById(R.id.description);

        title.setText(R.string.ticket_label_urgency);
        description.setText(MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(mTicketType)
                .getUrgencies(), mTicket.getUrgency()));

        impactUrgencyPrioritySection = (ViewGroup)layout.findViewById(R.id.layout3);
        impactUrgencyPrioritySection.setVisibility(View.VISIBLE);
        listImage = impactUrgencyPrioritySection.findViewById(R.id.list_image);
        listImage.setVisibility(View.GONE);
        title = (TextView)impactUrgencyPrioritySection.findViewById(R.id.title);
        description = (TextView)impactUrgencyPrioritySection.findViewById(R.id.description);

        title.setText(R.string.ticket_label_priority);
        description.setText(MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(mTicketType)
                .getPriorities(), mTicket.getPriority()));
    }

    /**
     * Fills four rows of the change dates block for release: the scheduled, actual and deployment
     * ranges, and the target date.
     */
    public final void populateReleaseDates(SimpleDateFormat format) {
        if (getView() == null)
            return;

        ViewGroup datesLayout = (ViewGroup)getView().findViewById(R.id.changeDatesLayout);

        ViewGroup scheduledDatesLayout = (ViewGroup)datesLayout.findViewById(R.id.layout1);
        scheduledDatesLayout.setVisibility(View.VISIBLE);
        TextView title = (TextView)scheduledDatesLayout.findViewById(R.id.title);
        title.setText(R.string.label_scheduled_dates);
        TextView date = (TextView)scheduledDatesLayout.findViewById(R.id.description);

        // A range is "none set" only when both ends are null; with only a start date, the text is
        // the formatted start followed by " - " and nothing after it.
        if (null == mTicket.getScheduledStartDate() && null == mTicket.getScheduledEndDate()) {
            date.setText(R.string.label_none_set);
        }
        else {
            date.setText(
                    (mTicket.getScheduledStartDate() == null ? "" : format.format(mTicket.getScheduledStartDate())) + " - " +
                            (mTicket.getScheduledEndDate() == null ? "" : format.format(mTicket.getScheduledEndDate()))
            );
        }

        View listImage = scheduledDatesLayout.findViewById(R.id.list_image);
        listImage.setVisibility(View.GONE);

        ViewGroup actualDatesLayout = (ViewGroup)datesLayout.findViewById(R.id.layout2);
        actualDatesLayout.setVisibility(View.VISIBLE);
        title = (TextView)actualDatesLayout.findViewById(R.id.title);
        title.setText(R.string.label_actual_dates);
        date = (TextView)actualDatesLayout.findViewById(R.id.description);

        if (null == mTicket.getActualStartDate() && null == mTicket.getActualEndDate()) {
            date.setText(R.string.label_none_set);
        }
        else {
            date.setText(
                    (mTicket.getActualStartDate() == null ? "" : format.format(mTicket.getActualStartDate())) + " - " +
                            (mTicket.getActualEndDate() == null ? "" : format.format(mTicket.getActualEndDate()))
            );
        }

        listImage = actualDatesLayout.findViewById(R.id.list_image);
        listImage.setVisibility(View.GONE);

        //Now populate the deployment dates row
        datesLayout.setVisibility(View.VISIBLE);

        ViewGroup deploymentDatesLayout = (ViewGroup)datesLayout.findViewById(R.id.layout3);
        deploymentDatesLayout.setVisibility(View.VISIBLE);
        title = (TextView)deploymentDatesLayout.findViewById(R.id.title);
        title.setText(R.string.deployment_dates);
        date = (TextView)deploymentDatesLayout.findViewById(R.id.description);

        if (null == mTicket.getDeploymentStartDate() && null == mTicket.getDeploymentEndDate()) {
            date.setText(R.string.label_none_set);
        }
        else {
            date.setText(
                    (mTicket.getDeploymentStartDate() == null ? "" : format.format(mTicket.getDeploymentStartDate())) + " - " +
                            (mTicket.getDeploymentEndDate() == null ? "" : format.format(mTicket.getDeploymentEndDate()))
            );
        }

        listImage = deploymentDatesLayout.findViewById(R.id.list_image);
        listImage.setVisibility(View.GONE);

        ViewGroup targetDateLayout = (ViewGroup)datesLayout.findViewById(R.id.layout4);
        targetDateLayout.setVisibility(View.VISIBLE);
        title = (TextView)targetDateLayout.findViewById(R.id.title);
        title.setText(R.string.target_date);
        date = (TextView)targetDateLayout.findViewById(R.id.description);

        if (mTicket.getTargetDate() != null ) {
            date.setText(mTicket.getTargetDate() == null ? "" : format.format(mTicket.getTargetDate()));
        }
        else {
            date.setText(R.string.label_none_set);
        }

        listImage = targetDateLayout.findViewById(R.id.list_image);
        listImage.setVisibility(View.GONE);
        datesLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the id and type from the saved bundle, rebinds when needed and queues a detail load.
     * Unlike onActivityCreated, the queued action here ignores the loading flag.
     */
    @Override
    public void restoreState(Bundle savedInstanceState) {
        if(SmartItUtils.loggingEnabled)
            SmartItUtils.logger.info("{} fetchDatam TicketId={}", CLASS_NAME, mTicketId);

        if (savedInstanceState != null) {
            mTicketId = savedInstanceState.getString("extraId");
            mTicketType = savedInstanceState.getString("extraType");
        }

        if (mDataManager == null) {
            mDataManager = new DataServiceConnection(getActivity(), taskQueue);
        }

        if (!mDataManager.isBound()) {
            mDataManager.bind();
        }

        taskQueue.pendingActions.add(new PendingActionQueue.PendingAction(new ServiceReadyPredicate(), () -> {
            loadDetails();
        }));

        taskQueue.runReadyActions();
    }

    /**
     * Writes the scheduled and actual ranges into layout1 and layout2 of the change dates block,
     * with the same "none set" rule as the release dates.
     */
    public final void populateChangeDates(SimpleDateFormat format) {
        if (getView() == null)
            return;

        ViewGroup changeDatesLayout = (ViewGroup)getView().findViewById(R.id.changeDatesLayout);

        ViewGroup layout1 = (ViewGroup)changeDatesLayout.findViewById(R.id.layout1);
        layout1.setVisibility(View.VISIBLE);
        TextView title = (TextView)layout1.findViewById(R.id.title);
        title.setText(R.string.label_scheduled_dates);
        TextView date = (TextView)layout1.findViewById(R.id.description);

        if (null == mTicket.getScheduledStartDate() && null == mTicket.getScheduledEndDate()) {
            date.setText(R.string.label_none_set);
        }
        else {
            date.setText(
                    (mTicket.getScheduledStartDate() == null ? "" : format.format(mTicket.getScheduledStartDate())) + " - " +
                            (mTicket.getScheduledEndDate() == null ? "" : format.format(mTicket.getScheduledEndDate()))
            );
        }

        View listImage = layout1.findViewById(R.id.list_image);
        listImage.setVisibility(View.GONE);

        layout1 = (ViewGroup)changeDatesLayout.findViewById(R.id.layout2);
        layout1.setVisibility(View.VISIBLE);
        title = (TextView)layout1.findViewById(R.id.title);
        title.setText(R.string.label_actual_dates);
        date = (TextView)layout1.findViewById(R.id.description);

        if (null == mTicket.getActualStartDate() && null == mTicket.getActualEndDate()) {
            date.setText(R.string.label_none_set);
        }
        else {
            date.setText(
                    (mTicket.getActualStartDate() == null ? "" : format.format(mTicket.getActualStartDate())) + " - " +
                            (mTicket.getActualEndDate() == null ? "" : format.format(mTicket.getActualEndDate()))
            );
        }

        listImage = layout1.findViewById(R.id.list_image);
        listImage.setVisibility(View.GONE);
        changeDatesLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the change summary: change type from the timing, change reason, timing reason for
     * expedited changes, target date, impacted areas and the requested-for person.
     */
    public final void populateChangeSummary(SimpleDateFormat format) {
        if (getView() == null)
            return;

        ViewGroup changeSummaryLayout = (ViewGroup)getView().findViewById(R.id.changeSummaryLayout);
        changeSummaryLayout.setVisibility(View.VISIBLE);
        ViewGroup multiuseLayout = (ViewGroup)changeSummaryLayout.findViewById(R.id.layout1);
        TextView title = (TextView)multiuseLayout.findViewById(R.id.title);
        title.setText(R.string.label_change_type);
        TextView description = (TextView)multiuseLayout.findViewById(R.id.description);
        View listImage = multiuseLayout.findViewById(R.id.list_image);
        listImage.setVisibility(View.GONE);

        // When the value is not printable, the description is left untouched and keeps whatever
        // text the layout already had.
        if (!TicketHelper.isNotPrintable(mTicket.getTiming())) {
            description.setText(MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(mTicketType)
                    .getTimings(), mTicket.getTiming()));
        }

        multiuseLayout = (ViewGroup)changeSummaryLayout.findViewById(R.id.layout2);
        title = (TextView)multiuseLayout.findViewById(R.id.title);
        title.setText(R.string.label_change_reason);
        description = (TextView)multiuseLayout.findViewById(R.id.description);

        if (!TicketHelper.isNotPrintable(mTicket.getChangeReason())) {
            description.setText(MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(mTicketType)
                    .getChangeReasons(), mTicket.getChangeReason()));
        }

        listImage = multiuseLayout.findViewById(R.id.list_image);
        listImage.setVisibility(View.GONE);

        // The timing reason row appears only for "Expedited", matched ignoring case.
        if ("Expedited".equalsIgnoreCase(mTicket.getTiming())) {
            multiuseLayout = (ViewGroup)getView().findViewById(R.id.timingReasonLayout);
            multiuseLayout.setVisibility(View.VISIBLE);
            title = (TextView)multiuseLayout.findViewById(R.id.title);
            title.setText(R.string.label_timing_reason);
            description = (TextView)multiuseLayout.findViewById(R.id.description);

            if (!TicketHelper.isNotPrintable(mTicket.getTimingReason())) {
                description.setText(MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(mTicketType)
                        .getTimingReasons(), mTicket.getTimingReason()));
            }

            listImage = multiuseLayout.findViewById(R.id.list_image);
            listImage.setVisibility(View.GONE);
        }

        // A null timing matches none of the three excluded values, so the target date row is still
        // considered.
        if (!"Emergency".equalsIgnoreCase(mTicket.getTiming())
                && !"No Impact".equalsIgnoreCase(mTicket.getTiming()) && !"Latent".equalsIgnoreCase(mTicket.getTiming())) {
            multiuseLayout = (ViewGroup)getView().findViewById(R.id.targetDateLayout);
            title = (TextView) multiuseLayout.findViewById(R.id.title);
            title.setText(R.string.target_date);
            description = (TextView) multiuseLayout.findViewById(R.id.description);

            // DateFormat.format accepts a Number as epoch milliseconds; a missing or non-positive
            // target date hides the row.
            if (mTicket.getTargetDate() != null && mTicket.getTargetDate() > 0) {
                description.setText(format.format(mTicket.getTargetDate()));
                multiuseLayout.setVisibility(View.VISIBLE);
            }
            else {
                multiuseLayout.setVisibility(View.GONE);
            }

            listImage = multiuseLayout.findViewById(R.id.list_image);
            listImage.setVisibility(View.GONE);
        }

        populateImpactedAreas();

        Person requestedFor = mTicket.getCustomer();
        ViewGroup requestorLayout = (ViewGroup)UiHelpers.setVisibilityAndFind(this,
                R.id.requestedForLayout, View.VISIBLE, R.id.requestedForLayout);

        title = (TextView)requestorLayout.findViewById(R.id.title);

        title.setText(R.string.requested_for);
        description = (TextView)requestorLayout.findViewById(R.id.description);
        FontIconTextView thumbnailIconView = (FontIconTextView) requestorLayout.findViewById(R.id.list_image);
        TextView vipFlag = (TextView) requestorLayout.findViewById(R.id.vipFlag);

        // A non-null customer whose full name is not printable matches neither branch, so the row
        // keeps its previous text, icon and VIP flag.
        if (requestedFor == null) {
            description.setText(R.string.label_none_set);
            thumbnailIconView.setIcon(R.string.ic_question_circle);
            vipFlag.setVisibility(View.GONE);
        } else if (!TicketHelper.isNotPrintable(requestedFor.getFullName())) {
            description.setText(requestedFor.getFullName());
            if (requestedFor.getThumbnail() != null) {
                thumbnailIconView.setIcon(requestedFor.getThumbnail());
            } else {
                thumbnailIconView.setIcon(R.string.ic_user_circle);
            }
            if (requestedFor.getIsVIP()) {
                vipFlag.setVisibility(View.VISIBLE);
            } else {
                vipFlag.setVisibility(View.GONE);
            }

            // Uses the same id fallback as the assignee row, login id, then person id, then an
            // empty string, so the span always receives a non-null id.
            String loginid = requestedFor.getLoginId();
            if (TextUtils.isEmpty(loginid)){
                loginid = requestedFor.getPersonId();
            }
            if (loginid == null) {
                loginid = "";
            }
            //@Mentions
            UserMentionSpan userMentionSpan = new UserMentionSpan(getActivity(), loginid);
            int start = 0;
            int end = description.getText().length();
            TicketTextHelper.applyClickableSpan(description, start, end, userMentionSpan);
            View personActionListRow = requestorLayout.findViewById(R.id.person_action_list_row);
            if ("release".equals(mTicketType)) {
                personActionListRow.setVisibility(View.INVISIBLE);
            } else {
                personActionListRow.setVisibility(View.VISIBLE);
                personActionListRow.setOnClickListener(v -> {
                    EmailObject personIdObject = new EmailObject();
                    personIdObject.setPerson(requestedFor);
                    personIdObject.setTicket(mTicket);
                    personIdObject.setTicketType(mTicketType);

                    PhonePickerFragment
                            .newInstance(personIdObject)
                            .show(getFragmentManager(), PhonePickerFragment.CLASS_NAME);
                });
            }
        }
    }

    /**
     * The ticket status changed
     *
     * @param status the new status
     */
    @Override
    public void setStatus(Status status) {
        // Ignores the call until a status, a ticket and the SLA bar all exist; otherwise it stores
        // the status and rebinds the bar so its display follows the change.
        if (status == null || mTicket == null || slaBar == null)
            return;
        mTicket.setStatus(status);
        slaBar.bindTicket(mTicket, mTicketType);
    }

    /**
     * Passes the ticket when save is true and null otherwise; it requires the host listener to be
     * set.
     */
    public static void notifyHost(TicketDetailFragment holder, boolean save) {
        holder.mHostListener.onTicketSelected(save ? holder.mTicket : null);
    }

    public static void handleApprovals(TicketDetailFragment holder, ApprovalResponse result) {
        holder.showApprovalBanner(result);
    }

    /**
     * Adds an approval banner only when the ticket is in approval and the response has summaries.
     * circlesAdapter is created only for change, release and sberequest tickets.
     */
    public final void showApprovalBanner(ApprovalResponse result) {
        if (result == null || mTicket.isInApproval() == false || result.getApprovalSummaries() == null)
            return;

        Bundle args = new Bundle();
        args.putString("extraType", mTicketType);
        args.putString("extraId", mTicketId);
        IntentDataHelper.put(args, mTicket, "extraTicket");
        args.putSerializable("extraParams", result);
        args.putString("TicketBannerContentFragment.Alert.Type", "approval");
        FragmentTabInfo info = new FragmentTabInfo(
                TicketBannerContentFragment.class, args);
        circlesAdapter.addItem(info);
        // The indicator becomes visible only once two or more banners exist, since a single page
        // needs no dots.
        if (circlesAdapter.getCount() > 1) {
            ((View) circlesIndicator).setVisibility(View.VISIBLE);
            circlesIndicator.notifyDataSetChanged();
        }
    }

    public static void handleCollisions(TicketDetailFragment holder, Collision[] collisions) {
        holder.showCollisions(collisions);
    }

    /**
     * One collision banner covers the whole array. The loop stops at the first entry with active
     * collisions: with three entries where the second is active, it stops there, and the banner
     * still receives all three.
     */
    public final void showCollisions(Collision[] collisions) {
        if (collisions == null || collisions.length <= 0) {
            return;
        }
        boolean activeCollision = false;
        for (Collision col : collisions) {
            activeCollision = col.hasActiveCollisions();
            if (activeCollision) {
                break;
            }
        }

        if (activeCollision) {
            Bundle args = new Bundle();
            args.putString("extraType", mTicketType);
            args.putString("extraId", mTicketId);
            IntentDataHelper.put(args, mTicket, "extraTicket");
            args.putSerializable("extraParams", collisions);
            args.putString("TicketBannerContentFragment.Alert.Type", "collision");
            FragmentTabInfo info = new FragmentTabInfo(
                    TicketBannerContentFragment.class, args);
            circlesAdapter.addItem(info);

            if (circlesAdapter.getCount() > 1) {
                ((View) circlesIndicator).setVisibility(View.VISIBLE);
                circlesIndicator.notifyDataSetChanged();
            }
        }
    }

    /**
     * A reload only restarts the banners and their requests through hideProgress; it does not
     * reload the ticket itself.
     */
    @Override
    public void reload() {

        hideProgress();
    }

    /**
     * Refreshing is a no-op in this view.
     */
    @Override
    public void refresh() {

    }

    /**
     * Progress is shown by progressToggle instead, so this callback does nothing.
     */
    @Override
    public void showProgress() {

    }

    /**
     * Each call starts the banner set from empty: the old banner fragments are removed from the
     * nested manager, a fresh adapter is set, and then approvals, collisions (except for release
     * and sberequest) and the impact job are requested again.
     */
    @Override
    public void hideProgress() {

        if(circlesAdapter != null) {
            // rebuild the banner pager with a fresh adapter
            ((View) circlesIndicator).setVisibility(View.GONE);
            circlesAdapter.removeBannerFragments(getNestedManager());
            circlesAdapter = new BannerPagerAdapter(getNestedManager(), new ArrayList<>());
            circlesPager.setAdapter(circlesAdapter);
        }

        loadApprovals();
        if(!TextUtils.isEmpty(mTicketType) &&
                !mTicketType.equalsIgnoreCase(TicketType.RELEASE.getRaw())
                && !mTicketType.equalsIgnoreCase(TicketType.SBE_REQUEST.getRaw())) {
            // not for releases and SBE requests
            loadCollisions();
        }
        loadImpactJob();
    }

    @Override
    public void setTitle(String displayId) {
        // getTicketId below returns this display id, not mTicketId.
        mDisplayId = displayId;
    }

    @Override
    public String getTicketId() {
        return mDisplayId;
    }

    /**
     * Expression entries and results are not used by this view, so both callbacks are empty.
     */
    @Override
    public void setExpressionEntries(List<ExpressionEntry> change, boolean save) {
    }

    @Override
    public void showResult(int resultCode, String msg, boolean save) {
    }

    /**
     * Adds an impact-analysis banner carrying the job status message, then lets the adapter update
     * its impact analysis page from this fragment.
     */
    @Override
    public void showMessage(String message) {

        Bundle args = new Bundle();
        args.putString("extraType", mTicketType);
        args.putString("extraId", mTicketId);
        IntentDataHelper.put(args, mTicket, "extraTicket");
        args.putString("TicketBannerContentFragment.Alert.Type", "impact analysis");
        args.putString("impact job status", message);
        FragmentTabInfo info = new FragmentTabInfo(TicketBannerContentFragment.class, args);

        circlesAdapter.addItem(info);
        circlesAdapter.updateImpactAnalysis(this);

        if (circlesAdapter.getCount() > 1) {
            ((View) circlesIndicator).setVisibility(View.VISIBLE);
            circlesIndicator.notifyDataSetChanged();
        }
    }

    /*
    Method to Populate Business Justification
   */
    public final void populateBusinessJustification(ViewGroup layout) {
        ViewGroup descriptionSection = (ViewGroup) layout.findViewById(R.id.layout2);
        descriptionSection.setVisibility(View.VISIBLE);
        View listImage = descriptionSection.findViewById(R.id.list_image);
        listImage.setVisibility(View.GONE);
        TextView business_justificationText = (TextView) descriptionSection.findViewById(R.id.title);
        TextView business_justification = (TextView) descriptionSection.findViewById(R.id.description);
        business_justificationText.setText(R.string.label_business_justification);

        if (!TicketHelper.isNotPrintable(mTicket.getBusinessJustification())) {
            business_justification.setText(MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(mTicketType)
                    .getBusinessJustifications(), mTicket.getBusinessJustification()));

        } else {
            business_justification.setText(R.string.empty_string);
            business_justification.setTextAppearance(getActivity(), R.style.DescriptionTextView);
        }
    }

    /*
        Methods to Populate  Release Fields
    */

    public final void populateReleaseType(ViewGroup layout) {
        layout.setVisibility(View.VISIBLE);
        ViewGroup descriptionSection = (ViewGroup) layout.findViewById(R.id.layout4);
        descriptionSection.setVisibility(View.VISIBLE);

        View listImage = descriptionSection.findViewById(R.id.list_image);
        listImage.setVisibility(View.GONE);
        TextView titleView = (TextView) descriptionSection.findViewById(R.id.title);

        TextView valueView = (TextView) descriptionSection.findViewById(R.id.description);
        titleView.setText(R.string.release_type);

        if (!TicketHelper.isNotPrintable(mTicket.getReleaseType())) {
            valueView.setText(MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(mTicketType)
                    .getTypes(), mTicket.getReleaseType()));

        } else {
            valueView.setText(R.string.empty_string);
            valueView.setTextAppearance(getActivity(), R.style.DescriptionTextView);
        }
    }

    /*
 Methods to Populate  Problem Investigation  Fields
  */

    public final void populateInvestigationDriver(ViewGroup layout) {
        ViewGroup descriptionSection = (ViewGroup) layout.findViewById(R.id.layout4);
        descriptionSection.setVisibility(View.VISIBLE);
        View listImage = descriptionSection.findViewById(R.id.list_image);
        listImage.setVisibility(View.GONE);
        TextView titleView = (TextView) descriptionSection.findViewById(R.id.title);
        TextView valueView = (TextView) descriptionSection.findViewById(R.id.description);
        titleView.setText(R.string.investigation_driver);

        if (!TicketHelper.isNotPrintable(mTicket.getInvestigationDriver())) {
            valueView.setText(MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(mTicketType)
                    .getInvestigationDrivers(), mTicket.getInvestigationDriver()));

        } else {
            valueView.setText(R.string.empty_string);
            valueView.setTextAppearance(getActivity(), R.style.DescriptionTextView);
        }
    }

    /*
  Methods to populate CompanyName
*/
    public final void populateCompany(ViewGroup layout) {
        ViewGroup descriptionSection = (ViewGroup) layout.findViewById(R.id.layout5);
        descriptionSection.setVisibility(View.VISIBLE);
        View listImage = descriptionSection.findViewById(R.id.list_image);
        listImage.setVisibility(View.GONE);
        TextView titleView = (TextView) descriptionSection.findViewById(R.id.title);
        TextView valueView = (TextView) descriptionSection.findViewById(R.id.description);
        titleView.setText(R.string.company);

        if (mTicket.getCompany() != null && !TicketHelper.isNotPrintable(mTicket.getCompany().getName())) {
            valueView.setText(mTicket.getCompany().getName());
        } else {
            valueView.setText(R.string.empty_string);
            valueView.setTextAppearance(getActivity(), R.style.DescriptionTextView);
        }

    }

    /*
  Methods to populate View AccessLevel
*/
    public final void populateViewAccess(ViewGroup layout) {
        ViewGroup descriptionSection = (ViewGroup) layout.findViewById(R.id.layout6);
        descriptionSection.setVisibility(View.VISIBLE);
        View listImage = descriptionSection.findViewById(R.id.list_image);
        listImage.setVisibility(View.GONE);
        TextView titleView = (TextView) descriptionSection.findViewById(R.id.title);
        TextView valueView = (TextView) descriptionSection.findViewById(R.id.description);
        titleView.setText(R.string.view_access);

        if (mTicket.getViewAccess() != null && !TicketHelper.isNotPrintable(mTicket.getViewAccess())) {
            valueView.setText(MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(mTicketType)
                    .getViewAccesses(), mTicket.getViewAccess()));
        } else {
            valueView.setText(R.string.empty_string);
            valueView.setTextAppearance(getActivity(), R.style.DescriptionTextView);
        }
    }

    /*
    Methods to populate Root Cause Workaround Resolution
  */
    public final void populateRootCause(ViewGroup moredetailsLayout) {
        moredetailsLayout.setVisibility(View.VISIBLE);
        ViewGroup descriptionSection = (ViewGroup) moredetailsLayout.findViewById(R.id.layout1);

        View listImage = descriptionSection.findViewById(R.id.list_image);
        listImage.setVisibility(View.GONE);
        TextView rootCauseTitle = (TextView) descriptionSection.findViewById(R.id.title);
        TextView rootCauseValue = (TextView) descriptionSection.findViewById(R.id.description);
        rootCauseTitle.setText(R.string.rootcause);

        if (!TicketHelper.isNotPrintable(mTicket.getRootCause())) {
            rootCauseValue.setText(mTicket.getRootCause());
        } else {
            rootCauseValue.setText(R.string.empty_string);
            rootCauseValue.setTextAppearance(getActivity(), R.style.DescriptionTextView);
        }

        /*-------------WorkAround------------( /*-- Layout 2 --*/

        descriptionSection = (ViewGroup) moredetailsLayout.findViewById(R.id.layout2);
        listImage = descriptionSection.findViewById(R.id.list_image);
        listImage.setVisibility(View.GONE);
        TextView workaroundTitle = (TextView) descriptionSection.findViewById(R.id.title);
        TextView workaroundValue = (TextView) descriptionSection.findViewById(R.id.description);
        workaroundTitle.setText(R.string.workaround);

        if (!TicketHelper.isNotPrintable(mTicket.getWorkaround())) {
            workaroundValue.setText(mTicket.getWorkaround());
        } else {
            workaroundValue.setText(R.string.empty_string);
            workaroundValue.setTextAppearance(getActivity(), R.style.DescriptionTextView);
        }

        /*-------------Resolution------------( --Layout 3 --*/

        descriptionSection = (ViewGroup) moredetailsLayout.findViewById(R.id.layout3);
        descriptionSection.setVisibility(View.VISIBLE);
        listImage = descriptionSection.findViewById(R.id.list_image);
        listImage.setVisibility(View.GONE);
        TextView resolutionTitle = (TextView) descriptionSection.findViewById(R.id.title);
        TextView resolutionValue = (TextView) descriptionSection.findViewById(R.id.description);
        resolutionTitle.setText(R.string.resolution);

        if (!TicketHelper.isNotPrintable(mTicket.getResolution())) {
            resolutionValue.setText(mTicket.getResolution());
        } else {
            resolutionValue.setText(R.string.empty_string);
            resolutionValue.setTextAppearance(getActivity(), R.style.DescriptionTextView);
        }

    }

    /**
     * Title depends on type (release, change or generic). The value falls back in order: location
     * name, site group, region, the location's company name, then the ticket's company. For
     * example, an unprintable name with site group "G" shows "G".
     */
    public final void populateLocationField(ViewGroup layout, int layoutNumber) {
        // layoutNumber == 3 selects layout3. Any other value selects layout2.
        ViewGroup descriptionSection = (ViewGroup) layout.findViewById(layoutNumber == 3 ? R.id.layout3 : R.id.layout2);
        descriptionSection.setVisibility(View.VISIBLE);
        View listImage = descriptionSection.findViewById(R.id.list_image);
        listImage.setVisibility(View.GONE);
        TextView titleView = (TextView) descriptionSection.findViewById(R.id.title);
        TextView valueView = (TextView) descriptionSection.findViewById(R.id.description);

        if ("release".equals(mTicketType)) {
            titleView.setText(R.string.release_location);
        }
        else if ("change".equals(mTicketType)) {
            titleView.setText(R.string.change_location);
        }
        else {
            titleView.setText(R.string.location);
        }

        if (mTicket.getLocation() != null && !TicketHelper.isNotPrintable(mTicket.getLocation().getName())) {
            valueView.setText(mTicket.getLocation().getName());
        } else if (mTicket.getLocation() != null && !TicketHelper.isNotPrintable(mTicket.getLocation().getSiteGroup())) {
            valueView.setText(mTicket.getLocation().getSiteGroup());
        } else if (mTicket.getLocation() != null && !TicketHelper.isNotPrintable(mTicket.getLocation().getRegion())) {
            valueView.setText(mTicket.getLocation().getRegion());
        } else if (mTicket.getLocation() != null && !TicketHelper.isNotPrintable(mTicket.getLocation().getCompanyName())) {
            valueView.setText(mTicket.getLocation().getCompanyName());
        } else if (mTicket.getCompany() != null && !TicketHelper.isNotPrintable(mTicket.getCompany().getName()))  {
            valueView.setText(mTicket.getCompany().getName());
        } else {
            valueView.setText(R.string.empty_string);
            valueView.setTextAppearance(getActivity(), R.style.DescriptionTextView);
        }
    }

    /**
     * Adds a label and value row for each metadata category that is not skipped, and caches the
     * metadata under "<type>_<name>". It returns true only if some matching categorization had
     * non-empty tiers; after an exception it returns what was found so far.
     */
    public final boolean populateCategorizationTiers(List<Categorization> categorizations, List<CategoryMetaData> category, LinearLayout categorizationLayout, boolean showOnlyResolutionCategories) {
        boolean hasTiers = false;
        if(category == null || categorizations == null)
            return false;
        try {

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (CategoryMetaData categoryMetaData : category) {

                Status status = mTicket.getStatus();
                // Unless the ticket is resolved or closed, show only the resolution categories

                if(showOnlyResolutionCategories && status != null && !(TextUtils.equals(status.getValue(), TicketStatus.RESOLVED.getRaw())
                        || TextUtils.equals(status.getValue(), TicketStatus.CLOSED.getRaw())) &&
                        !categoryMetaData.getName().equals("resolutionProduct") && !categoryMetaData.getName().equals("resolution")){
                    continue;
                }


                String key = mTicketType + "_" + categoryMetaData.getName();
                MetadataRepository.categoryCache.put(key, categoryMetaData);

                String stringVal = null;
                // Only the first categorization with the same name is used; its tiers are joined
                // through the cached metadata key.
                for (Categorization cat : categorizations) {
                    if (cat.getName().equals(categoryMetaData.getName())) {
                        Map tiers = cat.getTiers();
                        if (tiers != null && tiers.size() > 0) {
                            hasTiers = true;
                            stringVal = MetadataRepository.joinTierValuesByKey(key, tiers);
                        }
                        break;
                    }
                }

                RelativeLayout categorization = (RelativeLayout) inflater
                        .inflate(R.layout.text_field_label_value_layout, null);

                ((TextView) categorization.findViewById(R.id.labelTextView)).setText(categoryMetaData.getLabel());

                // Categories with no matching tiers still get a row, with an empty value.
                if(stringVal != null){
                    ((TextView) categorization.findViewById(R.id.valueTextView)).setText(stringVal);
                }
                categorizationLayout.addView(categorization);
            }
        } catch (Exception e) {
            if(SmartItUtils.loggingEnabled)
                UiHelpers.logError(new StringBuilder(), CLASS_NAME, " populateCategorization", SmartItUtils.logger, e);
        }
        return hasTiers;
    }

    @Override
    public void onRelationSelected(Relation relation) {
        // Needs saveButton, so it must run after onCreateView.
        mRelation = relation;

        updateRelationButton();
    }

    /**
     * Shows the customer's site name and address, and wires map geocoding and directions; a site
     * without an address hides both the map area and the address area.
     */
    public void populateCustomerSite(Site site) {
        if (getView() == null)
            return;
        try {
            if(site != null && site.getAddress()!=null) {
                TextView contactSiteNameTextview = (TextView) getView().findViewById(R.id.contact_site_name);
                TextView contactSiteTitleTextview = (TextView) getView().findViewById(R.id.contact_site_name_title);
                contactSiteNameTextview.setText(site.getName());
                contactSiteNameTextview.setVisibility(View.VISIBLE);
                contactSiteTitleTextview.setVisibility(View.VISIBLE);

                getView().findViewById(R.id.main_content).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.customerAddrLinearLayout).setVisibility(View.VISIBLE);

                TextView addressTextView = (TextView) getView().findViewById(R.id.addressTextView);
                String address = site.getAddress().getAddress();
                // When the address object has no preformatted text, MapHelper formats one from its
                // parts.
                if (address == null) {
                    address = MapHelper.formatAddress(site.getAddress());
                }
                addressTextView.setText(address);
                if (mMapFragment != null) {
                    mMapFragment.geocodeAddress(address);
                    // The directions link reads the address view's current text when tapped, not
                    // the value captured here.
                    getView().findViewById(R.id.getDirectionTextView).setOnClickListener(view -> {
                        MapHelper.openDirections(getActivity(), addressTextView.getText().toString());
                    });
                }
            }else {
                getView().findViewById(R.id.main_content).setVisibility(View.GONE);
                getView().findViewById(R.id.customerAddrLinearLayout).setVisibility(View.GONE);
            }
        }catch (Exception e){
            if(SmartItUtils.loggingEnabled)
                UiHelpers.logError(new StringBuilder(), CLASS_NAME, " populateCustomerSite", SmartItUtils.logger, e);
        }
    }

    /**
     * A person counts as valid when non-null; for sberequest the full name must also be non-null.
     * For example, an sberequest contact with only a login id is rejected, while the same person
     * on an incident is accepted.
     */
    public final boolean isValidPerson(Person person){
        return (person != null) &&
                (!"sberequest".equalsIgnoreCase(mTicketType)
                        || person.getFullName() != null);
    }

    /**
     * Fills layout2 with the causal CI, but only for incident, problem and knownerror; every other
     * type hides the slot.
     */
    public final void populateCausalCI(ViewGroup layout) {
        ViewGroup affectedAssetSection = (ViewGroup) layout.findViewById(R.id.layout2);

        if (!"incident".equals(mTicketType) &&
                !"problem".equals(mTicketType) &&
                !"knownerror".equals(mTicketType)) {
            affectedAssetSection.setVisibility(View.GONE);
        } else {
            TextView affectedAssetText = (TextView) affectedAssetSection.findViewById(R.id.title);
            TextView affectedAsset = (TextView) affectedAssetSection.findViewById(R.id.description);
            affectedAssetText.setText(R.string.affectedAsset);

            final AssetItemObject impactedService = mTicket.getCausalCI();
            if (impactedService == null || impactedService.getName() == null) {
                affectedAsset.setText(R.string.empty_string);
                affectedAsset.setTextAppearance(getActivity(), R.style.DescriptionTextView);
            } else {
                affectedAsset.setText(impactedService.getName());
                affectedAsset.setTextColor(getResources().getColor(R.color.blue_regular));
                // The link opens the asset profile only when both the reconciliation id and the
                // class id are printable; otherwise the tap does nothing.
                affectedAsset.setOnClickListener(v -> {
                    if (!TicketHelper.isNotPrintable(impactedService.getReconciliationId()) && !TicketHelper.isNotPrintable(impactedService.getClassId())) {
                        Intent intent = new Intent(getActivity(), AssetProfileActivity.class);
                        intent.putExtra("extraId", impactedService.getReconciliationId());
                        intent.putExtra("extraType", "asset");
                        intent.putExtra("classId", impactedService.getClassId());
                        startActivity(intent);
                    }
                });
            }
            
            FontIconTextView assetIcon = (FontIconTextView) affectedAssetSection.findViewById(R.id.list_image);
            assetIcon.setIcon(null);
        }
    }

    /**
     * Fills layout1 with the affected service as a teal link to the asset profile, using the same
     * two-id check; activity hides the slot.
     */
    public final void populateImpactedService(ViewGroup layout){
        ViewGroup impactedSection = (ViewGroup) layout.findViewById(R.id.layout1);
        TextView impactedTextView = (TextView) impactedSection.findViewById(R.id.title);
        TextView affectedService = (TextView) impactedSection.findViewById(R.id.description);

        if ("activity".equals(mTicketType)) {
            impactedSection.setVisibility(View.GONE);
        }
        else {
            impactedTextView.setText(R.string.affected_service);

            final AssetItemObject impactedService = (AssetItemObject)mTicket.getImpactedService();
            if (impactedService == null || impactedService.getName() == null) {
                affectedService.setText(R.string.empty_string);
                affectedService.setTextAppearance(getActivity(), R.style.DescriptionTextView);
            } else {
                affectedService.setText(impactedService.getName());
                affectedService.setTextColor(getResources().getColor(R.color.teal_regular));
                affectedService.setOnClickListener(v -> {
                    if (!TicketHelper.isNotPrintable(impactedService.getReconciliationId()) && !TicketHelper.isNotPrintable(impactedService.getClassId())) {
                        final Intent intent = new Intent(getActivity(), AssetProfileActivity.class);
                        intent.putExtra("extraId", impactedService.getReconciliationId());
                        intent.putExtra("extraType", "asset");
                        intent.putExtra("classId", impactedService.getClassId());
                        startActivity(intent);
                    }
                });
            }

            FontIconTextView assetIcon = (FontIconTextView) impactedSection.findViewById(R.id.list_image);
            assetIcon.setIcon(null);
        }
    }

    /**
     * For workorder and task, each of the four dates gets its own row, two in the scheduled block
     * and two in the actual block, with "none set" for any missing date.
     */
    public final void populateScheduledDates(SimpleDateFormat format, ViewGroup scheduledDatesLayout, ViewGroup actualDatesLayout) {
        ViewGroup item = (ViewGroup) scheduledDatesLayout.findViewById(R.id.layout1);
        item.setVisibility(View.VISIBLE);
        TextView title = (TextView) item.findViewById(R.id.title);
        title.setText(R.string.label_scheduled_star_date);
        TextView date = (TextView) item.findViewById(R.id.description);

        if (null == mTicket.getScheduledStartDate()) {
            date.setText(R.string.label_none_set);
        }
        else {
            date.setText(format.format(mTicket.getScheduledStartDate()));
        }
        View listImage = item.findViewById(R.id.list_image);
        listImage.setVisibility(View.GONE);

        item = (ViewGroup) scheduledDatesLayout.findViewById(R.id.layout2);
        item.setVisibility(View.VISIBLE);
        title = (TextView) item.findViewById(R.id.title);
        title.setText(R.string.label_scheduled_end_date);
        date = (TextView) item.findViewById(R.id.description);
        
        if (null == mTicket.getScheduledEndDate()) {
            date.setText(R.string.label_none_set);
        }
        else {
            date.setText(format.format(mTicket.getScheduledEndDate()));
        }
        listImage = item.findViewById(R.id.list_image);
        listImage.setVisibility(View.GONE);
        scheduledDatesLayout.setVisibility(View.VISIBLE);

        item = (ViewGroup) actualDatesLayout.findViewById(R.id.layout1);
        item.setVisibility(View.VISIBLE);
        title = (TextView) item.findViewById(R.id.title);
        title.setText(R.string.label_actual_start_date);
        date = (TextView) item.findViewById(R.id.description);

        if (null == mTicket.getActualStartDate()) {
            date.setText(R.string.label_none_set);
        }
        else {
            date.setText(format.format(mTicket.getActualStartDate()));
        }
        listImage = item.findViewById(R.id.list_image);
        listImage.setVisibility(View.GONE);

        item = (ViewGroup) actualDatesLayout.findViewById(R.id.layout2);
        item.setVisibility(View.VISIBLE);
        title = (TextView) item.findViewById(R.id.title);
        title.setText(R.string.label_actual_end_date);
        date = (TextView) item.findViewById(R.id.description);
        
        if (null == mTicket.getActualEndDate()) {
            date.setText(R.string.label_none_set);
        }
        else {
            date.setText(format.format(mTicket.getActualEndDate()));
        }
        listImage = item.findViewById(R.id.list_image);
        listImage.setVisibility(View.GONE);
        actualDatesLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Used for activity; writes the same scheduled and actual ranges as populateChangeDates into
     * the change dates block.
     */
    public final void populateActualDates(SimpleDateFormat format) {
        if (getView() == null)
            return;

        ViewGroup changeDatesLayout = (ViewGroup)getView().findViewById(R.id.changeDatesLayout);

        ViewGroup layout1 = (ViewGroup)changeDatesLayout.findViewById(R.id.layout1);
        layout1.setVisibility(View.VISIBLE);
        TextView title = (TextView)layout1.findViewById(R.id.title);
        title.setText(R.string.label_scheduled_dates);
        TextView date = (TextView)layout1.findViewById(R.id.description);

        if (null == mTicket.getScheduledStartDate() && null == mTicket.getScheduledEndDate()) {
            date.setText(R.string.label_none_set);
        }
        else {
            date.setText(
                (mTicket.getScheduledStartDate() == null ? "" : format.format(mTicket.getScheduledStartDate())) + " - " +
                    (mTicket.getScheduledEndDate() == null ? "" : format.format(mTicket.getScheduledEndDate()))
            );
        }

        View listImage = layout1.findViewById(R.id.list_image);
        listImage.setVisibility(View.GONE);

        layout1 = (ViewGroup)changeDatesLayout.findViewById(R.id.layout2);
        layout1.setVisibility(View.VISIBLE);
        title = (TextView)layout1.findViewById(R.id.title);
        title.setText(R.string.label_actual_dates);
        date = (TextView) layout1.findViewById(R.id.description);

        if (null == mTicket.getActualStartDate() && null == mTicket.getActualEndDate()) {
            date.setText(R.string.label_none_set);
        }
        else {
            date.setText(
                (mTicket.getActualStartDate() == null ? "" : format.format(mTicket.getActualStartDate())) + " - " +
                    (mTicket.getActualEndDate() == null ? "" : format.format(mTicket.getActualEndDate()))
            );
        }

        listImage = layout1.findViewById(R.id.list_image);
        listImage.setVisibility(View.GONE);
        changeDatesLayout.setVisibility(View.VISIBLE);
    }

    /**
     * All work runs as a queued action gated by ServiceReadyPredicate, so a ticket delivered
     * before the view exists is rendered only once the service is bound and a view is present.
     */
    @Override
    public void setTicket(final TicketItem ticket) {
        taskQueue.pendingActions.add(new PendingActionQueue.PendingAction(new ServiceReadyPredicate(), () -> {
            // A reload that comes back without an approval process name keeps the previous one: an
            // old name "P" with a new empty name gives the new ticket "P".
            if (mTicket != null && !TextUtils.isEmpty(mTicket.getApprovalProcessName()) &&
                ticket != null && TextUtils.isEmpty(ticket.getApprovalProcessName())) {
                ticket.setApprovalProcessName(mTicket.getApprovalProcessName());
            }
            mTicket = ticket;

            // Ends any pull-to-refresh spinner and shows content, whether or not a ticket arrived.
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }

            progressToggle.setState(ProgressShowToggle.State.CONTENT);

            // For resources link
            if (getActivity().getIntent().getBooleanExtra("EXTRA_FROM_RESOURCES_COMMON", false)) {
                saveButton.setVisibility(View.VISIBLE);
                saveButton.setOnClickListener(v -> {
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_TICKET_SAVED", (Parcelable) mTicket);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                });
            } else {
                // In preview with a relation, save adds the relation while its type is null and
                // removes it otherwise.
                if (mIsPreview && mRelation != null) {
                    saveButton.setVisibility(View.VISIBLE);
                    saveButton.setOnClickListener(v -> {
                        if (mRelation.getRelationshipType() == null) {
                            addRelation();
                        } else {
                            removeRelation();
                        }
                    });
                }
            }

            if(SmartItUtils.loggingEnabled)
                SmartItUtils.logger.info("{} setupFullDetailsButton mTicketId={}", CLASS_NAME, mTicketId);
            if (mIsPreview && null != mTicket) {
                fullDetailsButton.setVisibility(View.VISIBLE);
                // The full-details screen is built from the ticket type and receives the relation
                // and parent id, so relation editing stays possible there.
                fullDetailsButton.setOnClickListener(v -> {
                    TicketType ticketType = TicketType.fromRaw(mTicketType);
                    Bundle bundle = new Bundle();
                    bundle.putString("extraId", mTicketId);
                    bundle.putString("extraType", ticketType.getRaw());
                    if (TicketType.ASSET == ticketType) {
                        bundle.putString("classId", null);
                    }
                    final Intent intent = ticketType.generateActivityIntent();
                    if (intent != null) {
                        intent.putExtras(bundle);
                        intent.putExtra("relation extra", (Parcelable) mRelation);
                        intent.putExtra("parent ticket id extra", parentTicketId);
                        startActivity(intent);
                    }
                });
            }
            if (mRelation != null)
                updateRelationButton();

            if (mTicket != null) {
                // From here on, mTicketId is the loaded ticket's own id, which later requests use.
                mTicketId = mTicket.getId();
                titleBar.setVisibility(View.VISIBLE);
                swipeRefresh.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);

                try {
                    if (mTicket != null && getView() != null) {
                        populateHeader();
                        populateRecordSummary();

                        //If the ticket has write permission for status, let the SLA bar change it
                        boolean canChangeStatus = AccessMapping.hasWritePermission(
                                mTicket.getAccessMappings(), AccessMappingId.STATUS);
                        // The SLA bar can change the status only when the host implements
                        // ValueListener and the ticket grants write permission on STATUS.
                        if (getActivity() instanceof ValueListener && canChangeStatus) {
                            slaBar.setStatusChangeAction((ValueListener) getActivity());
                        }

                        // Do not show categorization for activity
                        if ("activity".equals(mTicketType)) {
                            LinearLayout categorizationLayout = (LinearLayout) getView().findViewById(R.id.categorizationLayout);
                            categorizationLayout.setVisibility(View.GONE);
                        } else {
                            populateCategorization();
                        }

                        if(!"sberequest".equals(mTicketType)){
                            populateAssignee();
                        }

                        populateTaskJobDetails();

                        TextView cloudLayout = (TextView) getView().findViewById(R.id.multiSourceLayoutText);
                        // A new vendor-info helper is created on each render and bound to the
                        // multi-source text view.
                        multiCloudUtil = new MultiCloudTicketUtil(getActivity(), mTicketType, mTicket, mDataManager);
                        multiCloudUtil.bindVendorInfo(cloudLayout);

                        slaBar.bindTicket(mTicket, mTicketType);

                        if("task".equals(mTicketType)) {
                            populateParentHeader();
                        }

                        if ("activity".equals(mTicketType)) {
                            populateParentActivityHeader();
                        }

                        // These types have no customer panel, so both the customer panel and the
                        // contact row are hidden instead of being filled.
                        if("task".equals(mTicketType)
                                || "change".equals(mTicketType)
                                || "problem".equals(mTicketType)
                                || "knownerror".equals(mTicketType)
                                || "release".equals(mTicketType)
                                || "activity".equals(mTicketType)) {
                            getView().findViewById(R.id.customerPanelLayout).setVisibility(View.GONE);
                            getView().findViewById(R.id.contactMessageLayout).setVisibility(View.GONE);
                        } else {
                            populateCustomer();
                        }

                        String riskLevel = mTicket.getRiskLevel();
                        if (riskLevel != null) {
                            TicketMetadataItem riskLevelItem = MetadataRepository.findItemByName(MetadataRepository.getTicketMetadataByType(mTicketType)
                                    .getRiskLevels(), riskLevel);
                            // A color index of 0 leaves the current background in place; the label
                            // is written either way.
                            int riskColor = MetadataRepository.getIndexColor(riskLevelItem);
                            if(riskLevelText != null) {
                                if(riskColor != 0) {
                                    riskLevelText.setBackgroundResource(riskColor);
                                }
                                riskLevelText.setText(riskLevelItem.getLabel());
                            }
                            if (riskText != null) {
                                if(riskColor != 0) {
                                    riskText.setBackgroundResource(riskColor);
                                }
                                riskText.setText(riskLevelItem.getLabel());
                            }
                        }

                        // Custom and dynamic panels come last, so server-defined layouts are added
                        // after the built-in sections.
                        createCustomPanels();
                        createDynamicPanels();
                    }
                } catch (Exception e) {
                    if(SmartItUtils.loggingEnabled)
                        UiHelpers.logError(new StringBuilder(), CLASS_NAME, " populateView", SmartItUtils.logger, e);
                }

                // Attachments are requested for incident, workorder, task and similar types.
                // Change, release and sberequest go to hideProgress to start their banners.
                // Request and activity do neither: request fails the inner check and activity the
                // outer one.
                if (!"change".equalsIgnoreCase(mTicketType) &&
                        !"release".equalsIgnoreCase(mTicketType) &&
                        !"sberequest".equalsIgnoreCase(mTicketType)) {
                    if (!"activity".equals(mTicketType)) {
                        try {
                            if (!"request".equals(mTicketType) && !"sberequest".equals(mTicketType)) {
                                TicketRequest ticketRequest = new TicketRequest(mTicket.getId(), mTicketType);
                                attachmentInfoCall = mDataManager.getProvider().getAttachmentInfo(ticketRequest, new AttachmentsDataListener(this));
                            }
                        } catch (Exception e) {
                            if(SmartItUtils.loggingEnabled)
                                UiHelpers.logError(new StringBuilder(), CLASS_NAME, " loadAttachmentsInfo", SmartItUtils.logger, e);
                        }
                    }
                } else {
                    hideProgress();
                }

                // A non-preview screen reports the loaded ticket to the host; this requires
                // mHostListener to be set.
                if (!mIsPreview) {
                    mHostListener.onTicketSelected(mTicket);
                }
            } else {
                // A null ticket leaves only the "not found" text visible.
                progressToggle.setState(ProgressShowToggle.State.CONTENT);

                titleBar.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        }));
        // Tries the queue at once, so a ready fragment renders without waiting for another
        // lifecycle callback.
        taskQueue.runReadyActions();
    }
}
