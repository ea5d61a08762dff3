/*
 * Builds one banner card for a ticket or knowledge article screen, filling a shared layout
 * according to an alert type read from the fragment arguments: ticket approval, collisions, impact
 * analysis, article approval or flagged article, plus a separate disabled-collision-detection
 * notice. onCreate copies the arguments into fields, onActivityCreated creates and binds a
 * DataServiceConnection, and onCreateView inflates and fills the views and sets click handlers
 * that start other screens through the host activity. sendImpactCommand sends an impact analysis
 * command over the bound connection and keeps the returned job handle. onDestroyView unsubscribes
 * that handle and then unbinds. setRange shows a position counter when several banners are paged.
 */
package com.zaldetra.myitsm.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.ApprovalActionsActivity;
import com.zaldetra.myitsm.activities.ApproverListActivity;
import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.activities.customize.CustEditTicketActivity;
import com.zaldetra.myitsm.activities.details.TicketDetailActivity;
import com.zaldetra.myitsm.activities.edit.ChangeEditActivity;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.ApprovalSummary;
import com.zaldetra.myitsm.data.model.Collision;
import com.zaldetra.myitsm.data.model.KnowledgeArticle;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.ApprovalRequest;
import com.zaldetra.myitsm.data.model.request.ImpactJobRequest;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.ApprovalResponse;
import com.zaldetra.myitsm.data.model.response.ImpactJobResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.util.MyITSMConstants;

import app.callbacks.Reloadable;
import app.callbacks.ScrollListener;
import app.ui.listeners.CollisionClickListener;
import app.ui.listeners.TicketBannerImpactListener;
import app.util2.DataServiceConnection;

import java.util.ArrayList;

/**
 * Serves as a paged banner page, taking range updates through ScrollListener and binding notices
 * through DataServiceConnection.BindingCallback.
 */
public final class TicketBannerContentFragment extends BaseFragment implements ScrollListener, DataServiceConnection.BindingCallback {

    /**
     * These codes go to the host activity's startActivityForResult, so the results arrive in that
     * activity's onActivityResult and not in this fragment.
     */
    private static final int REQUEST_CODE_APPROVAL_ACTIONS = 54269;
    private static final int REQUEST_CODE_APPROVER_LIST = 50300;
    private static final int REQUEST_CODE_TAKE_ACTION = 50101;

    public String ticketId;
    public String ticketType;
    public TicketItem ticket;
    public KnowledgeArticle knowledgeArticle;
    /**
     * Holds an ApprovalResponse for the "approval" and "knowledge" types and a Collision[] for
     * "collision"; onCreateView casts it according to alertType.
     */
    public Object params;
    public String alertType;
    public TextView titleTextView;
    public TextView numberTextView;
    public TextView actionButton;
    public LinearLayout detailsLayout;
    public TextView statusTextView;
    public TextView detailsTextView;
    public TextView showDetailsView;
    public DataServiceConnection presenter;
    /**
     * Handle from the most recent impact command; each new command overwrites it, so onDestroyView
     * unsubscribes only the latest one.
     */
    public InProgress<ImpactJobResponse[]> impactJob;
    public Reloadable listener;
    public String impactJobStatus;

    /**
     * Number inserted into the disabled-collision message when isCollision is set.
     */
    public int disabledCisCount;

    // true when this banner shows the disabled collision detection notice
    public boolean isCollision;

    // Accessors used by the banner's click and job listeners
    public static String getTicketId(TicketBannerContentFragment fragment) {
        return fragment.ticketId;
    }

    public static String getTicketType(TicketBannerContentFragment fragment) {
        return fragment.ticketType;
    }

    public static TicketItem getTicket(TicketBannerContentFragment fragment) {
        return fragment.ticket;
    }

    public static Reloadable getReloadable(TicketBannerContentFragment fragment) {
        return fragment.listener;
    }

