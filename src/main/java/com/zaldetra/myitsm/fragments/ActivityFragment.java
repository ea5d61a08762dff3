/*
 * Fragment that shows a ticket's activity timeline in one of two modes. Normal mode has search,
 * filter and add-note controls, and the timeline refreshes periodically while the fragment is
 * resumed. Flag-review mode shows a header for one flagged item and pages that item's replies from
 * memory, 20 at a time. onCreate reads the intent extras and creates the service connection, and
 * onViewCreated builds the views and binds last. onServiceBound then starts refreshTimeline. Every
 * fetch builds a TimelineRequest from the shared filterModel, searchQuery, poiId and a ChunkInfo,
 * and keeps the returned handle in timelineCall.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import app.text.UiHelpers;
import app.adapters.ActivityListAdapter;
import app.adapters.EndlessScrollListener;
import app.ui.listeners.ActivityChunkListener;
import app.ui.listeners.ActivityListener;
import app.ui.listeners.ActivityPreviousResponsesClickListener;
import app.ui.listeners.ActivityScrollListener;
import app.ui.listeners.ActivitySearchQueryListener;
import app.ui.listeners.ActivityTimelineListener;
import app.ui.listeners.PeriodicRefreshTask;
import app.ui.listeners.ActivityListAdapter2;
import app.ui.mention.spans.UserMentionSpan;
import app.ui.mention.text.MentionSpannableBuilder;
import app.util2.DataServiceConnection;
import app.util2.MessageToaster;
import app.util2.MetadataRepository;
import app.util2.SerializationUtils;
import app.util2.TouchListeners;
import app.util2.ViewStyler;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AddNoteActivity;
import com.zaldetra.myitsm.activities.FilterTitlesActivity;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.components.ProgressShowToggle.State;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.ConfigurationParameters;
import com.zaldetra.myitsm.data.model.EventType;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.TimelineRequest;
import com.zaldetra.myitsm.data.model.request.TimelineRequest.ChunkInfo;
import com.zaldetra.myitsm.data.model.request.filter.ActivityFilterModel;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.data.model.response.FollowingItem;
import com.zaldetra.myitsm.data.model.response.FollowingResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.dialogs.filter.FilterTitlesDialog;
import com.zaldetra.myitsm.util.FilterUtils.FilterType;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

public class ActivityFragment extends BaseFragment implements FilterDialog.FilterCallback, DataServiceConnection.BindingCallback {
    public static final String TAG = "ActivityFragment";

    public DataServiceConnection timelineManager;
    public ActivityListAdapter timelineAdapter;
    /**
     * Following refreshInterval value is used when we can not obtain proper value from configuration parameters
     */
    public long refreshInterval = 60 * 1000; // 60 seconds
    /**
     * Handle of the timeline request in flight; refreshTimeline and fetchNewer unsubscribe it
     * before issuing a new one, and onDestroyView unsubscribes it when the view goes away.
     */
    public InProgress<FollowingResponse[]> timelineCall;
    public final Handler handler = new Handler();
    public boolean addNoteVisible = true;

    /**
     * 78 dp converted to pixels once; used as the left margin of the list container in flag-review
     * mode so replies sit indented under the flagged item header.
     */
    public static final int FLAG_MARGIN = (int) SmartItUtils.dpToPx(78.0F);

    /**
     * Posted with refreshInterval delay in onResume and removed in onPause, so periodic refreshes
     * only run while the fragment is resumed.
     */
    public final Runnable refreshRunnable = new PeriodicRefreshTask(this);

    public SearchView timelineSearchView;
    public View addNoteButton;
    public View addNoteContainer;

    public View clearFilterButton;

    public View filterButton;

    public ActivityFilterModel filterModel;

    public ProgressShowToggle progressToggle;

    public String searchQuery;

    public TicketItem ticketItem;
    public FollowingItem flaggedItem;

    public String poiId;

    /**
     * Lower time bound sent by fetchNewer; it stays 0 unless updated elsewhere, in which case the
     * request carries no useful lower bound.
     */
    public long newerThanTime;
    /**
     * In flag-review mode this holds the current page of the flagged item's replies and feeds the
     * adapter directly, without a network fetch.
     */
    public List<FollowingItem> replies;
    public String ticketId;
    public String ticketType;
    public ListView timelineList;
    public EndlessScrollListener scrollListener;
    public boolean vendorAccess;
    public boolean flagReviewMode = false;

    /**
     * Start index, within the flagged item's replies, of the page that pageReplies returned last;
     * 0 means nothing has been paged yet.
     */
    public int loadedRepliesCount = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of AddNoteActivity launched from normal mode (code 274): a successful note
        // triggers a reload.
        if (requestCode == 274 && resultCode == Activity.RESULT_OK) {
            refreshTimeline();
        } else if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_CANCELED) {
                onClearFilters();
            } else if (resultCode == Activity.RESULT_OK && data != null) {
                onFilterApplied((ActivityFilterModel) IntentDataHelper.get(data, "filter.utils.extra.result"));
            }
        } else if (requestCode == 275 && resultCode == Activity.RESULT_OK) {
            if (!flagReviewMode) {
                final Bundle bundle = data.getExtras();
                if (bundle != null) {
                    setFlaggedStatus(bundle.getBoolean("flagged_status"));
                }
                filterModel = new ActivityFilterModel();
                refreshTimeline();
            } else {
                getActivity().finish();
            }
        }
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps filterModel, searchQuery, replies and the paging counter
        // across configuration changes; only the views are rebuilt.
        setRetainInstance(true);
        if (getActivity() == null) {
            return;
        }

        /**
         * Changes to handle responses-Flag for response. If Flagged response, it will contain flagging_note key
         */
        Bundle args = UiHelpers.getIntentExtras(this);
        if (args != null) {
            this.ticketType = args.getString("extraType");
            this.ticketId = args.getString("extraId");
            String extraAction = args.getString("extraParams");
            // Only the "responses_mode" action carries a flagged item, and it switches the
            // fragment into flag-review mode below.
            if (TextUtils.equals(extraAction, "responses_mode")) {
                this.flaggedItem = (FollowingItem) IntentDataHelper.get(args, "flagging_note");
            } else {
                this.flaggedItem = null;
            }
        }

        if (flaggedItem != null) {
            flagReviewMode = true;
            // The first call returns the newest page, for example the last 20 of 45 replies, so
            // the list can show content before any service call.
            ArrayList<FollowingItem> pageReplies = pageReplies();
            if (pageReplies != null) {
                replies = pageReplies;
            } else {
                replies = new ArrayList<FollowingItem>();
            }
        } else {
            flagReviewMode = false;
        }

        this.timelineManager = new DataServiceConnection(getActivity(), this);

        final TicketMetadata ticketMetadata = MetadataRepository.getTicketMetadata(TicketType.GLOBAL);
        // Configured in seconds; a value of 30 becomes 30000 ms, and zero or a negative value
        // keeps the 60-second default.
        this.refreshInterval = 60000L;
        // getTicketMetadata must return non-null for GLOBAL, since it is dereferenced without a
        // check.
        ConfigurationParameters configs = ticketMetadata.getConfigurationParameters();
        if (configs != null &&
                configs.getTimelineRefreshInterval() > 0) {
            this.refreshInterval = configs.getTimelineRefreshInterval() * 1000L;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity, container, false);
        addNoteContainer = view.findViewById(R.id.add_note);
        return view;
    }

    @Override
    public void onDestroy() {
        // Unbinds once, when the retained fragment itself is destroyed rather than on every view
        // teardown.
        if (timelineManager.isBound()) {
            timelineManager.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (timelineManager.isBound()) {
            timelineManager.getProvider().unsubscribe(timelineCall);
        }
        super.onDestroyView();
        // Clearing the adapter makes onServiceBound reload the timeline after the retained
        // fragment's view is recreated.
        timelineAdapter = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Flag-review mode works only from the in-memory replies, so it neither schedules
        // refreshes nor fetches.
        if (!flagReviewMode) {
            handler.postDelayed(refreshRunnable, refreshInterval);
            // On the first resume the service is usually not bound yet, so onServiceBound handles
            // the initial load; later resumes fetch only newer items unless a call is still
            // running.
            if (timelineManager.isBound() && !timelineManager.getProvider().isRunning(timelineCall)) {
                fetchNewer();
            }
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: setupFilter creates filterButton and clearFilterButton, and setupListView
        // creates progressToggle and scrollListener. refreshTimeline and the flag header code
        // below use all of these.
        setupAddNote(view);
        timelineSearchView = (SearchView) view.findViewById(R.id.search_timeline);
        final View searchTextView = ViewStyler.getSearchAutoCompleteText(timelineSearchView);
        if (searchTextView != null) {
            searchTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }
        if (!flagReviewMode) {
            // A query kept from before a view recreation is restored without submitting it, so no
            // extra fetch starts here.
            if (searchQuery != null) {
                timelineSearchView.setQuery(searchQuery, false);
            }
            timelineSearchView.setOnQueryTextListener(this.queryTextListener);
        } else {
            view.findViewById(R.id.timeline_filtering_bar).setVisibility(View.GONE);
        }
        setupFilter(view);

        setupListView(view);

        if (flaggedItem != null) {
            FrameLayout container = (FrameLayout) view.findViewById(R.id.listContainer);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(FLAG_MARGIN, 0, 0, 0);
            container.setLayoutParams(params);

            View flagBar = view.findViewById(R.id.flag_status_bar);
            flagBar.setVisibility(View.VISIBLE);

            SpannableStringBuilder firstRowSpanable = new SpannableStringBuilder();
            ExpandableTextView secondRowText = (ExpandableTextView) view.findViewById(R.id.second_row_timeline_item);

            Person person = flaggedItem.getAuthor();
            if (person != null) {
                String fullName = null;

                if (person.getFullName() != null) {
                    fullName = person.getFullName();
                    firstRowSpanable.append(fullName);

                    // A single space stands in when the login id is null, so the span never gets a
                    // null id.
                    final String loginId = person.getLoginId() != null ? person.getLoginId() : " ";
                    final UserMentionSpan span = new UserMentionSpan(getActivity(), loginId);
                    // The mention span covers the whole name just appended; it is applied before
                    // the label text so it does not spread onto that text.
                    firstRowSpanable.setSpan(span, 0, firstRowSpanable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // When the event has a label template, the builder is replaced outright, so the
                // author name built above is dropped. Otherwise the "flagged for review" text is
                // appended after the name.
                if (flaggedItem.getEvent() != null && flaggedItem.getEvent().getLabelTemplate() != null) {
                    firstRowSpanable = flaggedItem.getEventLabelSpannableString(this.getActivity());
                } else {
                    firstRowSpanable.append(this.getActivity().getString(R.string.flagged_for_review));
                }

                final TextView tv = (TextView) view.findViewById(R.id.first_row_timeline_item);
                tv.setText(firstRowSpanable);
                tv.setOnTouchListener(TouchListeners.CLICK_LISTENER);
            }

            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            icon.setVisibility(View.VISIBLE);
            flaggedItem.assignThumbnailTo(icon);

            String HtmlContent = flaggedItem.getNote().getMessage();
            if (HtmlContent == null) {
                HtmlContent = "";
            }
            secondRowText.setText(new MentionSpannableBuilder(getActivity(), HtmlContent));
            secondRowText.setVisibility(View.VISIBLE);

            // Hide unwanted details
            view.findViewById(R.id.note_access).setVisibility(View.GONE);
            view.findViewById(R.id.attachments).setVisibility(View.GONE);
            view.findViewById(R.id.range_start_date_block).setVisibility(View.GONE);
            view.findViewById(R.id.range_end_date_block).setVisibility(View.GONE);
            view.findViewById(R.id.reply).setVisibility(View.GONE);
            view.findViewById(R.id.lastReply).setVisibility(View.GONE);

            TextView previousResponsesLink = (TextView) view.findViewById(R.id.previous_responses_link);
            if (flaggedItem.getReplies() != null && !flaggedItem.getReplies().isEmpty()) {
                // The link appears only when there are more replies than one page of 20, which
                // matches the page size in pageReplies; 21 replies shows it and 20 hides it.
                if (flaggedItem.getReplies().size() > 20) {
                    previousResponsesLink.setVisibility(View.VISIBLE);
                    previousResponsesLink.setOnClickListener(previousRepliesClickListener);
                } else {
                    previousResponsesLink.setVisibility(View.GONE);
                }
            } else {
                previousResponsesLink.setVisibility(View.GONE);
            }

            // Endless scrolling is turned off because replies come only from pageReplies. This
            // runs after setupListView, whose setupAdapter had set hasMorePages from the adapter
            // content.
            scrollListener.setHasMorePages(false);
        }

        // Binding last ensures that, when onServiceBound calls refreshTimeline, every view it
        // touches already exists.
        timelineManager.bind();
    }

    /**
     * Pages backwards from the end of a copy of the flagged item's replies, using
     * loadedRepliesCount as the exclusive end. With 45 replies, the calls return indexes 25 to 44,
     * then 5 to 24, then 0 to 4, and the counter ends at 0. Because 0 is read as nothing loaded, a
     * further call starts again from the end. An empty reply list is returned as is, and null is
     * returned when no item is flagged.
     */
    public final ArrayList<FollowingItem> pageReplies() {
        if (this.flaggedItem == null) {
            return null;
        }
        ArrayList<FollowingItem> allReplies = new ArrayList<FollowingItem>(this.flaggedItem.getReplies());
        ArrayList<FollowingItem> pagedReplies;
        if (allReplies.isEmpty()) {
            pagedReplies = allReplies;
        } else {
            int toIndex = allReplies.size();
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("{} loadedRepliesCount={}", TAG, this.loadedRepliesCount);
            }
            if (this.loadedRepliesCount > 0) {
                toIndex = this.loadedRepliesCount;
            }
            // page backwards through the replies, 20 at a time
            int fromIndex = toIndex - 20;
            if (fromIndex < 0) {
                fromIndex = 0;
            }
            this.loadedRepliesCount = fromIndex;
            pagedReplies = new ArrayList<FollowingItem>(allReplies.subList(fromIndex, toIndex));
        }
        return pagedReplies;
    }

    /**
     * Called when the server reports UNAUTHORIZED; it removes the controls, while the list views
     * are left in place.
     */
    public void hideTimeline() {
        timelineSearchView.setVisibility(View.GONE);
        filterButton.setVisibility(View.GONE);
        addNoteButton.setVisibility(View.GONE);
    }

    /**
     * Reloads the timeline from scratch with an empty ChunkInfo. It is skipped quietly until the
     * service is bound and a ticket id is known, so callers such as setTicketId may call it early.
     * The progress indicator is switched on before the request, and ActivityChunkListener receives
     * the result.
     */
    public void refreshTimeline() {
        if (timelineManager != null
                && timelineManager.isBound() && ticketId != null) {
            updateFilterState();
            this.progressToggle.setState(State.PROGRESS);
            final ChunkInfo chunkInfo = new ChunkInfo();
            final TimelineRequest timelineRequest = new TimelineRequest(ticketId, ticketType);
            timelineRequest.setFilter(filterModel);
            timelineRequest.setSearchQuery(searchQuery);
            timelineRequest.setChunkInfo(chunkInfo);
            timelineRequest.setPoiId(poiId);
            // Vendor sharing is requested only when the active filter explicitly includes vendor
            // notes.
            if (filterModel != null && filterModel.getEventTypes() != null && filterModel.getEventTypes().contains(EventType.VENDOR_NOTES)) {
                timelineRequest.setShareWithVendor(true);
            }
            timelineManager.getProvider().unsubscribe(timelineCall);
            timelineCall = timelineManager.getProvider().timeline(timelineRequest, new ActivityChunkListener(this, chunkInfo));
        }
    }

    /**
     * Asks only for items newer than newerThanTime and passes the result to ActivityListener.
     * Unlike refreshTimeline it does not check binding or ticketId, so callers must ensure the
     * service is bound.
     */
    public void fetchNewer() {
        ChunkInfo chunkInfo = new ChunkInfo();
        chunkInfo.setNewerThan(newerThanTime);
        final TimelineRequest timelineRequest = new TimelineRequest(ticketId, ticketType);
        timelineRequest.setFilter(filterModel);
        timelineRequest.setSearchQuery(searchQuery);
        timelineRequest.setChunkInfo(chunkInfo);
        timelineRequest.setPoiId(poiId);
        timelineManager.getProvider().unsubscribe(timelineCall);
        timelineCall = timelineManager.getProvider().timeline(timelineRequest, new ActivityListener(this));
    }

    /**
     * Uses the create date of the last adapter row as the olderThan bound, so the next chunk
     * continues where the list ends. A null last item leaves the ChunkInfo without a bound.
     */
    public final void fetchOlderItems() {
        ChunkInfo chunkInfo = new ChunkInfo();
        FollowingItem olderItem = timelineAdapter.getItem(timelineAdapter.getCount() - 1);
        if (olderItem != null) {
            chunkInfo.setOlderThan(olderItem.getCreateDate());
        }
        final TimelineRequest timelineRequest = new TimelineRequest(ticketId, ticketType);
        timelineRequest.setFilter(filterModel);
        timelineRequest.setSearchQuery(searchQuery);
        timelineRequest.setChunkInfo(chunkInfo);
        timelineRequest.setPoiId(poiId);
        timelineCall = timelineManager.getProvider().timeline(timelineRequest, new ActivityTimelineListener(this, chunkInfo));
    }

    public void hideFilterButtons() {
        addNoteContainer.setVisibility(View.GONE);
        filterButton.setVisibility(View.GONE);
    }

    /**
     * hasMorePages starts true only when the adapter has rows; an empty first result turns endless
     * scrolling off.
     */
    public final void setupAdapter() {
        timelineAdapter = new ActivityListAdapter2(this, getActivity(), replies, this, vendorAccess, ticketType);
        timelineAdapter.mentionTarget = this.poiId;
        timelineList.setAdapter(timelineAdapter);
        timelineList.setOnScrollListener(scrollListener);
        scrollListener.setHasMorePages(!timelineAdapter.isEmpty());
    }

    /**
     * filterModel must be non-null, which setupFilter guarantees before its first call. The filter
     * button shows as selected, and the clear button appears, only while some filter is set.
     */
    public final void updateFilterState() {
        final boolean filterEmpty = filterModel.isEmpty();
        filterButton.setSelected(!filterEmpty);
        clearFilterButton.setVisibility(filterEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClearFilters() {
        filterModel = new ActivityFilterModel();
        refreshTimeline();
    }

    public void setupListView(final View view) {
        timelineList = (ListView) view.findViewById(android.R.id.list);
        scrollListener = new ActivityScrollListener(this, getActivity(), timelineList);

        final View emptyView = view.findViewById(android.R.id.empty);
        timelineList.setEmptyView(emptyView);
        emptyView.setVisibility(View.GONE);
        // The progress toggle starts on content when replies are already in memory (flag-review
        // mode) and on the spinner otherwise. The adapter is created only in the first case,
        // because the normal path waits for the first response.
        progressToggle = new ProgressShowToggle(getActivity(), view.findViewById(R.id.timeline_load_progress), view.findViewById(R.id.listContainer), this.replies != null ? State.CONTENT
                : State.PROGRESS);
        if (this.replies != null) {
            setupAdapter();
        }
    }

    public void setupAddNote(View view) {
        addNoteButton = view.findViewById(R.id.add_note);
        if (flagReviewMode) {
            TextView addNoteTextView = (TextView) view.findViewById(R.id.add_note_text_view);
            addNoteTextView.setText(R.string.respond);
        }

        // Reapplies a hide request made through setAddNoteVisible, which may have come before the
        // view existed.
        if (!this.addNoteVisible) {
            addNoteButton.setVisibility(View.GONE);
        }

        addNoteButton.setOnClickListener(v -> {
            // The ticket type and id can arrive after the view is shown; until then a click only
            // shows a "please wait" toast.
            if (ticketType == null || ticketId == null) {
                MessageToaster.showShortToastRes(R.string.please_wait);
                return;
            }
            Intent i = new Intent(getActivity(), AddNoteActivity.class);
            i.putExtra("Ticket id", ticketId);
            i.putExtra("ticket type", TicketType.fromRaw(ticketType));

            // In flag-review mode the button opens a response to the flagged note (result code
            // 275) and passes the inverse of flaggedStatus. Otherwise it adds a plain note (code
            // 274). onActivityResult handles both codes.
            if (flagReviewMode) {
                if (flaggedItem != null) {
                    i.putExtra("workNoteGuid", flaggedItem.getNote().getWorkNoteGuid());
                }
                if (ticketItem != null && ticketItem.getBrokerVendorName() != null) {
                    i.putExtra("Broker Vendor Name", ticketItem.getBrokerVendorName());
                }

                i.putExtra("respond", true);
                i.putExtra("unflagged", !flaggedStatus);
                startActivityForResult(i, 275);
            } else {
                if (ticketItem != null && ticketItem.getBrokerVendorName() != null) {
                    i.putExtra("Broker Vendor Name", ticketItem.getBrokerVendorName());
                    i.putExtra("Display ID", ticketItem.getDisplayId());
                }
                startActivityForResult(i, 274);
            }
        });
    }

    public void setupFilter(View view) {
        // create default timeline filter
        if (filterModel == null) {
            filterModel = new ActivityFilterModel();
        }

        filterButton = view.findViewById(R.id.show_timeline_filter);

        // The comparison ignores case; for this ticket type the filter button is hidden, but the
        // filtering bar below may still be shown.
        if ("sberequest".equalsIgnoreCase(ticketType)) {
            filterButton.setVisibility(View.GONE);
        }

        filterButton.setOnClickListener(v -> {
            FilterType filterType;
            // Vendor-brokered tickets match the raw type string for four types and get a null
            // filter type for any other. Non-vendor tickets parse the type with Gson and throw for
            // any unmapped value.
            if (ticketItem != null && ticketItem.getBrokerVendorName() != null) {
                if ("incident".equals(ticketType)) {
                    filterType = FilterType.ACTIVITY_VENDOR_INCIDENT;
                } else if ("change".equals(ticketType)) {
                    filterType = FilterType.ACTIVITY_VENDOR_CRQ;
                } else if ("workorder".equals(ticketType)) {
                    filterType = FilterType.ACTIVITY_VENDOR_WO;
                } else if ("problem".equals(ticketType)) {
                    filterType = FilterType.ACTIVITY_VENDOR_PROBLEM;
                } else {
                    filterType = null;
                }
            } else {
                TicketType type = SerializationUtils.GSON.fromJson(ticketType, TicketType.class);
                switch (type) {
                    case INCIDENT:
                        filterType = FilterType.ACTIVITY_INCIDENT;
                        break;
                    case PROBLEM:
                        filterType = FilterType.ACTIVITY_PROBLEM;
                        break;
                    case SBE_REQUEST:
                        filterType = FilterType.ACTIVITY_SB_REQUEST;
                        break;

                    case ASSET:
                        filterType = FilterType.ACTIVITY_ASSET;
                        break;
                    case SERVICE_REQUEST:
                        filterType = FilterType.ACTIVITY_SERVICE_REQUEST;
                        break;
                    case CHANGE:
                        filterType = FilterType.ACTIVITY_CHANGE;
                        break;
                    case WORK_ORDER:
                        filterType = FilterType.ACTIVITY_WORK_ORDER;
                        break;

                    case KNOWN_ERROR:
                        filterType = FilterType.ACTIVITY_KNOWN_ERROR;
                        break;
                    case KNOWLEDGE_ARTICLE:
                        filterType = FilterType.ACTIVITY_KNOWLEDGE_ARTICLE;
                        break;
                    case TASK:
                        filterType = FilterType.ACTIVITY_TASK;
                        break;
                    case RELEASE:
                        filterType = FilterType.ACTIVITY_RELEASE;
                        break;
                    case ACTIVITY:
                        filterType = FilterType.ACTIVITY_RELEASE_ACTIVITY;
                        break;
                    case PERSON:
                        filterType = FilterType.ACTIVITY_PERSON;
                        break;
                    default:
                        throw new IllegalArgumentException(UiHelpers.concatObject("Unsupported type ", type));
                }
            }
            FilterTitlesDialog dialog = FilterTitlesDialog.newInstance(filterType, filterModel);
            // Tablets show the dialog in place, while phones open FilterTitlesActivity, whose
            // result is then handled through onActivityResult.
            if (SmartItUtils.isTablet(getActivity())) {
                SmartItUtils.showClearAllDialog(this, dialog);
            } else {
                SmartItUtils.startFilterActivity(this, filterModel, filterType, FilterTitlesActivity.class, true);
            }
        });
        // hide filter related views for tickets which does not support timeline
        // filter
        TicketType type = SerializationUtils.GSON.fromJson(ticketType, TicketType.class);
        switch (type) {
            case INCIDENT:
            case PROBLEM:
            case SBE_REQUEST:
            case SERVICE_REQUEST:
            case CHANGE:
            case ASSET:
            case WORK_ORDER:
            case TASK:
            case RELEASE:
            case ACTIVITY:
            case PERSON:
            case KNOWLEDGE_ARTICLE:
            case KNOWN_ERROR:
                if (!flagReviewMode) {
                    view.findViewById(R.id.timeline_filtering_bar).setVisibility(View.VISIBLE);
                }
                break;
            default:
                view.findViewById(R.id.timeline_filtering_bar).setVisibility(View.GONE);
                break;
        }
        clearFilterButton = view.findViewById(R.id.clear_filter);
        clearFilterButton.setOnClickListener(v -> onClearFilters());
        updateFilterState();
    }

    @Override
    public void onFilterApplied(final FilterModel model) {
        filterModel = (ActivityFilterModel) model;
        refreshTimeline();
    }

    /**
     * The two checks are independent, so the result is true only when the responses are non-empty
     * and the first one's timeline is not "UNAUTHORIZED" in any case. The UNAUTHORIZED case also
     * hides the controls as a side effect.
     */
    public final boolean validateResponses(final FollowingResponse[] responses) {
        boolean validResponse = true;
        // responses[0] is read below only when it exists, even if it has no items.
        if (MetadataRepository.isEmptyResponse(responses)) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.debug("{} No valid response", TAG);
            }
            validResponse = false;
        }

        if (responses != null && responses.length > 0 && responses[0] != null
                && "UNAUTHORIZED".equalsIgnoreCase(responses[0].timeline)) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.debug("{} UNAUTHORIZED to view this timeline", TAG);
            }
            hideTimeline();
            validResponse = false;
        }
        return validResponse;
    }

    // ------------------ setters ------------------//

    public void setFlaggedStatus(boolean flaggedStatus) {
        this.flaggedStatus = flaggedStatus;
    }

    /**
     * Triggers a reload, which refreshTimeline skips if the service is not bound yet.
     */
    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
        refreshTimeline();
    }

    /**
     * Reloads only when the value changes; passing the same id again does nothing, and a null
     * argument is not accepted.
     */
    public void setPoiId(final String poiId) {
        if (!poiId.equals(this.poiId)) {
            this.poiId = poiId;
            refreshTimeline();
        }
    }

    @Override
    public void onServiceBound() {
        // only refresh timeline if adapter is not yet setup.
        if (timelineAdapter == null) {
            refreshTimeline();
        }
    }

    /**
     * Before onViewCreated addNoteButton does not exist yet; in that case only the flag is stored,
     * and setupAddNote applies it later.
     */
    public void setAddNoteVisible(boolean addNoteVisible) {
        this.addNoteVisible = addNoteVisible;
        if (!this.addNoteVisible) {
            addNoteButton.setVisibility(View.GONE);
        }
    }

    public void setTicketItem(TicketItem ticketItem) {
        this.ticketItem = ticketItem;
    }

    /**
     * Sent inverted as the "unflagged" extra when responding, and updated from the
     * "flagged_status" result of code 275 outside flag-review mode.
     */
    public boolean flaggedStatus = false;

    public void setVendorAccess(boolean vendorAccess) {
        this.vendorAccess = vendorAccess;
    }

    @Override
    public void onSaveFilters() {
    }

    /**
     * Field initialisers run when the fragment is constructed, so both listeners exist before
     * onViewCreated attaches them.
     */
    public SearchView.OnQueryTextListener queryTextListener = new ActivitySearchQueryListener(this);

    public View.OnClickListener previousRepliesClickListener = new ActivityPreviousResponsesClickListener(this);
}
