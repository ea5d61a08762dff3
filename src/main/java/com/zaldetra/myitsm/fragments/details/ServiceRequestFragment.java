/*
 * Shows the details of one service request inside a nested fragment, next to an embedded
 * TicketDetailFragment. onCreate reads the request id and type from the intent extras.
 * onActivityCreated binds a DataServiceConnection built with a ServiceRequestCallback for this
 * fragment. loadServiceRequest and loadRelations go through that connection's provider, and the
 * static helpers populateServiceRequest and showRelations draw the answers, approvals, attributes
 * and fulfillment link. onDestroyView unsubscribes both stored calls and unbinds before the view
 * goes away.
 */
package com.zaldetra.myitsm.fragments.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.ServiceRequestActivity;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.ApprovalSummary;
import com.zaldetra.myitsm.data.model.CatalogQuestionFormat;
import com.zaldetra.myitsm.data.model.QuestionResponse;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.ServiceRequest;
import com.zaldetra.myitsm.data.model.request.RelationsRequest;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.data.model.response.ServiceRequestResponse;
import com.zaldetra.myitsm.fragments.NestedFragment;
import com.zaldetra.myitsm.util.DateUtil;

import app.text.UiHelpers;
import app.details.ServiceRequestCallback;
import app.details.ServiceRequestRelationsListener;
import app.details.ServiceRequestDataListener;
import app.details.ApproverListClickListener;
import app.details.FulfillmentClickListener;
import app.util2.DateFormatUtils;
import app.util2.DataServiceConnection;

import java.util.List;

/**
 * Holds state shared between the lifecycle callbacks and the static helpers, which take the
 * fragment as a parameter instead of using this.
 */
public class ServiceRequestFragment extends NestedFragment {

    public static final String TAG = "ServiceRequestFragment";

    /**
     * Taken from the "extraId" extra and sent with both the service request load and the relations
     * request.
     */
    public String requestId;

    /**
     * Defaults to "request" when the extra is absent and is used only to build the relations
     * request.
     */
    public String requestType;

    /**
     * Assigned in onActivityCreated; populateServiceRequest empties it and adds one row per
     * question response.
     */
    public ViewGroup questionsContainer;

    /**
     * In this file it is only read and written through the static getServiceRequest and
     * setServiceRequest.
     */
    public ServiceRequest serviceRequest;

    /**
     * Kept so onDestroyView can unsubscribe it; each loadServiceRequest call replaces it.
     */
    public InProgress<ServiceRequestResponse[]> requestCall;

    /**
     * Null until onActivityCreated, so the load methods and onDestroyView depend on that callback
     * having run.
     */
    public DataServiceConnection requestLoader;