    /**
     * Creates the connection only once and binds only when it is not already bound, so running
     * this again reuses the existing connection instead of opening a second one.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (presenter == null) {
            presenter = new DataServiceConnection(getActivity(), this);
        }
        if (!presenter.isBound()) {
            presenter.bind();
        }
    }

    /**
     * With no arguments every field keeps its default (null, 0 or false), alertType matches no
     * branch in onCreateView, and the banner stays as inflated. A missing string key gives null,
     * and the int key gives 0.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            ticketId = args.getString("extraId");
            ticketType = args.getString("extraType");
            ticket = (TicketItem) IntentDataHelper.get(args, "extraTicket");
            knowledgeArticle = (KnowledgeArticle) args.getSerializable("EXTRA_KNOWLEDGE_ARTICLE");
            params = args.getSerializable("extraParams");
            alertType = args.getString("TicketBannerContentFragment.Alert.Type");
            impactJobStatus = args.getString("impact job status");
            disabledCisCount = args.getInt("disableCIsCount");
            isCollision = args.getBoolean("extraIsCollision", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The notice path returns before the shared views are looked up, so titleTextView and
        // numberTextView stay null and setRange does nothing for this banner.
        if (isCollision) {
            View alertBanner = inflater.inflate(R.layout.banner_disable_collision_detection, container, false);
            TextView disable_collision_textView = alertBanner.findViewById(R.id.disable_collision_textView);
            // The count is passed as text, so for example 3 fills the message's placeholder with
            // "3".
            String disable_message = getResources().getString(R.string.disable_collision_detection, String.valueOf(disabledCisCount));
            disable_collision_textView.setText(disable_message);
            return alertBanner;
        }
        View alertBanner = inflater.inflate(R.layout.ticket_banner_alert_layout, container, false);
        numberTextView = alertBanner.findViewById(R.id.bannerAlertNumberTextView);
        titleTextView = alertBanner.findViewById(R.id.bannerAlertTitleTextView);
        actionButton = alertBanner.findViewById(R.id.alertActionButton);
        detailsLayout = alertBanner.findViewById(R.id.alertDetailsLayout);
        statusTextView = alertBanner.findViewById(R.id.alertStatusTextView);
        detailsTextView = alertBanner.findViewById(R.id.alertDetailsTextView);
        showDetailsView = alertBanner.findViewById(R.id.showAlertDetailsView);
        // The chevron points left in right-to-left layouts and right otherwise, so it always
        // points toward the end of the reading direction.
        if (MyITSMApplication.instance.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            showDetailsView.setText(R.string.ic_angle_left);
        } else {
            showDetailsView.setText(R.string.ic_angle_right);
        }

        if ("approval".equals(alertType)) {

            ApprovalResponse approvalResponse = (ApprovalResponse) params;
            // When a response is present, ticket must be non-null because isInApproval is called
            // on it. With no response, or with a ticket outside approval, the banner keeps its
            // inflated content.
            if (approvalResponse == null || !ticket.isInApproval()) {
                return alertBanner;
            }
            // ticketType must be non-null. Any value other than "change", in any letter case, gets
            // the release label.
            String ticketTypeString = ticketType.equalsIgnoreCase("change") ? getString(R.string.change_request) : getString(R.string.release);
            String approvalReviewString = getString(R.string.approval_review, ticketTypeString);

            titleTextView.setText(approvalReviewString);

            final ArrayList<ApprovalRequest> approvalRequests =
                    SmartItUtils.buildApprovalRequests(approvalResponse, ticketType, ticketId);

            boolean isTicketPendingForLoggedUser = approvalResponse.isUserApprovalPending();

            // The action button appears only when the server reports that the logged-in user has a
            // pending approval and at least one request could be built for that user to act on.
            if (isTicketPendingForLoggedUser && approvalRequests != null && approvalRequests.size() > 0) {
                String approvalTitle = SmartItUtils.describeApprovers(approvalRequests, ticketType);
                titleTextView.setText(approvalTitle);
                titleTextView.setVisibility(View.VISIBLE);

                actionButton.setVisibility(View.VISIBLE);
                // The request list goes to the actions screen together with the verification flag
                // and process name, and the result goes back to the host activity under
                // REQUEST_CODE_APPROVAL_ACTIONS.
                actionButton.setOnClickListener(v -> {
                    Intent actionsIntent = new Intent(getActivity(), ApprovalActionsActivity.class);
                    actionsIntent.putExtra("extraParams", approvalRequests);
                    actionsIntent.putExtra("EXTRA_IS_VERIFICATION_REQUIRED", ticket.getIsPasswordEnabled());
                    actionsIntent.putExtra("EXTRA_APPROVAL_PROCESS_NAME", ticket.getApprovalProcessName());
                    actionsIntent.putExtra("extraType", ticketType);
                    getActivity().startActivityForResult(actionsIntent, REQUEST_CODE_APPROVAL_ACTIONS);
                });

            } else {
                titleTextView.setText(R.string.approval);
                actionButton.setVisibility(View.GONE);
            }

            // Stays true until some status or detail text is set. If it is still true at the end,
            // the whole details row is hidden.
            boolean textOrDataHidden = true;

            ApprovalSummary[] approvalSummaries = approvalResponse.getApprovalSummaries();

            // -1 means no summary status was mapped. It stays -1 when there are no summaries or
            // when the overall status is none of the four listed values.
            int matchedStatusResourceId = -1;
            if (approvalSummaries != null && approvalSummaries.length > 0) {

                // getOverallApprovalStatus must not return null here, since equals is called on
                // its result.
                ApprovalSummary.ApprovalStatus overallStatus = SmartItUtils.getOverallApprovalStatus(approvalSummaries);

                if (overallStatus.equals(ApprovalSummary.ApprovalStatus.APPROVED)) {
                    matchedStatusResourceId = R.string.change_approval_status_approved;
                } else if (overallStatus.equals(ApprovalSummary.ApprovalStatus.REJECTED)) {
                    matchedStatusResourceId = R.string.change_approval_status_rejected;
                } else if (overallStatus.equals(ApprovalSummary.ApprovalStatus.CANCELLED)) {
                    matchedStatusResourceId = R.string.change_approval_status_cancelled;
                } else if (overallStatus.equals(ApprovalSummary.ApprovalStatus.PENDING)) {
                    matchedStatusResourceId = R.string.change_approval_status_pending;
                }
            }

            if (matchedStatusResourceId != -1) {
                statusTextView.setText(matchedStatusResourceId);
                textOrDataHidden = false;
            } else {
                // This fallback runs only when no summary status was mapped. If any request has an
                // approver login other than the current user's, the status is hidden. For example,
                // with requests for [me, other], the second one sets the flag and the loop stops.
                boolean containsOtherUserRequests = false;
                if (approvalRequests != null) {
                    for (int index = 0; index < approvalRequests.size(); index++) {
                        ApprovalRequest nextRequest = approvalRequests.get(index);
                        String nextUserId = nextRequest.getApprover().getLoginId();
                        if (!nextUserId.equals(MyITSMApplication.settings.getLoginId())) {
                            containsOtherUserRequests = true;
                            break;
                        }
                    }
                }
                if (containsOtherUserRequests) {
                    statusTextView.setVisibility(View.GONE);
                } else {
                    // If every request belongs to the current user (or there are none) and nothing
                    // is pending for them, "pending" is shown. If an approval is pending for them,
                    // the inflated status text stays and the flag is not cleared.
                    if (!isTicketPendingForLoggedUser) {
                        statusTextView.setText(R.string.change_approval_status_pending);
                        textOrDataHidden = false;
                    }
                }
            }

            String approvalDetails = SmartItUtils.describeApprovals(approvalSummaries);
            if (approvalDetails != null && approvalDetails.length() > 0) {
                detailsTextView.setText(approvalDetails);
                textOrDataHidden = false;
            } else {
                detailsTextView.setVisibility(View.GONE);
            }

            // Hides the whole row when neither a status nor details were set, so no empty,
            // clickable row is shown.
            if (textOrDataHidden) {
                detailsLayout.setVisibility(View.GONE);
            } else {
                detailsLayout.setVisibility(View.VISIBLE);
                // Opens the approver list. When ticket is null, only the activity itself is
                // started, with no ticket extras.
                detailsLayout.setOnClickListener(v -> {
                    Intent approverIntent = new Intent(getActivity(), ApproverListActivity.class);
                    if (ticket != null) {
                        approverIntent.putExtra("ticket_type", ticketType);
                        approverIntent.putExtra("ticket_id", ticketId);
                        if (ticket.getStatus() != null) {
                            approverIntent.putExtra("ticket_status", ticket.getStatus().getValue());
                        }
                        if (ticket.getCompany() != null) {
                            approverIntent.putExtra("ticket_company", ticket.getCompany().getName());
                        }
                        boolean addApprover;
                        // Change and release tickets need write access to ADD_APPROVER and also to
                        // SUMMARY to allow adding approvers. Other types need only SUMMARY, which
                        // counts as writable by default.
                        if (ticketType.equalsIgnoreCase(TicketType.CHANGE.getRaw()) ||
                                ticketType.equalsIgnoreCase(TicketType.RELEASE.getRaw())) {
                            addApprover = AccessMapping.hasWritePermission(ticket.getAccessMappings(),
                                    AccessMappingId.ADD_APPROVER)
                                    && AccessMapping.hasWritePermissionDefaultYes(ticket.getAccessMappings(),
                                    AccessMappingId.SUMMARY);
                        } else {
                            addApprover = AccessMapping.hasWritePermissionDefaultYes(ticket.getAccessMappings(),
                                    AccessMappingId.SUMMARY);
                        }
                        approverIntent.putExtra("is_add_approver", addApprover);
                    }
                    getActivity().startActivityForResult(approverIntent, REQUEST_CODE_APPROVER_LIST);
                });
            }

        } else if ("collision".equals(alertType)) {
            // A null or empty array leaves the banner as inflated, with no handlers set.
            Collision[] collisionConflicts = (Collision[]) params;
            if (collisionConflicts != null && collisionConflicts.length > 0) {
                titleTextView.setText(R.string.collisions);
                detailsLayout.setVisibility(View.VISIBLE);
                statusTextView.setText(R.string.change_collision_review);
                // The count picks the plural form and also fills its placeholder; for example, 2
                // conflicts selects the plural form for 2 and inserts 2.
                String collisionDetails = getResources().getQuantityString(R.plurals.change_collision_conflict,
                        collisionConflicts.length, collisionConflicts.length);
                detailsTextView.setText(collisionDetails);
                detailsLayout.setOnClickListener(new CollisionClickListener(TicketBannerContentFragment.this));

                // The permission changes only the button label. Both labels open the same edit
                // screen.
                if (ticket != null && AccessMapping.hasWritePermission(ticket.getAccessMappings(),
                        AccessMappingId.COLLISION)) {
                    actionButton.setText(R.string.label_take_action);
                } else {
                    actionButton.setText(R.string.view_collisions);
                }

                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(v -> {
                    Intent takeActionIntent = new Intent();

                    // The flag chooses between the customized edit screen and the standard change
                    // edit screen. The extras are the same for both.
                    if (com.zaldetra.myitsm.util.MyITSMConstants.enabled) {
                        takeActionIntent.setClass(getActivity(), CustEditTicketActivity.class);
                    } else {
                        takeActionIntent.setClass(getActivity(), ChangeEditActivity.class);
                    }
                    takeActionIntent.putExtra("extraId", ticketId);
                    takeActionIntent.putExtra("extraType", ticketType);
                    IntentDataHelper.put(takeActionIntent, ticket, "extraParams");
                    // Opens the edit screen in collision mode, limited to basic details, with the
                    // ticket passed in extraParams.
                    takeActionIntent.putExtra("extraIsCollision", true);
                    takeActionIntent.putExtra("extraEditBasicDetails", true);
                    // Impacted assets are attached only when the host is TicketDetailActivity;
                    // other hosts send none.
                    if (getActivity() instanceof TicketDetailActivity) {
                        IntentDataHelper.put(takeActionIntent, ((TicketDetailActivity) getActivity()).getImpactedAssets(), "other_impacted_assets");
                    }
                    getActivity().startActivityForResult(takeActionIntent, REQUEST_CODE_TAKE_ACTION);
                });
            }

        } else if ("impact analysis".equals(alertType)) {

            // impactJobStatus must be non-null here. "Analysis In Progress" and "Error Occurred"
            // are matched exactly, and any other value is shown as prepared.
            String alertImpactAnalysisStatus = impactJobStatus;

            titleTextView.setText(R.string.impact_analysis);
            detailsLayout.setVisibility(View.VISIBLE);
            if (alertImpactAnalysisStatus.equals("Analysis In Progress")) {
                statusTextView.setText(R.string.impact_analysis_preparing);
            } else if (alertImpactAnalysisStatus.equals("Error Occurred")) {
                statusTextView.setText(R.string.error_impact_analysis_message);
            } else {
                statusTextView.setText(R.string.impact_analysis_prepared);
            }

            detailsTextView.setVisibility(View.GONE);
            showDetailsView.setVisibility(View.GONE);

            // The button starts hidden and appears only with write access to IMPACT. Its label and
            // action follow the same three-way status split as the status text.
            actionButton.setVisibility(View.GONE);
            if (ticket != null && AccessMapping.hasWritePermission(ticket.getAccessMappings(),
                    AccessMappingId.IMPACT)) {

                actionButton.setVisibility(View.VISIBLE);
                if (alertImpactAnalysisStatus.equals("Analysis In Progress")) {
                    actionButton.setText(R.string.cancel_impact_analysis);
                    actionButton.setOnClickListener(v -> {
                        // Cancelling asks for confirmation first. Only the Yes button sends the
                        // "cancel" command, and No just closes the dialog.
                        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.cancel_impact_analysis)
                                .setView(SmartItUtils.createSectionLabel(getActivity(), R.string.cancel_impact_analysis_message))
                                .setPositiveButton(R.string.yes, (clickedDialog, which) -> sendImpactCommand("cancel"))
                                .setNegativeButton(R.string.no, null)
                                .create();
                        dialog.show();
                        // Called on the dialog after show to style its title.
                        SmartItUtils.setAlertDialogTitleColor(dialog);
                    });
                } else if (alertImpactAnalysisStatus.equals("Error Occurred")) {
                    actionButton.setText(R.string.label_dismiss);
                    // Dismissing an error sends the "dismiss" command straight away, with no
                    // confirmation.
                    actionButton.setOnClickListener(v -> sendImpactCommand("dismiss"));
                } else {
                    actionButton.setText(R.string.label_take_action);
                    actionButton.setOnClickListener(v -> {
                        // Opens the update screen in impact analysis mode with the ticket
                        // attached. The result goes to the host activity.
                        Intent actionIntent = new Intent(getActivity(), TicketUpdateBaseActivity.class);
                        actionIntent.putExtra("extraId", ticketId);
                        actionIntent.putExtra("extraType", ticketType);
                        IntentDataHelper.put(actionIntent, ticket, "extraParams");
                        actionIntent.putExtra("extraEditOperationType",
                                "impact analysis");
                        getActivity().startActivityForResult(actionIntent, 8449);
                    });
                }
            }

        } else if ("knowledge".equals(alertType)) {
            ApprovalResponse approvalResponse = (ApprovalResponse) params;

            boolean textOrDataHidden = true;

            // When a response is present, knowledgeArticle must be non-null because isInApproval
            // is called on it.
            if (approvalResponse != null && knowledgeArticle.isInApproval()) {

                // Requests are built with the fixed type "knowledge" and the article's id, not
                // with ticketType and ticketId.
                final ArrayList<ApprovalRequest> approvalRequests = SmartItUtils.buildApprovalRequests(approvalResponse, "knowledge", knowledgeArticle.getId());

                boolean isTicketPendingForLoggedUser = approvalResponse.isUserApprovalPending();

                if (isTicketPendingForLoggedUser && approvalRequests != null && approvalRequests.size() > 0) {
                    String approvalTitle = SmartItUtils.describeApprovers(approvalRequests, "knowledge");
                    titleTextView.setText(approvalTitle);
                    titleTextView.setVisibility(View.VISIBLE);

                    actionButton.setVisibility(View.VISIBLE);

                    actionButton.setOnClickListener(v -> {
                        Intent actionsIntent = new Intent(getActivity(), ApprovalActionsActivity.class);
                        actionsIntent.putExtra("extraParams", approvalRequests);
                        actionsIntent.putExtra("EXTRA_IS_ARTICLE", true);
                        actionsIntent.putExtra("EXTRA_IS_VERIFICATION_REQUIRED", knowledgeArticle.getIsPasswordEnabled());
                        actionsIntent.putExtra("EXTRA_APPROVAL_PROCESS_NAME", knowledgeArticle.getApprovalProcessName());
                        getActivity().startActivityForResult(actionsIntent, REQUEST_CODE_APPROVAL_ACTIONS);
                    });
                } else {
                    titleTextView.setText(R.string.approval);
                    actionButton.setVisibility(View.GONE);
                }


                ApprovalSummary[] approvalSummaries = approvalResponse.getApprovalSummaries();
                // An empty array still reaches getOverallApprovalStatus here. Unlike the ticket
                // branch, there is no check of other approvers, and an unmatched status just hides
                // the status view.
                if (approvalSummaries != null) {

                    int matchedStatusResourceId = -1;
                    ApprovalSummary.ApprovalStatus overallStatus = SmartItUtils.getOverallApprovalStatus(approvalSummaries);
                    if (overallStatus.equals(ApprovalSummary.ApprovalStatus.APPROVED)) {
                        matchedStatusResourceId = R.string.article_approval_status_approved;
                    } else if (overallStatus.equals(ApprovalSummary.ApprovalStatus.REJECTED)) {
                        matchedStatusResourceId = R.string.article_approval_status_rejected;
                    } else if (overallStatus.equals(ApprovalSummary.ApprovalStatus.CANCELLED)) {
                        matchedStatusResourceId = R.string.article_approval_status_cancelled;
                    } else if (overallStatus.equals(ApprovalSummary.ApprovalStatus.PENDING)) {
                        matchedStatusResourceId = R.string.article_approval_status_pending;
                    }

                    if (matchedStatusResourceId != -1) {
                        statusTextView.setText(matchedStatusResourceId);
                        textOrDataHidden = false;
                    } else {
                        statusTextView.setVisibility(View.GONE);
                    }

                    String approvalDetails = SmartItUtils.describeApprovals(approvalSummaries);
                    if (approvalDetails != null && approvalDetails.length() > 0) {
                        detailsTextView.setText(approvalDetails);
                        textOrDataHidden = false;
                    } else {
                        detailsTextView.setVisibility(View.GONE);
                    }
                }

                if (textOrDataHidden) {
                    detailsLayout.setVisibility(View.GONE);
                } else {
                    detailsLayout.setVisibility(View.VISIBLE);
                    // Opens the approver list read-only for the article (adding approvers off) and
                    // passes the summaries along. It is started with startActivity, so no result
                    // comes back.
                    detailsLayout.setOnClickListener(v -> {
                        Intent approvalDetailsIntent = new Intent(getActivity(), ApproverListActivity.class);
                        approvalDetailsIntent.putExtra("ticket_type", TicketType.KNOWLEDGE_ARTICLE.getRaw());
                        approvalDetailsIntent.putExtra("ticket_id", knowledgeArticle.getId());
                        if (knowledgeArticle.getStatus() != null) {
                            // The article status is passed as returned by getStatus, whereas the
                            // ticket branch passes getStatus().getValue().
                            approvalDetailsIntent.putExtra("ticket_status", knowledgeArticle.getStatus());
                        }
                        if (knowledgeArticle.getCompany() != null) {
                            approvalDetailsIntent.putExtra("ticket_company", knowledgeArticle.getCompany().getName());
                        }
                        approvalDetailsIntent.putExtra("is_add_approver", false);
                        approvalDetailsIntent.putExtra("approval_data", approvalSummaries);
                        startActivity(approvalDetailsIntent);
                    });
                }
            }

        } else if ("flagged article".equals(alertType)) {
            // Fixed content: title and message only, with no button, status or chevron, and no
            // click handler.
            titleTextView.setText(R.string.flagged_article);
            actionButton.setVisibility(View.GONE);
            statusTextView.setVisibility(View.GONE);
            detailsTextView.setText(R.string.article_flagged_message);
            showDetailsView.setVisibility(View.GONE);
        }
        // Any other alertType, including null, returns the layout unchanged.
        return alertBanner;
    }

    /**
     * Relies on presenter having been created in onActivityCreated. The job is unsubscribed before
     * unbind because the provider is reached through the binding.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter.isBound()) {
            presenter.getProvider().unsubscribe(impactJob);
            presenter.unbind();
        }
    }

    /**
     * Example: with rangeStart 2 and rangeEnd 3, the counter shows both numbers and the title
     * stays left-aligned. With a single page (rangeEnd 1), a zero start or a start past the end,
     * the counter is hidden and the title is centred.
     */
    @Override
    public void setRange(int rangeStart, int rangeEnd) {
        if (titleTextView != null && numberTextView != null) {
            if (rangeEnd > 1 && rangeStart > 0 && rangeStart <= rangeEnd) {
                titleTextView.setGravity(Gravity.NO_GRAVITY);
                numberTextView.setVisibility(View.VISIBLE);
                numberTextView.setText(getString(R.string.ticket_banner_alert_count, rangeStart, rangeEnd));
            } else {
                titleTextView.setGravity(Gravity.CENTER);
                numberTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the raw alert type key, such as "approval", and null if no type was given.
     */
    @Override
    public String getTitle() {
        return alertType;
    }

    /**
     * Nothing waits for the bind. sendImpactCommand and onDestroyView check isBound themselves.
     */
    @Override
    public void onServiceBound() {
        // no op
    }

    /**
     * Stored for the banner's listeners, which read it through getReloadable.
     */
    @Override
    public void setReloadable(Reloadable listener) {
        this.listener = listener;
    }

    /**
     * Does nothing if the connection is not bound. Otherwise it runs the job for this ticket with
     * the given command ("cancel" or "dismiss" from the button handlers) and passes the result to
     * a TicketBannerImpactListener bound to this fragment.
     */
    public final void sendImpactCommand(String command) {
        if (presenter.isBound()) {
            ImpactJobRequest request = new ImpactJobRequest();
            request.setCommand(command);
            impactJob = presenter.getProvider().runImpactAnalysisJob(ticketType, ticketId, request,
                    new TicketBannerImpactListener(this));
        }
    }

}
