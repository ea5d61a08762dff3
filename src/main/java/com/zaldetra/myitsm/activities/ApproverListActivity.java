/*
 * Lists the approvers of a ticket in sections that start expanded, and lets the user add a person
 * or a support group as approver. Approval data passed in the intent is grouped at once by
 * buildApproverSections. Without it, onCreate keeps the ticket's type, id, company and status, and
 * onServiceBound fetches the approver list, whose reply goes to approverListCallback. The add
 * items open TicketUpdateBaseActivity with request code 50301 or 50302, and onActivityResult turns
 * the pick into an addApprover request answered through addApproverCallback. finish returns
 * syncRequested to the caller.
 */
package com.zaldetra.myitsm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.filter.options.ApprovalItemBuilder;
import app.filter.options.Section;
import app.filter.options.SectionAdapter;
import app.listeners.ApproverListDataListener;
import app.listeners.ApproverStatusListener;
import app.text.UiHelpers;
import app.util.SmartItUtils;
import app.util2.DataServiceConnection;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.ApprovalSummary;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.ApprovalRequest;
import com.zaldetra.myitsm.data.model.response.ApprovalSummaryResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ApproverListActivity extends AppBaseListActivity implements
        DataServiceConnection.BindingCallback {

    /**
     * Set only when the add menu is inflated; stays null otherwise.
     */
    public MenuItem addApproverMenuItem;
    /**
     * Read from the is_add_approver extra; together with a ticket type other than sberequest it
     * shows the add menu.
     */
    public boolean isAddApprover;
    /**
     * True when approval data came with the intent, which stops onServiceBound from fetching the
     * list.
     */
    public boolean hasApprovalData = false;
    /**
     * Returned to the caller by finish.
     */
    public boolean syncRequested;
    /**
     * Header showing the open approver count, inflated once and reused on later builds.
     */
    public View headerView;

    /**
     * These four are set from the extras only when no approval data was passed.
     */
    public String ticketType;
    public String ticketId;
    public String ticketCompany;
    public String ticketStatus;

    public DataServiceConnection approvalService;
    /**
     * Latest request handle; each load or add replaces it, and onDestroy unsubscribes only the
     * current one.
     */
    public InProgress<ApprovalSummaryResponse[]> approvalSummaryRequest;

    /**
     * Receives the approver list fetched by loadApprovers.
     */
    public final DataListener<ApprovalSummaryResponse[]> approverListCallback =
            new ApproverListDataListener(this);
    /**
     * Receives the reply to an add approver or add group request.
     */
    public final DataListener<ApprovalSummaryResponse[]> addApproverCallback =
            new ApproverStatusListener(this);

    /**
     * Builds one request of type getListOfApprovers for the ticket's type and id and sends it; the
     * service must be bound, which holds when this is called from onServiceBound.
     */
    public final void loadApprovers() {
        ApprovalRequest approvalRequest = new ApprovalRequest(
                    "getListOfApprovers",
                    ticketType,
                    ticketId);
        ArrayList<ApprovalRequest> approvalRequests = new ArrayList<>();
        approvalRequests.add(approvalRequest);
        approvalSummaryRequest = approvalService.getProvider().getApprovalSummary(approverListCallback,
                approvalRequests);
    }

    /**
     * Always reports RESULT_OK, with the sync flag under the android.intent.action.SYNC key.
     */
    @Override
    public void finish() {
        Intent result = new Intent();

        result.putExtra("android.intent.action.SYNC", syncRequested);

        setResult(RESULT_OK, result);

        super.finish();
    }

    /**
     * Handles the picker results started from onOptionsItemSelected. Non-OK results and results
     * without extras send nothing. Both cases build one request from the ticket type and id, set
     * the operation type, the ticket status and the approver id, and send it through addApprover.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        Bundle extras = data.getExtras();
        if (extras == null) {
            return;
        }

        String approvalType = "";

        ArrayList<ApprovalRequest> approvalRequests = new ArrayList<ApprovalRequest>();
        ApprovalRequest approvalRequest = new ApprovalRequest(ticketType, ticketId);

        switch (requestCode) {
            case 50301: {
                // Person
                approvalType = "addApprover";
                // Person picked for code 50301; its login id becomes the approver id.
                Person person = IntentDataHelper
                        .get(extras, "extraPerson");
                approvalRequest.setType(approvalType);
                approvalRequest.setStatus(ticketStatus);
                approvalRequest.setApproverId(person.getLoginId());
                approvalRequests.add(approvalRequest);
                approvalSummaryRequest = approvalService.getProvider()
                        .addApprover(approvalRequests, addApproverCallback);
                break;
            }
            case 50302: {
                // Support group
                approvalType = "addApproverGroup";
                // Group picked for code 50302; when it is missing, the request is still sent, only
                // without an approver id.
                SupportGroup supportGroup = extras.getParcelable("extraSupportGroup");
                approvalRequest.setType(approvalType);
                approvalRequest.setStatus(ticketStatus);
                if (supportGroup != null) {
                    approvalRequest.setApproverId(supportGroup.getId());
                }
                approvalRequests.add(approvalRequest);
                approvalSummaryRequest = approvalService.getProvider()
                        .addApprover(approvalRequests, addApproverCallback);
                break;
            }

            // Any other request code sends nothing.
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_base_list_activity);

        getActionBarCompat().setTitle(R.string.approvers);
        getActionBarCompat().setDisplayShowTitleEnabled(true);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        setHomeUpIndicator();

        // With approval_data the sections are built at once; otherwise only the ticket details are
        // stored for a later fetch.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isAddApprover = extras.getBoolean("is_add_approver");
            Parcelable[] parcelables = extras.getParcelableArray("approval_data");

            if (parcelables != null) {
                hasApprovalData = true;
                // buildApproverSections uses the list view, which exists after the setContentView
                // call above.
                SectionAdapter sectionAdapter = new SectionAdapter();
                sectionAdapter.sections = buildApproverSections(parcelables);
                sectionAdapter.notifyDataSetChanged();

                setListAdapter(sectionAdapter);
                getListView().invalidateViews();
            } else {
                hasApprovalData = false;
                ticketCompany = extras.getString("ticket_company");
                ticketStatus = extras.getString("ticket_status");
                ticketType = extras.getString("ticket_type");
                ticketId = extras.getString("ticket_id");
            }
        }

        // Creates and binds the connection only if that has not happened already; onServiceBound
        // then decides whether to fetch.
        if (approvalService == null) {
            approvalService = new DataServiceConnection(this, this);
        }
        if (!approvalService.isBound()) {
            approvalService.bind();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The add menu appears only when adding is allowed and the ticket type is not sberequest,
        // compared ignoring case.
        if (isAddApprover && !"sberequest".equalsIgnoreCase(ticketType)) {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.activity_approval, menu);

            addApproverMenuItem = menu.findItem(R.id.add_approval_menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Unsubscribes the latest request while still bound, then releases the connection.
        if (approvalService != null && approvalService.isBound()) {
            approvalService.getProvider().unsubscribe(approvalSummaryRequest);
            approvalService.unbind();
        }
        super.onDestroy();
    }

    /**
     * Both add items open TicketUpdateBaseActivity with extraType change and the operation type;
     * the group picker also gets the ticket company when it is known. The request codes 50301 and
     * 50302 choose the branch in onActivityResult.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String approvalType = "";
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                finish();
                break;
            case R.id.add_approver:
                approvalType = "addApprover";
                UiHelpers.startActivityWithExtras(this,
                        TicketUpdateBaseActivity.class,
                        UiHelpers.createTwoEntryBundle(
                                "extraType", "change",
                                "extraEditOperationType", approvalType),
                        50301);
                break;
            case R.id.add_approval_group:
                approvalType = "addApproverGroup";
                Bundle approvalBundle = UiHelpers.createTwoEntryBundle(
                        "extraType", "change",
                        "extraEditOperationType", approvalType);
                if (ticketCompany != null) {
                    approvalBundle.putString("extraCompany", ticketCompany);
                }
                UiHelpers.startActivityWithExtras(this, TicketUpdateBaseActivity.class,
                        approvalBundle, 50302);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onServiceBound() {
        // Fetches only when no approval data came with the intent.
        if (!hasApprovalData) {
            loadApprovers();
        }
    }

    /**
     * Creates approver sections.
     */
    public final ArrayList<Section<?>> buildApproverSections(Object[] newListObjects) {
        // Groups the approvals into buckets keyed All, Closed and by signature id, then makes one
        // expanded section for each non-empty bucket in sorted key order and updates the open
        // count header. Example with open approvals A, B and C sharing signature S1 and D with S2,
        // none with an alternate approver: A goes to All; B matches A, so bucket S1 becomes B, A
        // and All empties; C finds All empty and joins the non-empty S1; D goes to All. Result:
        // sections All (D) and S1 (B, A, C), with an open count of 2.
        ArrayList<Section<?>> sections = new ArrayList<Section<?>>();
        int openApprovers = 0;

        HashMap<String, ArrayList<ApprovalSummary>> selfServices =
                new HashMap<String, ArrayList<ApprovalSummary>>();
        List<String> sortedSelfServiceNames;

        ArrayList<ApprovalSummary> allApprovers = new ArrayList<ApprovalSummary>();
        selfServices.put("All", allApprovers);

        ArrayList<ApprovalSummary> closedApprovers = new ArrayList<ApprovalSummary>();
        selfServices.put("Closed", closedApprovers);

        ArrayList<ApprovalSummary> uniqueApprovers = new ArrayList<ApprovalSummary>();
        // Merges an entry into an earlier one that has the same signature id and an equal,
        // non-null alternate approver. The earlier entry absorbs this entry's approver and this
        // entry is skipped entirely; entries without an alternate approver never merge.
        for (int i = 0; i < newListObjects.length; i++) {
            boolean present = false;
            for (int k = 0; k < uniqueApprovers.size(); k++) {
                ApprovalSummary uniqueApprover = uniqueApprovers.get(k);
                if (uniqueApprover != null && ((ApprovalSummary) newListObjects[i]).getAlternateApprover() != null) {
                    if (uniqueApprover.getAlternateApprover() != null) {
                        if (uniqueApprover.getSignatureId().equals(((ApprovalSummary) newListObjects[i]).getSignatureId()) &&
                                (uniqueApprover.getAlternateApprover().equals(((ApprovalSummary) newListObjects[i]).getAlternateApprover()))) {
                            present = true;
                            uniqueApprover.addApprovers(((ApprovalSummary) newListObjects[i]).getApprover());
                        }
                    }
                }
            }
            if (!present) {
                uniqueApprovers.add((ApprovalSummary) newListObjects[i]);
            } else {
                continue;
            }

            // Resolved approvals go to Closed and take no part in grouping.
            if (SmartItUtils.isResolvedApproval((ApprovalSummary) newListObjects[i])) {
                closedApprovers.add((ApprovalSummary) newListObjects[i]);
                continue;
            }

            ApprovalSummary approver = (ApprovalSummary) newListObjects[i];
            boolean foundPantoMapping = false;

            // Every entry in All with the same signature id is moved out of All into that id's
            // bucket together with the current one; contains keeps either of them from being added
            // twice.
            if (!allApprovers.isEmpty()) {
                for (Iterator<ApprovalSummary> iterator = allApprovers.iterator(); iterator.hasNext(); ) {
                    ApprovalSummary existing = iterator.next();
                    String approverId = approver.getSignatureId();

                    if (approverId.equals(existing.getSignatureId())) {
                        ArrayList<ApprovalSummary> selfServiceApprovers =
                                selfServices.get(approver.getSignatureId());
                        if (selfServiceApprovers == null) {
                            selfServiceApprovers = new ArrayList<ApprovalSummary>();
                            selfServices.put(approver.getSignatureId(), selfServiceApprovers);
                        }
                        if (!selfServiceApprovers.contains(approver)) {
                            selfServiceApprovers.add(approver);
                        }
                        if (!selfServiceApprovers.contains(existing)) {
                            selfServiceApprovers.add(existing);
                        }

                        foundPantoMapping = true;
                        iterator.remove();
                    }
                }
            }

            // With no match in All, the entry joins its id's bucket if that bucket already has
            // members, and otherwise waits in All as a single approver.
            if (!foundPantoMapping) {
                ArrayList<ApprovalSummary> selfServiceApprovers =
                        selfServices.get(((ApprovalSummary) newListObjects[i]).getSignatureId());
                if (selfServiceApprovers == null || selfServiceApprovers.isEmpty()) {
                    allApprovers.add((ApprovalSummary) newListObjects[i]);
                } else {
                    selfServiceApprovers.add((ApprovalSummary) newListObjects[i]);
                }
            }
        }

        // Keys sort in case-sensitive natural String order, which also places All and Closed among
        // the signature id keys.
        sortedSelfServiceNames = new ArrayList<String>(selfServices.keySet());
        Collections.sort(sortedSelfServiceNames);

        for (String serviceName : sortedSelfServiceNames) {
            ArrayList<ApprovalSummary> serviceApprovers = selfServices.get(serviceName);

            if (serviceApprovers != null && !serviceApprovers.isEmpty()) {
                ApprovalItemBuilder approvalItemBuilder = new ApprovalItemBuilder(this,
                        serviceApprovers);
                // Default title for a signature id bucket, filled with the raw ticket type.
                String title = getString(R.string.approvers_list_category_one_approve,
                        ticketType);

                // Each approver in All counts as open, and the title uses the localized ticket
                // type name when fromRaw recognises the raw type.
                if (serviceName.equals("All")) {
                    String localizedTicketType = ticketType;

                    TicketType ticketTypeEnum = TicketType.fromRaw(ticketType);
                    if (ticketTypeEnum != null) {
                        localizedTicketType = ticketTypeEnum.getLocalizedName();
                    }
                    title = getString(R.string.approvers_list_category_all_approve, localizedTicketType);
                    openApprovers = openApprovers + serviceApprovers.size();

                } else if (serviceName.equals("Closed")) {
                    // Closed shows its own count and adds nothing to the open total.
                    title = getString(R.string.approvers_list_category_closed, serviceApprovers.size());
                } else {
                    // A signature id bucket counts as one open approver however many entries it
                    // holds.
                    openApprovers++;
                }

                Section<?> section = new Section<>(title, approvalItemBuilder);
                section.expanded = true;
                sections.add(section);
            }
        }

        // The header is added once and its text is refreshed on later builds; with no open
        // approvers, an existing header is removed.
        if (openApprovers > 0) {
            if (headerView == null) {
                LayoutInflater inflater = LayoutInflater.from(this);
                headerView = inflater.inflate(R.layout.list_header,
                        null);
                getListView().addHeaderView(headerView);
            }
            TextView heading = (TextView) headerView.findViewById(R.id.list_header_title);
            heading.setText(getString(R.string.approvers_list_category_open, openApprovers));
        } else if (headerView != null) {
            getListView().removeHeaderView(headerView);
        }

        return sections;
    }

    /**
     * Subtracts the header rows so the position indexes the adapter; a tap on the header gives a
     * negative position and is ignored. Opens the profile of the alternate approver when there is
     * one, otherwise of the approver, and does nothing without a login id.
     */
    @Override
    public void onItemClick(ListView l, View v, int position, long id) {

        position -= getListView().getHeaderViewsCount();
        if (position >= 0) {
            Person person;
            ApprovalSummary approvalSummary = (ApprovalSummary) getListAdapter().getItem(position);
            if (approvalSummary == null) {
                return;
            }

            if (approvalSummary.getAlternateApprover() != null) {
                person = approvalSummary.getAlternateApprover();
            } else {
                person = approvalSummary.getApprover();
            }

            if (person == null) {
                return;
            }

            String loginId = person.getLoginId();
            if (loginId != null) {
                Intent intent = new Intent(ApproverListActivity.this, PersonProfileActivity.class);
                intent.putExtra("extraId", loginId);
                intent.putExtra("extraType", "person");
                startActivity(intent);
            }
        }
    }
}