    /**
     * Kept for unsubscription in onDestroyView and replaced by each loadRelations call.
     */
    public InProgress<RelationsResponse[]> relationsCall;


    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks the embedded ticket detail as loading as soon as the view exists, before the
        // service connection is bound.
        getTicketDetailFragment().setLoading(true);
    }

    /**
     * Finds the child fragment through the nested manager; findFragmentById returns null when
     * nothing is attached under that id.
     */
    public final TicketDetailFragment getTicketDetailFragment() {
        return (TicketDetailFragment) getNestedManager()
            .findFragmentById(R.id.ticketDetailFragment);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
        final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_service_request, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        questionsContainer = (ViewGroup) getView()
            .findViewById(R.id.questionsAndAnswersContainer);
        requestLoader = new DataServiceConnection(getActivity(),
            new ServiceRequestCallback(this));
        // The provider used by loadServiceRequest and loadRelations is reached through this
        // connection, so those calls need it bound.
        requestLoader.bind();
    }

    @Override
    public void onDestroyView() {
        // Unsubscribes and unbinds only while the connection is bound.
        if (requestLoader.isBound()) {
            requestLoader.getProvider().unsubscribe(requestCall);
            requestLoader.getProvider().unsubscribe(relationsCall);
            requestLoader.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the request after any returning activity, whatever the request and result codes
        // are.
        loadServiceRequest();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = UiHelpers.getIntentExtras(this);
        requestId = extras.getString("extraId");
        // The second argument is the value used when "extraType" is missing.
        requestType = extras.getString("extraType", "request");
    }

    public void loadServiceRequest() {
        // The ServiceRequestDataListener gets this fragment, and the returned handle is stored so
        // it can be cancelled later.
        requestCall = requestLoader.getProvider().serviceRequest(
            new ServiceRequestDataListener(this), requestId);
    }

    public void loadRelations() {
        // The relations lookup uses both the type and the id, for example type "request" with the
        // id from the extras.
        RelationsRequest relationsRequest = new RelationsRequest(requestType, requestId);
        relationsCall = requestLoader.getProvider().getRelations(
            relationsRequest, new ServiceRequestRelationsListener(this));
    }

    public void refreshTicketDetail() {
        // A null bundle is passed to restoreState to redraw the ticket detail.
        getTicketDetailFragment().restoreState((Bundle) null);
    }

    /**
     * The parent activity and the ticket detail are updated first, even for null data; every view
     * below is filled only when data is non-null.
     */
    public static void populateServiceRequest(final ServiceRequestFragment fragment, final ServiceRequest data) {
        Activity parentActivity = fragment.getActivity();
        // The activity update happens only when the host is a ServiceRequestActivity.
        if (parentActivity instanceof ServiceRequestActivity) {
            ServiceRequestActivity srActivity = (ServiceRequestActivity) parentActivity;
            srActivity.setTicketAndRefresh(data);
        }

        fragment.getTicketDetailFragment().setTicket(data);
        if (data != null) {
            List<QuestionResponse> responses = data.getQuestionResponses();
            // The rows are cleared before they are added again, so repeated calls, such as after
            // onActivityResult, do not duplicate answers.
            fragment.questionsContainer.removeAllViews();
            if (responses != null && !responses.isEmpty()) {
                for (QuestionResponse response : responses) {
                    // The container is made visible only when there is at least one response; with
                    // none it keeps its earlier visibility.
                    fragment.questionsContainer.setVisibility(View.VISIBLE);

                    View content = fragment.getActivity().getLayoutInflater().inflate(R.layout.list_row, fragment.questionsContainer, false);
                    // The helper is given list_image with GONE and the title id, and its result is
                    // used as the row's title TextView.
                    TextView titleView = (TextView) UiHelpers.setVisibilityAndFindView(content, R.id.list_image, View.GONE, R.id.title);
                    titleView.setText(response.getQuestionText());

                    String btValue = response.getDisplayValue();
                    String value = response.getValue();
                    CatalogQuestionFormat format = response.getFormat();

                    // Date and time answers are stored in seconds
                    if (!TextUtils.isEmpty(value)) {
                        if (CatalogQuestionFormat.DATE_FIELD == format) {
                            Long date = Long.parseLong(response.getValue()) * 1000;
                            btValue = DateFormatUtils.formatDate(date);
                        }
                        else if (CatalogQuestionFormat.TIME_FIELD == format) {
                            btValue = DateFormatUtils.formatTime(Long.parseLong(response.getValue()) * 1000);
                        }
                        else if (CatalogQuestionFormat.DATE_TIME_FIELD == format) {
                            btValue = DateUtil.formatDateTime(Long.parseLong(response.getValue()) * 1000);
                        }
                    }

                    // An empty display value writes "" so the row shows a blank description.
                    if (!TextUtils.isEmpty(btValue)) {
                        ((TextView) content.findViewById(R.id.description))
                            .setText(btValue);
                    }
                    else {
                        ((TextView) content.findViewById(R.id.description))
                            .setText("");
                    }
                    // These padding values are raw pixels, not dp.
                    content.setPadding(16, 16, 16, 16);

                    fragment.questionsContainer.addView(content);
                }
            }

            List<ApprovalSummary> approvals = data.getApprovalSummaries();
            if (approvals != null && approvals.size() > 0) {
                ApprovalSummary[] approvalSummary = approvals
                    .toArray(new ApprovalSummary[approvals.size()]);
                View inflatedStub = fragment.getView().findViewById(R.id.approvers_alert_stub);
                ViewGroup approversAlert;
                // The first call inflates the ViewStub, which then replaces itself in the
                // hierarchy. Later calls no longer find the stub id, so the panel is looked up by
                // approvers_alert instead.
                if (inflatedStub != null) {
                    approversAlert = (ViewGroup) ((ViewStub) inflatedStub).inflate();
                } else {
                    approversAlert = (ViewGroup) fragment.getView().findViewById(
                        R.id.approvers_alert);
                }
                // The counts are indexed by ApprovalStatus ordinal.
                int[] statusesCounts = SmartItUtils.countByStatus(approvalSummary);
                // The panel is hidden when nothing is pending or rejected, for example three
                // approved and nothing else.
                if (statusesCounts[ApprovalSummary.ApprovalStatus.PENDING.ordinal()] == 0 && statusesCounts[ApprovalSummary.ApprovalStatus.REJECTED
                    .ordinal()] == 0) {
                    approversAlert.setVisibility(View.GONE);
                } else {
                    TextView approversAlertText = (TextView) approversAlert
                        .findViewById(R.id.approvers_statuses);
                    int[] counts = SmartItUtils.countByStatus(approvalSummary);
                    // Approved, pending and rejected parts are joined in that order, with a
                    // divider only after a part already written. Counts of 2 approved, 0 pending
                    // and 1 rejected give approved, divider, rejected.
                    StringBuilder approveStatus = new StringBuilder();
                    int numApproved = counts[ApprovalSummary.ApprovalStatus.APPROVED.ordinal()];
                    if (numApproved != 0) {
                        approveStatus.append(
                            fragment.getString(R.string.approvers_panel_approved_num,
                                numApproved));
                    }
                    int numPending = counts[ApprovalSummary.ApprovalStatus.PENDING.ordinal()];
                    if (numPending != 0) {
                        if (numApproved != 0) {
                            approveStatus
                                .append(fragment.getString(R.string.approvers_panel_status_divider));
                        }
                        approveStatus.append(
                            fragment.getString(R.string.approvers_panel_awaiting_approval_num,
                                numPending));
                    }
                    int numRejected = counts[ApprovalSummary.ApprovalStatus.REJECTED.ordinal()];
                    if (numRejected != 0) {
                        if (numApproved != 0 || numPending != 0) {
                            approveStatus
                                .append(fragment.getString(R.string.approvers_panel_status_divider));
                        }
                        approveStatus.append(
                            fragment.getString(R.string.approvers_panel_rejected_num, numRejected));
                    }
                    approversAlertText.setText(approveStatus.toString());
                    // The listener receives the same array that was counted, so the list it opens
                    // matches the numbers shown.
                    approversAlert.setOnClickListener(
                        new ApproverListClickListener(fragment, approvalSummary));
                }
            }

            // Request definition
            ViewGroup requestDefinitionViewGroup = (ViewGroup)fragment.getView().findViewById(R.id.request_definition_block);
            TextView requestDefinitionTextView = (TextView)fragment.getView().findViewById(R.id.request_definition_value);

            // An empty template title hides the block; nothing here makes it visible again.
            if (!TextUtils.isEmpty(data.getRequestTemplateTitle())) {
                requestDefinitionTextView.setText(data.getRequestTemplateTitle());
            } else {
                requestDefinitionViewGroup.setVisibility(View.GONE);
            }

            // Render quantity & price fields
            ViewGroup quantityViewGroup = (ViewGroup)fragment.getView().findViewById(R.id.quantity_attribute_block);
            TextView quantityTextView = (TextView)fragment.getView().findViewById(R.id.quantity_attribute_value);

            ViewGroup priceViewGroup = (ViewGroup)fragment.getView().findViewById(R.id.price_attribute_block);
            TextView priceTextView = (TextView)fragment.getView().findViewById(R.id.price_attribute_value);

            if (data.getQuantity() != null) {
                // Quantity and price are written only when present; otherwise the views keep their
                // layout text.
                quantityTextView.setText(data.getQuantity().toString());
            }
            if (data.getPrice() != null) {
                // The price has two decimals followed by the currency, for example 12.5 and "USD"
                // giving "12.50 USD". No locale is passed, so the decimal separator follows the
                // device locale.
                priceTextView.setText(String.format("%.2f %s", data.getPrice(), data.getCurrency()));
            }

            // Each hidden attribute name maps to a code from 0 to 3. Unknown names stay at -1 and
            // match no case, so duplicates or unknown entries are harmless.
            String[] hideAttrs = data.getHideAttributes();
            boolean hideExpectedDate = false;
            boolean hideQuantity = false;
            boolean hidePrice = false;
            boolean hideRequiredDate = false;

            if (hideAttrs != null && hideAttrs.length > 0) {
                for (String hideAttr : hideAttrs) {
                    int hiddenVal = -1;

                    if ("quantity".equals(hideAttr)) {
                        hiddenVal = 0;
                    } else if ("price".equals(hideAttr)) {
                        hiddenVal = 1;
                    } else if ("expectedDate".equals(hideAttr)) {
                        hiddenVal = 2;
                    } else if ("requiredDate".equals(hideAttr)){
                        hiddenVal = 3;
                    }

                    switch (hiddenVal) {
                        case 0:
                            quantityViewGroup.setVisibility(View.GONE);
                            quantityTextView.setVisibility(View.GONE);
                            hideQuantity = true;
                            break;
                        case 1:
                            priceViewGroup.setVisibility(View.GONE);
                            priceTextView.setVisibility(View.GONE);
                            hidePrice = true;
                            break;
                        case 2:
                            hideExpectedDate = true;
                            break;
                        case 3:
                            hideRequiredDate = true;
                            break;
                    }
                }
            }

            // The whole attributes block is hidden only when both quantity and price are hidden.
            if (hideQuantity && hidePrice) {
                UiHelpers.setViewVisibility(fragment, R.id.attributes_block, View.GONE);
            }

            // When the expected date is hidden, its layout is left as it is.
            if (!hideExpectedDate) {
                ViewGroup completionViewGroup = (ViewGroup)fragment.getView().findViewById(R.id.expectedCompletionLayout);
                TextView titleTextView = (TextView)completionViewGroup.findViewById(R.id.title);
                titleTextView.setText(R.string.create_sr_expected_completion_date);

                TextView completionTextView = (TextView)completionViewGroup.findViewById(R.id.description);

                // The stored value goes to formatDateTime as it is, without the ×1000 applied to
                // the question answers. Null, zero or negative values hide the block.
                if (data.getExpectedDate() != null && data.getExpectedDate() > 0) {
                    completionTextView.setText(DateFormatUtils.formatDateTime(data.getExpectedDate()));
                    completionViewGroup.findViewById(R.id.list_image).setVisibility(View.GONE);
                    completionViewGroup.setVisibility(View.VISIBLE);
                } else {
                    completionViewGroup.setVisibility(View.GONE);
                }
            }

            // The required date follows the same rules as the expected date, using its own layout
            // and title string.
            if (!hideRequiredDate) {
                ViewGroup completionViewGroup = (ViewGroup)fragment.getView().findViewById(R.id.requiredCompletionLayout);
                TextView titleTextView = (TextView)completionViewGroup.findViewById(R.id.title);
                titleTextView.setText(R.string.create_sr_required_date);

                TextView completionTextView = (TextView)completionViewGroup.findViewById(R.id.description);

                if (data.getRequiredDate() != null && data.getRequiredDate() > 0) {
                    completionTextView.setText(DateFormatUtils.formatDateTime(data.getRequiredDate()));
                    completionViewGroup.findViewById(R.id.list_image).setVisibility(View.GONE);
                    completionViewGroup.setVisibility(View.VISIBLE);
                } else {
                    completionViewGroup.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A null or empty array leaves the fulfillment layout at its previous visibility. A non-empty
     * array shows it and attaches a click listener holding the relations.
     */
    public final void displayRelations(Relation[] relations) {
        if (relations != null && relations.length != 0) {
            ViewGroup fulfillmentLayout = (ViewGroup) this.getView().findViewById(R.id.show_fulfillment);
            fulfillmentLayout.setVisibility(View.VISIBLE);
            fulfillmentLayout.invalidate();

            fulfillmentLayout.setOnClickListener(new FulfillmentClickListener(this, relations));
        }
    }

    /**
     * These static accessors read and write the fragment's fields from code that holds only the
     * fragment reference.
     */
    public static ServiceRequest getServiceRequest(final ServiceRequestFragment fragment) {
        return fragment.serviceRequest;
    }

    public static DataServiceConnection getRequestLoader(final ServiceRequestFragment fragment) {
        return fragment.requestLoader;
    }

    public static ServiceRequest setServiceRequest(final ServiceRequestFragment fragment, final ServiceRequest data) {
        fragment.serviceRequest = data;
        return data;
    }

    /**
     * Delegates to displayRelations on the given fragment.
     */
    public static void showRelations(ServiceRequestFragment fragment, Relation[] relations){
        fragment.displayRelations(relations);
    }
}
