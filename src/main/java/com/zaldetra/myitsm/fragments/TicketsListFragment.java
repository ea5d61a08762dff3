/*
 * Lists tickets for one customer, or for one status, in pages of 30, newest modified first.
 * onCreateView reads the filter arguments, restores any saved list and binds a
 * DataServiceConnection. When the binding completes, onServiceBound loads the first page. Each
 * response goes to workitemsListener, and the scroll listener is given this fragment along with
 * the list view. The tickets list backs TicketAdapter, which builds a row per ticket with a type
 * icon, id, summary, status, assignee and modified date. onDestroyView cancels the pending call
 * and unbinds.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.SortInfo;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.WorkitemResponse;
import com.zaldetra.myitsm.data.model.request.WorkItemsRequest;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.data.model.request.filter.MTCFilterModel;
import com.zaldetra.myitsm.util.DateUtil;
import com.devspark.robototextview.widget.RobotoTextView;

import app.adapters.EndlessScrollListener;
import app.text.UiHelpers;
import app.ui.mention.spans.UserMentionSpan;
import app.ui.listeners.TicketsListDataListener;
import app.ui.listeners.TicketsListItemClickListener;
import app.ui.listeners.TicketsListCountUpdater;
import app.util2.DataServiceConnection;
import app.util2.TouchListeners;
import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.List;

public class TicketsListFragment extends Fragment implements DataServiceConnection.BindingCallback {

    public static final String TAG = TicketsListFragment.class.getName();

    /**
     * Used both as the chunk size of every request and as the threshold in isPageSizeReached.
     */
    private static final int PAGE_SIZE = 30;

    /**
     * Sent with every work-items request to limit the fields returned for each ticket.
     */
    public final String[] requestedFields = {"displayId", "type", "summary","submitDate",
            "modifiedDate", "assignee", "status"};

    /**
     * Starts empty and is replaced by the saved list on restore; the same list object is given to
     * the adapter.
     */
    public List<Ticket> tickets = new ArrayList<>();
    public TicketAdapter adapter;

    public ListView listView;
    public ProgressShowToggle progressToggle;
    public String customer;
    public TicketStatus ticketStatus;

    public String parentId;

    public DataServiceConnection presenter;

    /**
     * Created once per fragment and passed to every workitems call, so all pages arrive at the
     * same listener.
     */
    public final DataListener<WorkitemResponse[]> workitemsListener = new TicketsListDataListener(this);
    /**
     * Holds only the most recent call; onDestroyView unsubscribes this one.
     */
    public InProgress<WorkitemResponse[]> workitemsCall;
    public EndlessScrollListener scrollListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.base_list_fragment, null);
        listView = (ListView) root.findViewById(android.R.id.list);
        listView.setEmptyView(root.findViewById(android.R.id.empty));
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.dusty_gray)));
        listView.setDividerHeight(1);

        // Starts in the PROGRESS state; it changes to CONTENT once a list is available and back to
        // PROGRESS on each loadPage.
        progressToggle = new ProgressShowToggle(getActivity(),
                root.findViewById(R.id.base_load_progress), root.findViewById(R.id.base_block),
                ProgressShowToggle.State.PROGRESS);

        // Filter inputs: the customer id, an optional status and an optional parent id, which
        // loadPage also passes to the provider.
        if (getArguments() != null) {
            customer = getArguments().getString("extraCustomer");
            ticketStatus = (TicketStatus) getArguments().getSerializable("extra_status");
            parentId = getArguments().getString("extraParentId");
        }

        // Binding is asynchronous; the first page is requested only from onServiceBound, after the
        // provider is available.
        presenter = new DataServiceConnection(getActivity(), this);
        presenter.bind();

        // A restored list replaces the empty one, so rows reappear before the first reload
        // finishes.
        if (savedInstanceState != null) {
            //noinspection unchecked
            tickets = IntentDataHelper.get(savedInstanceState, "savedListData");
        }

        // On first creation the list is the empty ArrayList, so the adapter is always created
        // then; it is skipped only if the restore returned null.
        if (tickets != null) {
            progressToggle.setState(ProgressShowToggle.State.CONTENT);
            adapter = new TicketAdapter(getActivity(), tickets);
            listView.setAdapter(adapter);
        }

        listView.setOnItemClickListener(new TicketsListItemClickListener(this));
        scrollListener = new TicketsListCountUpdater(this, getActivity(), listView);
        listView.setOnScrollListener(scrollListener);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing needs the provider, so it has to happen before unbind.
        if (presenter.isBound()) {
            presenter.getProvider().unsubscribe(workitemsCall);
            presenter.unbind();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreateView reads back on restore.
        IntentDataHelper.put(outState, tickets, "savedListData");
    }

    /**
     * True when a response filled a whole page; for example, 30 gives true and 29 gives false.
     */
    public final boolean isPageSizeReached(int count) {
        return count >= PAGE_SIZE;
    }

    /**
     * Every completed binding restarts from index 0, even when a saved list was restored.
     */
    @Override
    public void onServiceBound() { loadPage(0); }

    /**
     * invoke the proxy to load more items onto the list, using index as the starting point
     *
     * @param startFromIndex the element index in the overall list to start loading from
     */
    public final void loadPage(int startFromIndex) {
        progressToggle.setState(ProgressShowToggle.State.PROGRESS);
        IndexChunkInfo chunkInfo = new IndexChunkInfo(startFromIndex, PAGE_SIZE);
        SortInfo sortInfo = new SortInfo("modifiedDate", "DESC");
        MTCFilterModel filterModel = new MTCFilterModel();
        // Built from the customer argument, which is null when the argument is absent.
        Person currentPerson = new Person(customer);

        if (ticketStatus == null) {
            filterModel.setCustomer(currentPerson);
        } else {
            ArrayList<TicketStatus> statusList = new ArrayList<>();
            statusList.add(ticketStatus);
            filterModel.setStatusMappings(statusList);
            if (parentId != null && "assignee".equalsIgnoreCase(parentId)) {
                ArrayList<Person> assignees = new ArrayList<>(1);
                assignees.add(currentPerson);
                filterModel.setAssignees(assignees);
            } else {
                filterModel.setCustomer(currentPerson);
            }
        }
        WorkItemsRequest workItemsEnvelope = new WorkItemsRequest(filterModel, chunkInfo, sortInfo, requestedFields);
        // The returned handle replaces the previous one, so only the latest call is unsubscribed
        // when the view is destroyed.
        workitemsCall = presenter.getProvider().workitems(workitemsListener, workItemsEnvelope, parentId);
    }


    /**
     * called when the user clicks on an item in the list.  Open the selected ticket in a new activity
     */
    public void onItemClick(AdapterView<?> parent, final View view, int position, final long id) {
        // The ticket is read from the adapter by position; its raw type picks the target activity
        // through TicketType, and its id and normalized type travel as extras.
        Ticket item = adapter.getItem(position);

        if (item != null) {
            String rawType = item.getType();
            String ticketIdAsString = item.getId();
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info(TAG + "Item of type '" + rawType + "' with ticketId= " + ticketIdAsString + " selected from position= " + position);
            }

            TicketType type = TicketType.fromRaw(rawType);
            Bundle bundle = UiHelpers.createSingleBundle("extraId", ticketIdAsString);
            bundle.putString("extraType", type.getRaw());
            // Asset tickets also get a "classId" extra whose value is null, so the key is present.
            if (TicketType.ASSET == type) {
                bundle.putString("classId", null);
            }
            startActivity(type.generateActivityIntent().putExtras(bundle));
        }
    }

    /**
     * Resource id 0 is passed to the super constructor because getView always inflates
     * ticket_list_item itself.
     */
    public class TicketAdapter extends ArrayAdapter<Ticket> {

        public TicketAdapter(Context context, List<Ticket> data) {
            super(context, 0, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // New rows cache their child views in a ViewHolder stored as the tag; recycled rows
            // reuse the holder instead of calling findViewById again.
            if (convertView == null) {
                convertView = UiHelpers.inflateAdapterLayout(this, R.layout.ticket_list_item, parent, false);
                holder = new ViewHolder();
                holder.typeIcon = (FontIconTextView) convertView.findViewById(R.id.ticket_all_image_type);
                holder.idText = (RobotoTextView) convertView.findViewById(R.id.ticket_all_id);
                holder.descriptionText = (RobotoTextView) convertView.findViewById(R.id.ticket_all_description);
                holder.statusText = (RobotoTextView) convertView.findViewById(R.id.ticket_all_status);
                holder.assigneeText = (RobotoTextView) convertView.findViewById(R.id.ticket_all_assigned);
                // The touch listener is attached once, when the row is created, and stays on
                // recycled rows.
                holder.assigneeText.setOnTouchListener(TouchListeners.CLICK_LISTENER);
                holder.updateDateText = (RobotoTextView) convertView.findViewById(R.id.ticket_all_update_date);
                holder.assignmentLayout = (LinearLayout) convertView.findViewById(R.id.ticket_assignment_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Ticket item = getItem(position);
            holder.typeIcon.setIcon(TicketType.iconResId(item.getType(), item));
            String ticketId = item.getDisplayId();

            // Self-service request ids are formatted through the sb_request_id_prefix resource;
            // other types show the display id as it is.
            if (TicketType.SBE_REQUEST.getRaw().equalsIgnoreCase(item.getType())) {
                ticketId = getContext().getString(R.string.sb_request_id_prefix, ticketId);
            }

            holder.idText.setText(ticketId);
            holder.descriptionText.setText(item.getSummary());

            if (item.getStatus() != null) {
                String statusVal = item.getStatus().getValue();
                // Self-service request statuses are localized by Status; all other types look the
                // status up in the metadata for the ticket's own type.
                if (("sberequest").equalsIgnoreCase(item.getType())) {
                    statusVal = Status.getLocalizedStatusRepresentation(statusVal, getContext());
                } else {
                    statusVal = MetadataRepository.getLabelOrName(
                            MetadataRepository.getTicketMetadataByType(item.getType()).getStatuses(), statusVal);
                }
                holder.statusText.setText(statusVal);
            }

            // Self-service requests hide the whole assignment area; other types show it again,
            // since the row may have been recycled from a hidden one.
            if (("sberequest").equalsIgnoreCase(item.getType())) {
                holder.assignmentLayout.setVisibility(View.GONE);
            } else {
                holder.assignmentLayout.setVisibility(View.VISIBLE);
                Person assignee = item.getAssignee();
                // An assignee is shown only when its login id is non-empty; otherwise the row
                // shows label_none_set.
                if (assignee != null && !TextUtils.isEmpty(assignee.getLoginId())) {
                    holder.assigneeText.setVisibility(View.VISIBLE);
                    // Portrait-only configurations show the plain full name; others wrap the name
                    // in a mention span that carries the login id.
                    if (getResources().getBoolean(R.bool.portrait_only)) {
                        holder.assigneeText.setText(assignee.getFullName());
                    } else {
                        SpannableStringBuilder assigneeTxt = new SpannableStringBuilder();
                        if(assignee.getFullName() != null){
                            assigneeTxt.append(assignee.getFullName());
                        }
                        String loginId = (assignee.getLoginId() != null) ? assignee.getLoginId() : " ";
                        // The span covers the whole text, so a null full name gives an empty span
                        // from 0 to 0.
                        assigneeTxt.setSpan(new UserMentionSpan(getActivity(), loginId), 0, assigneeTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.assigneeText.setText(assigneeTxt);
                    }
                } else {
                    holder.assigneeText.setText(R.string.label_none_set);
                }
            }

            holder.updateDateText.setText(DateUtil.formatDate(item.getModifiedDate()));

            return convertView;
        }
    }

    /**
     * Static, so it holds no reference to the fragment; one instance lives in each row view's tag.
     */
    private static class ViewHolder {
        public FontIconTextView typeIcon;
        public RobotoTextView idText;
        public RobotoTextView descriptionText;
        public RobotoTextView statusText;
        public RobotoTextView assigneeText;
        public LinearLayout assignmentLayout;
        public RobotoTextView updateDateText;
    }

    /**
     * Static entry points that let other classes check a response size and request the next page
     * without calling the instance methods directly.
     */
    public static boolean isPageFull(TicketsListFragment fragment, int count) { return fragment.isPageSizeReached(count); }
    public static void loadPageFor(TicketsListFragment fragment, int startFromIndex) { fragment.loadPage(startFromIndex); }
}
