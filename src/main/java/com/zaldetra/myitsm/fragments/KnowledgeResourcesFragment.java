/*
 * Shows a knowledge article in a sectioned list: a metadata header, then sections for attachments,
 * tickets using the article, and recommended knowledge, with yes/no buttons for a helpful vote.
 * The host activity must implement Parent, which onAttach checks. onCreateView builds the views
 * and binds a DataServiceConnection. Once the service is bound, loadRelatedData fetches whatever
 * relations or attachments are still missing. showArticle fills the header and starts the
 * attachment, search and relation requests. Listener objects built with this fragment reach its
 * fields through the static accessors and call buildSections to redraw. The lists, the article and
 * the attachments are saved into the instance state bundle and restored in onCreate.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.KnowledgeSearchActivity;
import com.zaldetra.myitsm.components.LinkIconView;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.KnowledgeArticle;
import com.zaldetra.myitsm.data.model.KnowledgeVisibility;
import com.zaldetra.myitsm.data.model.Organization;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.local.SectionItem;
import com.zaldetra.myitsm.data.model.request.GlobalSearchRequest;
import com.zaldetra.myitsm.data.model.request.RelationsRequest;
import com.zaldetra.myitsm.data.model.request.TicketRequest;
import com.zaldetra.myitsm.data.model.request.UpdateKnowledgeRequest;
import com.zaldetra.myitsm.data.model.request.filter.GlobalSearchFilterModel;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AttachmentInfoResponse;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.zaldetra.myitsm.data.model.response.GlobalSearchResponse;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.data.model.response.TicketServerAttachment;

import app.SessionState;
import app.text2.TextValue;
import app.filter.options.AttachmentItemBuilder;
import app.filter.options.KnowledgeListAdapter;
import app.filter.options.Section;
import app.filter.options.SectionAdapter;
import app.filter.options.TicketSectionAdapter;
import app.ui.listeners.KnowledgeArticleUpdateListener;
import app.ui.listeners.KnowledgeAttachmentListener;
import app.ui.listeners.KnowledgeRelationCallback;
import app.ui.listeners.KnowledgeResourcesReferenceListener;
import app.ui.listeners.KnowledgeResourcesUnlinkListener;
import app.ui.listeners.KnowledgeSearchListener;
import app.ui.listeners.RelationsListener2;
import app.ui.mention.spans.UserMentionSpan;
import app.util2.CategorizationUtils;
import app.util2.DataServiceConnection;
import app.util2.FileUtils;
import app.util2.MetadataRepository;
import app.util2.SerializationUtils;
import app.util2.TicketTextHelper;
import app.util2.ViewStyler;
import app.text.UiHelpers;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Also receives the bound-service callback (onServiceBound) and checkbox changes from the
 * recommended-knowledge adapter (onCheckChanged).
 */
public class KnowledgeResourcesFragment extends BaseFragment implements DataServiceConnection.BindingCallback, KnowledgeListAdapter.FilterChangeListener {

    /**
     * Contract the host activity must implement; onAttach rejects any activity that does not, and
     * getParentCallback/getParent hand the stored reference out.
     */
    public interface Parent {
        void onItemSelected(SectionItem item);
    }

    /**
     * Header views are looked up in onCreateView from the inflated metadata header. showArticle
     * fills them, or hides a label and its value together when the article has no data for that
     * field.
     */
    public TextView titleView;
    public TextView companyLabel;
    public TextView company;
    public TextView keywordsLabel;
    public TextView keywords;
    public TextView siteLabel;
    public TextView site;
    public TextView organizationLabel;
    public TextView organization;
    public TextView businessServiceLabel;
    public TextView businessService;
    public TextView operationalCategoryLabel;
    public TextView operationalCategory;
    public TextView productCategoryLabel;
    public TextView productCategory;
    public TextView expandView;
    public TextView authorLabel;
    public TextView author;
    public TextView visibilityGroupLabel;
    public TextView visibilityGroup;
    public TextView assigneeLabel;
    public TextView assignee;
    public TextView languageLabel;
    public TextView language;
    public EditText searchField;


    /**
     * Handle of the global search started in refresh; kept only so onDestroyView can unsubscribe
     * it.
     */
    public InProgress<GlobalSearchResponse[]> searchRequest;
    /**
     * Created and bound in onCreateView. Every provider call below goes through it, so those paths
     * assume it is non-null and bound.
     */
    public DataServiceConnection dataManager;
    /**
     * Outer adapter of the ListView; its sections list is replaced as a whole in buildSections.
     */
    public SectionAdapter listAdapter;
    /**
     * Rebuilt on every buildSections call and null before the first one, which is why
     * applyFilterText checks it before setting selectedId.
     */
    public KnowledgeListAdapter recommendedAdapter;
    /**
     * TreeSet keeps the ids sorted and drops duplicates; this fragment only exposes it through
     * getKnowledgeIds.
     */
    public final Set<String> knowledgeIds = new TreeSet<>();
    /**
     * Passed by reference into each new KnowledgeListAdapter, so the adapter and the fragment
     * share one list.
     */
    public ArrayList<String> filterTexts = new ArrayList<>();
    /**
     * These three lists are replaced by the bundle values on restore. buildSections turns any null
     * among them back into an empty list before use.
     */
    public ArrayList<SectionItem> tickets = new ArrayList<>();
    public ArrayList<SectionItem> knowledgeItems = new ArrayList<>();
    /**
     * Items with a relationship type, as set by getRelatedIds; buildSections puts them first in
     * the recommended list.
     */
    public ArrayList<SectionItem> linkedItems = new ArrayList<>();
    /**
     * Null means the attachment info has not been fetched. loadRelatedData uses that to decide
     * whether to request it, and buildSections swaps null for an empty array.
     */
    public TicketServerAttachment[] attachments;
    /**
     * Taken from the "extraId" extra in onCreate and replaced when a TextValue event arrives.
     */
    public String articleId;
    public KnowledgeArticle article;
    /**
     * Read once in onAttach and used to wrap visibility-group text for bidirectional display.
     */
    public boolean isRtl;
    public Parent parent;
    public LinkIconView helpfulNoButton;
    public LinkIconView helpfulYesButton;
    public TextView likesPercentage;
    public TextView foundHelpfulView;
    public RelativeLayout helpfulContainer;
    public LinearLayout relatedInfoView;
    public SectionItem selectedItem;
    public InProgress<StatusInfoResponse> ticketStatusRequest;
    /**
     * The listeners are created once per fragment and reused for every request they serve.
     */
    public final DataListener<StatusInfoResponse> ticketStatusListener = new KnowledgeResourcesUnlinkListener(this);
    public InProgress<StatusInfoResponse> relatedStatusRequest;
    public final DataListener<StatusInfoResponse> relatedStatusListener = new KnowledgeResourcesReferenceListener(this);
    public InProgress<AttachmentInfoResponse[]> attachmentInfoRequest;
    public KnowledgeListAdapter.KnowledgeItemListener<SectionItem> itemClickListener = new KnowledgeRelationCallback(this);
    public InProgress<RelationsResponse[]> relationsRequest;
    public final DataListener<RelationsResponse[]> relationsListener = new RelationsListener2(this);
    /**
     * All three start from the configuration flag in onCreate. onCheckChanged updates the last
     * two, and refresh reads them when it builds the search filter.
     */
    public boolean showFilterSection, showCompanyFilter, showCategoryFilter;

    /**
     * Each static helper from here on takes the fragment explicitly and reads or writes exactly
     * one field. The setters return the value they were given.
     */
    public static SectionItem getSelectedItem(KnowledgeResourcesFragment fragment) {
        return fragment.selectedItem;
    }

    public static ArrayList<String> getFilterTexts(KnowledgeResourcesFragment fragment) {
        return fragment.filterTexts;
    }

    public static DataServiceConnection getDataManager(KnowledgeResourcesFragment fragment) {
        return fragment.dataManager;
    }

    public static DataListener<StatusInfoResponse> getTicketStatusListener(KnowledgeResourcesFragment fragment) {
        return fragment.ticketStatusListener;
    }

    public static ArrayList<SectionItem> getTickets(KnowledgeResourcesFragment fragment) {
        return fragment.tickets;
    }

    public static ArrayList<SectionItem> getLinkedItems(KnowledgeResourcesFragment fragment) {
        return fragment.linkedItems;
    }

    public static Set<String> getKnowledgeIds(KnowledgeResourcesFragment fragment) {
        return fragment.knowledgeIds;
    }

    /**
     * Same as calling buildSections directly, including its early return when the fragment is
     * detached.
     */
    public static void rebuildSections(KnowledgeResourcesFragment fragment) {
        fragment.buildSections();
    }

    public static ArrayList<SectionItem> getKnowledgeItems(KnowledgeResourcesFragment fragment) {
        return fragment.knowledgeItems;
    }

    public static SectionAdapter getListAdapter(KnowledgeResourcesFragment fragment) {
        return fragment.listAdapter;
    }

    /**
     * Not a plain read: getRelatedIds may set knowledgeItems to null and replace the contents of
     * linkedItems.
     */
    public static Set<String> collectRelatedIds(KnowledgeResourcesFragment fragment) {
        return fragment.getRelatedIds();
    }

    /**
     * Clears the highlighted id in the recommended adapter before dropping the selected item; this
     * needs listAdapter, so it must not run before onCreateView.
     */
    public static void clearSelection(KnowledgeResourcesFragment fragment) {
        fragment.applyFilterText(null);
        fragment.selectedItem = null;
    }

    public static Parent getParentCallback(KnowledgeResourcesFragment fragment) {
        return fragment.parent;
    }

    public static KnowledgeArticle getArticle(KnowledgeResourcesFragment fragment) {
        return fragment.article;
    }

    public static String getArticleId(KnowledgeResourcesFragment fragment) {
        return fragment.articleId;
    }

    public static DataListener<StatusInfoResponse> getRelatedStatusListener(KnowledgeResourcesFragment fragment) {
        return fragment.relatedStatusListener;
    }

    public static SectionItem setSelectedItem(KnowledgeResourcesFragment fragment, SectionItem item) {
        fragment.selectedItem = item;
        return item;
    }

    public static ArrayList<SectionItem> setKnowledgeItems(KnowledgeResourcesFragment fragment, ArrayList<SectionItem> items) {
        fragment.knowledgeItems = items;
        return items;
    }

    public static InProgress<StatusInfoResponse> setTicketStatusRequest(KnowledgeResourcesFragment fragment, InProgress<StatusInfoResponse> request) {
        fragment.ticketStatusRequest = request;
        return request;
    }

    public static InProgress<StatusInfoResponse> setRelatedStatusRequest(KnowledgeResourcesFragment fragment, InProgress<StatusInfoResponse> request) {
        fragment.relatedStatusRequest = request;
        return request;
    }

    public static ArrayList<SectionItem> setLinkedItems(KnowledgeResourcesFragment fragment, ArrayList<SectionItem> items) {
        fragment.linkedItems = items;
        return items;
    }

    public static TicketServerAttachment[] setAttachments(KnowledgeResourcesFragment fragment, TicketServerAttachment[] attachments) {
        fragment.attachments = attachments;
        return attachments;
    }

    /**
     * Duplicates applyFilterText; listAdapter must already exist, because it is notified
     * unconditionally.
     */
    public static void setAdapterFilterText(KnowledgeResourcesFragment fragment, String text) {
        if (fragment.recommendedAdapter != null)
            fragment.recommendedAdapter.selectedId = text;
        fragment.listAdapter.notifyDataSetChanged();
    }

    // Refreshes the helpful texts with the vote the user has just submitted counted in
    public static void updateHelpfulTextAfterVote(KnowledgeResourcesFragment fragment, boolean vote) {
        if (fragment.article != null) {
            Resources resources = fragment.getResources();
            // The denominator always counts the vote just cast, and the numerator gains it only
            // for a yes vote. Example: useCount 3 and notUsefulCount 1 with a yes vote give 4 of
            // 5, so 80 percent; a no vote gives 3 of 5, so 60 percent. Counts of zero still leave
            // a denominator of 1, so the division cannot be by zero.
            int numerator = fragment.article.getUseCount();
            int useCount = fragment.article.getUseCount();
            int denominator = fragment.article.getNotUsefulCount() + useCount + 1;
            if (vote) {
                numerator++;
            }
            // Integer division truncates, so 2 of 3 shows as 66. Unlike updateHelpfulText, this
            // computes the rating locally instead of reading getRating.
            int percent = numerator * 100 / denominator;
            String format = String.format(resources.getString(R.string.ka_users_found_helpful), numerator, denominator);

            if (fragment.foundHelpfulView != null) {
                fragment.foundHelpfulView.setText(format);
            }
            format = String.format(resources.getString(R.string.ka_rating_percent), percent);
            if (fragment.likesPercentage != null) {
                fragment.likesPercentage.setText(format + "%");
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast is only safe after the instanceof check, and any other host fails fast with
        // IllegalStateException.
        if (activity instanceof Parent) {
            parent = (Parent) activity;
            this.isRtl = ViewStyler.isRtl();
        } else {
            throw new IllegalStateException(activity.toString() + " must implement KnowledgeResourcesFragment$Parent");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments may be missing, in which case articleId stays null and loadRelatedData does
        // nothing until a TextValue event supplies one.
        Bundle args = UiHelpers.getIntentExtras(this);
        if (args != null)
            articleId = args.getString("extraId");

        // Restored values replace the field defaults; a key absent from the bundle leaves that
        // field null.
        if (savedInstanceState != null) {
            tickets = savedInstanceState.getParcelableArrayList(SavedState.DATA_RELATED_TICKETS);
            linkedItems = savedInstanceState.getParcelableArrayList(SavedState.DATA_LINKED_STUFF);
            knowledgeItems = savedInstanceState.getParcelableArrayList(SavedState.DATA_KNOWLEDGE_ARTICLES);
            article = (KnowledgeArticle) savedInstanceState.getSerializable(SavedState.DATA);
            // Attachments are stored as a Gson JSON string rather than as parcelables, so they are
            // decoded back into an array here.
            attachments = SerializationUtils.GSON.fromJson(savedInstanceState.getString(SavedState.DATA_ATTACHMENT_INFO), TicketServerAttachment[].class);
        }
        // When the configuration parameters are absent, all three filter flags keep their default
        // of false.
        TicketMetadata ticketMetadata = MetadataRepository.getTicketMetadata(TicketType.GLOBAL);
        if (ticketMetadata.getConfigurationParameters() != null) {
            showFilterSection = ticketMetadata.getConfigurationParameters().isShowFilterForRecommendedKnowledge();
            showCompanyFilter = showFilterSection;
            showCategoryFilter = showFilterSection;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_knowledge_resources, container, false);
        relatedInfoView = (LinearLayout) content.findViewById(R.id.knowledgeRelatedInfoView);
        likesPercentage = (TextView) content.findViewById(R.id.likes_percentage);
        foundHelpfulView = (TextView) content.findViewById(R.id.found_helpful);
        helpfulNoButton = (LinkIconView) content.findViewById(R.id.helpfulNo);
        helpfulContainer = (RelativeLayout) content.findViewById(R.id.helpful_container);
        // Both buttons send a vote through submitHelpfulVote, which hides them right away.
        helpfulNoButton.setOnClickListener(v -> submitHelpfulVote(false));
        helpfulYesButton = (LinkIconView) content.findViewById(R.id.helpfulYes);
        helpfulYesButton.setOnClickListener(v -> submitHelpfulVote(true));
        // An article already voted on in this session keeps its buttons hidden when the view is
        // recreated.
        if (SessionState.getInstance().history.contains(articleId)) {
            setHelpfulButtonsVisible(false);
        }
        ListView list = (ListView) content.findViewById(android.R.id.list);
        // Row clicks map the ListView position to a section and a row inside it. Only attachment
        // rows are acted on here; any other item type is ignored.
        list.setOnItemClickListener((adapterView, view, position, id) -> {
            Object item = null;
            final SectionAdapter adapter = listAdapter;
            // position 0 is the metadata header
            position--;
            Section section = adapter.findSection(position);
            if (section != null) {
                position = adapter.toRelativePosition(position);
                // View type 1 marks an item row, and the section's item index is one less than its
                // relative position. Example: relative position 2 of type 1 maps to itemBuilder
                // item 1.
                if (section.getViewType(position) == 1)
                    item = section.itemBuilder.getItem(position - 1);
            }
            if (item instanceof TicketServerAttachment) {
                Activity context = getActivity();
                FileUtils.openAttachment((TicketServerAttachment) item, "knowledge", context);
            }
        });

        View header = LayoutInflater.from(getActivity()).inflate(R.layout.knowledge_resources_metadata, list, false);
        titleView = (TextView) header.findViewById(R.id.list_header_title);
        expandView = (TextView) header.findViewById(R.id.list_header_expand);

        visibilityGroupLabel = (TextView) header.findViewById(R.id.visibility_group_label);
        visibilityGroup = (TextView) header.findViewById(R.id.visibility_group);

        authorLabel = (TextView) header.findViewById(R.id.author_label);
        author = (TextView) header.findViewById(R.id.author);

        assigneeLabel = (TextView) header.findViewById(R.id.assignee_label);
        assignee = (TextView) header.findViewById(R.id.assignee);

        languageLabel = (TextView) header.findViewById(R.id.language_label);
        language = (TextView) header.findViewById(R.id.language);

        companyLabel = (TextView) header.findViewById(R.id.company_label);
        company = (TextView) header.findViewById(R.id.company);

        keywordsLabel = (TextView) header.findViewById(R.id.keywords_label);
        keywords = (TextView) header.findViewById(R.id.keywords);

        siteLabel = (TextView) header.findViewById(R.id.site_label);
        site = (TextView) header.findViewById(R.id.site);

        organizationLabel = (TextView) header.findViewById(R.id.organization_label);
        organization = (TextView) header.findViewById(R.id.organization);

        businessServiceLabel = (TextView) header.findViewById(R.id.business_service_label);
        businessService = (TextView) header.findViewById(R.id.business_service);

        operationalCategoryLabel = (TextView) header.findViewById(R.id.operational_category_label);
        operationalCategory = (TextView) header.findViewById(R.id.category_operational);

        productCategoryLabel = (TextView) header.findViewById(R.id.product_category_label);
        productCategory = (TextView) header.findViewById(R.id.category_product);

        // Added before setAdapter, because on older platform versions ListView does not accept a
        // header after an adapter is set.
        list.addHeaderView(header);

        listAdapter = new SectionAdapter();
        list.setAdapter(listAdapter);

        // After a restore the attachment data is already present, so the sections are rebuilt
        // without waiting for the service.
        if (attachments != null)
            buildSections();

        // Does nothing until an article is set, either restored in onCreate or passed to
        // showArticle.
        updateHelpfulText();

        // Binding completes asynchronously; onServiceBound then starts loadRelatedData.
        dataManager = new DataServiceConnection(getActivity(), this);
        dataManager.bind();

        searchField = (EditText) content.findViewById(R.id.search_knowledge);
        // The search screen needs the current article as its relation parent, so without one only
        // a toast is shown. Retired articles are excluded from the search.
        searchField.setOnClickListener(v -> {
            if (article == null) {
                Toast.makeText(getActivity(), R.string.wrong_parent_ticket, Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(getActivity(), KnowledgeSearchActivity.class);
                intent.putExtra("global.search.activity.key.filter.query", searchField.getText().toString());
                intent.putExtra("searchRetiredArticles", false);
                intent.putExtra("extraType", "knowledge");
                IntentDataHelper.put(intent, article, "relation_parent_item");
                startActivity(intent);
            }
        });



        return content;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // All five request handles are dropped before unbinding so that no listener calls back
        // into a destroyed view; nothing is done if the service never bound.
        if (dataManager != null && dataManager.isBound()) {
            dataManager.getProvider().unsubscribe(relationsRequest);
            dataManager.getProvider().unsubscribe(attachmentInfoRequest);
            dataManager.getProvider().unsubscribe(searchRequest);
            dataManager.getProvider().unsubscribe(relatedStatusRequest);
            dataManager.getProvider().unsubscribe(ticketStatusRequest);
            dataManager.unbind();
        }
    }

    /**
     * Delivered by EventBus only between onStart and onStop. Only the parts still missing are
     * fetched: with both lists non-empty and attachments present, nothing is requested.
     */
    public void onEvent(TextValue event) {
        articleId = event.text;
        loadRelatedData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(SavedState.DATA_RELATED_TICKETS, tickets);
        outState.putParcelableArrayList(SavedState.DATA_LINKED_STUFF, linkedItems);
        outState.putParcelableArrayList(SavedState.DATA_KNOWLEDGE_ARTICLES, knowledgeItems);
        outState.putSerializable(SavedState.DATA, article);
        // Serialized through Gson to match the decoding in onCreate.
        outState.putString(SavedState.DATA_ATTACHMENT_INFO, SerializationUtils.GSON.toJson(attachments));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to onStart/onStop so that events never reach a stopped fragment;
        // unregistering comes before super.onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Keeps only the items with a relationship type: their ids are returned, and they become the
     * new contents of linkedItems. knowledgeItems is then set to null. Example: A with a type and
     * B without one return {A}, leaving linkedItems [A] and knowledgeItems null. A null or empty
     * knowledgeItems changes nothing and returns an empty set.
     */
    public final Set<String> getRelatedIds() {
        Set<String> ids = new TreeSet<>();

        if (knowledgeItems != null && !knowledgeItems.isEmpty()) {
            final List<SectionItem> linkedItems = new ArrayList<>();
            for (SectionItem knowledgeItem : knowledgeItems) {
                if (knowledgeItem.getRelationshipType() != null) {
                    ids.add(knowledgeItem.getId());
                    linkedItems.add(knowledgeItem);
                }
            }

            // Callers must rebuild before knowledgeItems is read again; buildSections turns the
            // null into an empty list.
            knowledgeItems = null;
            this.linkedItems.clear();
            this.linkedItems.addAll(linkedItems);
        }

        return ids;
    }

    public void hideRelatedInfo() {
        relatedInfoView.setVisibility(View.GONE);
    }

    /**
     * Needs a bound service and a known article id. Relations are reloaded when either list is
     * empty, and attachments only while they are still null.
     */
    public final void loadRelatedData() {
        if (dataManager != null && dataManager.isBound() && articleId != null) {
            if (tickets.isEmpty() || linkedItems.isEmpty())
                loadRelations();
            if (attachments == null)
                loadAttachments();
        }
    }

    public final void loadAttachments() {
        // Requires a bound dataManager. The result reaches the fragment through
        // KnowledgeAttachmentListener.
        attachmentInfoRequest = dataManager.getProvider().getAttachmentInfo(new TicketRequest(articleId, "knowledge"), new KnowledgeAttachmentListener(this));
    }

    public final void loadRelations() {
        // Any earlier relations request is dropped before the new one, so only the latest request
        // reports to relationsListener.
        dataManager.getProvider().unsubscribe(relationsRequest);
        RelationsRequest relationsRequest = new RelationsRequest("knowledge", articleId);
        this.relationsRequest = dataManager.getProvider().getRelations(relationsRequest, relationsListener);
    }

    /**
     * Normalizes the four data fields to empty values, then builds three sections in a fixed
     * order: attachments, tickets using this article, and recommended knowledge.
     */
    public final void buildSections() {
        if (linkedItems == null)
            linkedItems = new ArrayList<>();

        if (knowledgeItems == null)
            knowledgeItems = new ArrayList<>();

        if (tickets == null)
            tickets = new ArrayList<>();

        if (attachments == null)
            attachments = new TicketServerAttachment[0];

        final Activity context = getActivity();
        // The fields are normalized even when the fragment is detached, but no adapters are built
        // without an activity.
        if (context == null)
            return;

        final List<Section<?>> sections = new ArrayList<>();

        AttachmentItemBuilder attachmentItemBuilder = new AttachmentItemBuilder(context, attachments);
        sections.add(new Section(R.string.attachments, attachmentItemBuilder));

        TicketSectionAdapter ticketAdapter = new TicketSectionAdapter(context, tickets, itemClickListener);
        // Ticket rows are shown without selection checkboxes.
        ticketAdapter.checkboxHidden = true;
        sections.add(new Section(getString(R.string.tickets_using_this), ticketAdapter));

        ArrayList<SectionItem> list = knowledgeItems;

        // Linked items come first, then knowledge items not already among them, compared with
        // contains/equals. Example: linked [A,B] and knowledge [B,C] give [A,B,C]. Writing the
        // merge back into knowledgeItems keeps later rebuilds free of duplicates.
        ArrayList<SectionItem> linked = new ArrayList<>(linkedItems);
        for (SectionItem item : list) {
            if (!linked.contains(item))
                linked.add(item);
        }
        knowledgeItems = linked;

        recommendedAdapter = new KnowledgeListAdapter(context, knowledgeItems, itemClickListener, true, filterTexts,false, null);

        // Only when the configuration enables the filter section does the adapter show the company
        // and category checkboxes and report changes to onCheckChanged.
        if(showFilterSection) {
            recommendedAdapter.filterListener = this;
            recommendedAdapter.companyChecked = showCompanyFilter;
            recommendedAdapter.categoryChecked = showCategoryFilter;
            recommendedAdapter.showCheckBoxes = true;
        }

        recommendedAdapter.showFilter = false;
        recommendedAdapter.readOnly = false;
        sections.add(new Section(getString(R.string.ticket_recommended_knowledge), recommendedAdapter));

        // The whole section list is replaced, so row positions in the click listener follow the
        // new order at once.
        listAdapter.sections = sections;
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void refresh() {
        final GlobalSearchFilterModel filterModel = new GlobalSearchFilterModel();
        final List<TicketType> searchedTicketTypes = new ArrayList<>();
        searchedTicketTypes.add(TicketType.KNOWLEDGE_ARTICLE);
        filterModel.setTypes(searchedTicketTypes);
        // By default the search is limited to the article's own company.
        if (article.getCompany() != null) {
            final List<Company> companies = new ArrayList<>();
            companies.add(article.getCompany());
            filterModel.setSearchCompanies(companies);
        }
        // With the filter section on, the company checkbox chooses between "All" plus the
        // article's company and no company filter at all.
        if(showFilterSection){
            if(showCompanyFilter){
                final List<Company> companies = new ArrayList<>();
                companies.add(new Company("All"));
                companies.add(article.getCompany());
                filterModel.setSearchCompanies(companies);
            }
            else{
                filterModel.setSearchCompanies(null);
            }
            // Only operational categorizations are sent, and only when some tier holds a value. If
            // the box is checked but every tier is empty, the category stays unset.
            if(showCategoryFilter) {
                final List<Categorization> categories = new ArrayList<>();
                if (article.getCategorizations() != null) {
                    for(Categorization categorization : article.getCategorizations()) {
                        if("operational".equalsIgnoreCase(categorization.getName()))
                            categories.add(categorization);
                    }
                }
                if(!CategorizationUtils.allTiersEmpty(categories)) {
                    filterModel.setCategory(categories);
                }
            }
            else{
                filterModel.setCategory(null);
            }
        }

        GlobalSearchRequest request = new GlobalSearchRequest(article.getTitle(), 0, 15, Collections.singletonList(TicketType.KNOWLEDGE_ARTICLE), filterModel);
        searchRequest = dataManager.getProvider().globalSearch(new KnowledgeSearchListener(this), request);
    }

    @Override
    public void onServiceBound() {
        if (getActivity() != null && getView() != null)
            loadRelatedData();
    }

    /**
     * A yes vote maps to USE_COUNT and a no vote to NOT_USEFULL_COUNT. The request runs
     * asynchronously, and its listener is given the vote.
     */
    public final void submitHelpfulVote(boolean vote) {
        UpdateKnowledgeRequest.OperationType opType = vote? UpdateKnowledgeRequest.OperationType.USE_COUNT : UpdateKnowledgeRequest.OperationType.NOT_USEFULL_COUNT;
        UpdateKnowledgeRequest request = new UpdateKnowledgeRequest(articleId, opType);

        dataManager.getProvider().updateKnowledge(request).executeAsync(new KnowledgeArticleUpdateListener(this, vote));

        // Recorded before the server answers, so the buttons stay hidden in this session even if
        // the request fails.
        SessionState.getInstance().history.add(articleId);
        setHelpfulButtonsVisible(false);
    }

    /**
     * Deactivating the buttons alone leaves them on screen; the container visibility is what hides
     * them.
     */
    public final void setHelpfulButtonsVisible(boolean isVisible) {
        helpfulNoButton.setActive(isVisible);
        helpfulYesButton.setActive(isVisible);
        if (isVisible)
            helpfulContainer.setVisibility(View.VISIBLE);
        else
            helpfulContainer.setVisibility(View.GONE);
    }

    /**
     * A null text clears the highlighted item. listAdapter must already exist.
     */
    public final void applyFilterText(String text) {
        // Apply filter
        if (recommendedAdapter != null)
            recommendedAdapter.selectedId = text;
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Starts the attachment, search and relation requests only when the service is bound. refresh
     * is started only from here, never from loadRelatedData.
     */
    public void showArticle(KnowledgeArticle article) {
        this.article = article;

        if (dataManager != null && dataManager.isBound()) {
            loadAttachments();
            this.refresh();
            loadRelations();
        }

        updateHelpfulText();

        titleView.setText(this.getString(R.string.article_metadata));
        expandView.setVisibility(View.GONE);

        String primary = getResources().getString(R.string.primary_in_bracket);

        // Visibility text needs the group list and a company name. No groups shows "none". One
        // group shows "everyone", "my company" or company plus group name. Several groups show one
        // "company separator group" line each.
        if (article.getArticleVisibilityGroup() != null && article.getCompany() != null && article.getCompany().getName() != null) {
            String company = article.getCompany().getName();
            ArrayList<KnowledgeVisibility> group = article.getArticleVisibilityGroup();
            String searchID = "";
            switch (group.size()) {
                case 0:
                    searchID = getString(R.string.none);
                    break;
                case 1:
                    String groupName = group.get(0).getVisibilityGroupName();
                    if (KnowledgeVisibility.all().equals(group.get(0))) {
                        searchID = getString(R.string.everyone);
                    } else if (KnowledgeVisibility.allInCompany(company).equals(group.get(0))) {
                        searchID = String.format(getString(R.string.my_company_customizable), company);
                    } else {
                        // Company and group name are wrapped separately for bidirectional text, so
                        // the separator keeps its place in right-to-left layouts.
                        searchID = searchID.concat(ViewStyler.wrapBidiDirection(group.get(0).getCompany(), isRtl) +
                                ViewStyler.getRangeSeparator() +
                                ViewStyler.wrapBidiDirection(groupName, isRtl));
                    }
                    break;
                default:
                    String separator = ViewStyler.getRangeSeparator();
                    for (KnowledgeVisibility visibility : group) {
                        if (!searchID.isEmpty())
                            searchID += "\n";

                        String groupname = visibility.getVisibilityGroupName();
                        searchID = searchID.concat(ViewStyler.wrapBidiDirection(visibility.getCompany(), isRtl) +
                                separator +
                                ViewStyler.wrapBidiDirection(groupname, isRtl));
                    }
            }

            visibilityGroup.setText(searchID);
        } else {
            visibilityGroupLabel.setVisibility(View.GONE);
            visibilityGroup.setVisibility(View.GONE);
        }

        // The clickable mention span covers the whole name and is added only when a login id
        // exists.
        if (article.getAuthor() != null) {
            author.setText(article.getAuthor().getFullName());
            if (article.getAuthor().getLoginId() != null) {
                UserMentionSpan authorNameClickable = new UserMentionSpan(getActivity(), article.getAuthor().getLoginId());
                TicketTextHelper.applyClickableSpan(author, 0, author.getText().length(), authorNameClickable);
            }
        } else {
            authorLabel.setVisibility(View.GONE);
            author.setVisibility(View.GONE);
        }

        if (article.getAssignee() != null) {
            assignee.setText(article.getAssignee().getFullName());
            if (article.getAssignee().getLoginId() != null) {
                UserMentionSpan assigneeClickable = new UserMentionSpan(getActivity(), article.getAssignee().getLoginId());
                TicketTextHelper.applyClickableSpan(assignee, 0, assignee.getText().length(), assigneeClickable);
            }
        } else {
            assigneeLabel.setVisibility(View.GONE);
            assignee.setVisibility(View.GONE);
        }

        if (article.getLanguage() != null) {
            language.setText(article.getLanguage());
        } else {
            languageLabel.setVisibility(View.GONE);
            language.setVisibility(View.GONE);
        }

        // The primary value is followed by the primary marker, and additional values are joined
        // with ", ". Example: primary X and additional Y give X plus the marker, then ", Y".
        final StringBuilder textBuilder = new StringBuilder();
        if (article.getCompany() != null && article.getCompany().getName() != null) {
            textBuilder.append(article.getCompany().getName()).append(primary);
        }
        if (article.getAdditionalCategoriesCompanies() != null) {
            for (Company entry : article.getAdditionalCategoriesCompanies()) {
                if (!textBuilder.toString().isEmpty()) {
                    textBuilder.append(", ");
                }
                textBuilder.append(entry.getName());
            }
        }
        if (!textBuilder.toString().isEmpty()) {
            company.setText(textBuilder.toString());
        } else {
            companyLabel.setVisibility(View.GONE);
            company.setVisibility(View.GONE);
        }

        if (article.getTags() != null) {
            keywords.setText(article.getTags());
        } else {
            keywordsLabel.setVisibility(View.GONE);
            keywords.setVisibility(View.GONE);
        }

        // The builder is reused for each field, so it must be emptied before the next one is
        // assembled.
        textBuilder.setLength(0);
        if (article.getSite() != null && article.getSite().getName() != null) {
            textBuilder.append(article.getSite().getName()).append(primary);
        }
        if (article.getAdditionalCategoriesSite() != null) {
            for (Site entry : article.getAdditionalCategoriesSite()) {
                if (!textBuilder.toString().isEmpty()) {
                    textBuilder.append(", ");
                }
                textBuilder.append(entry.getName());
            }
        }
        if (!textBuilder.toString().isEmpty()) {
            site.setText(textBuilder.toString());
        } else {
            siteLabel.setVisibility(View.GONE);
            site.setVisibility(View.GONE);
        }

        textBuilder.setLength(0);
        // The department text is what gets displayed for both the primary and the additional
        // organizations.
        if (article.getOrganization() != null && article.getOrganization().getOrganization() != null) {
            textBuilder.append(article.getOrganization().getDepartment()).append(primary);
        }
        if (article.getAdditionalCategoriesOrganization() != null) {
            for (Organization entry : article.getAdditionalCategoriesOrganization()) {
                if (!textBuilder.toString().isEmpty()) {
                    textBuilder.append(", ");
                }
                textBuilder.append(entry.getDepartment());
            }
        }
        if (!textBuilder.toString().isEmpty()) {
            organization.setText(textBuilder.toString());
        } else {
            organizationLabel.setVisibility(View.GONE);
            organization.setVisibility(View.GONE);
        }

        textBuilder.setLength(0);
        if (article.getBusinessService() != null && article.getBusinessService().getName() != null) {
            textBuilder.append(article.getBusinessService().getName()).append(primary);
        }
        if (article.getAdditionalCategoriesBusinessService() != null) {
            for (AssetItemObject entry : article.getAdditionalCategoriesBusinessService()) {
                if (!textBuilder.toString().isEmpty()) {
                    textBuilder.append(", ");
                }
                textBuilder.append(entry.getName());
            }
        }
        if (!textBuilder.toString().isEmpty()) {
            businessService.setText(textBuilder.toString());
            // Unlike the fields above, this one is set back to visible explicitly as well as
            // hidden.
            businessServiceLabel.setVisibility(View.VISIBLE);
            businessService.setVisibility(View.VISIBLE);
        } else {
            businessServiceLabel.setVisibility(View.GONE);
            businessService.setVisibility(View.GONE);
        }

        // Operational and product texts are built separately. Primary categorizations get the
        // primary marker; additional ones are comma-joined.
        StringBuilder textBuilderOp = new StringBuilder();
        StringBuilder textBuilderPdt = new StringBuilder();
        String categorizationValue;

        if (article.getCategorizations() != null) {

            for (Categorization entry : article.getCategorizations()) {
                // The name is compared case-sensitively here, whereas refresh ignores case;
                // getName must not return null.
                if (entry.getName().equals("operational")) {
                    categorizationValue = entry.toString();
                    if (!TextUtils.isEmpty(categorizationValue)) {
                        textBuilderOp.append(categorizationValue);
                        textBuilderOp.append(primary);
                    }
                }

                if (entry.getName().equals("product")) {
                    categorizationValue = entry.toString();
                    // When the product categorization has no string form, the third-tier product
                    // value from its tier map is used instead.
                    if(categorizationValue == null) {
                        categorizationValue = entry.getTiers().get("productCategoryTier3");
                    }
                    if (!TextUtils.isEmpty(categorizationValue)) {
                        textBuilderPdt.append(categorizationValue);
                        textBuilderPdt.append(primary);
                    }
                }
            }
        }
        if (article.getAdditionalCategorization() != null) {
            for (Categorization entry : article.getAdditionalCategorization()) {
                if (entry.getName().equals("operational")) {
                    categorizationValue = entry.toString();
                    if (!TextUtils.isEmpty(categorizationValue)) {
                        if (!textBuilderOp.toString().isEmpty()) {
                            textBuilderOp.append(", ");
                        }
                        textBuilderOp.append(categorizationValue);
                    }
                }

                if (entry.getName().equals("product")) {
                    categorizationValue = entry.toString();
                    if(categorizationValue == null) {
                        categorizationValue = entry.getTiers().get("productCategoryTier3");
                    }
                    if (!TextUtils.isEmpty(categorizationValue)) {
                        if (!textBuilderPdt.toString().isEmpty()) {
                            textBuilderPdt.append(", ");
                        }
                        textBuilderPdt.append(categorizationValue);
                    }
                }
            }
        }


        if (!textBuilderOp.toString().isEmpty()) {
            operationalCategoryLabel.setVisibility(View.VISIBLE);
            operationalCategory.setVisibility(View.VISIBLE);
            operationalCategory.setText(textBuilderOp.toString());
        } else {
            operationalCategoryLabel.setVisibility(View.GONE);
            operationalCategory.setVisibility(View.GONE);
        }

        if (!textBuilderPdt.toString().isEmpty()) {
            productCategoryLabel.setVisibility(View.VISIBLE);
            productCategory.setVisibility(View.VISIBLE);
            productCategory.setText(textBuilderPdt.toString());
        } else {
            productCategoryLabel.setVisibility(View.GONE);
            productCategory.setVisibility(View.GONE);
        }

        // The buttons are hidden when this session already voted, when the current person is the
        // assignee, or when the status is cancelled, retired or closed. This method only ever
        // hides them.
        if (!SessionState.getInstance().history.contains(articleId)) {
            if (this.article != null && this.article.getAssignee() != null && this.article.getAssignee().equals(SessionState.getInstance().person)) {
                setHelpfulButtonsVisible(false);
            } else if (this.article != null && this.article.getStatus() != null && (this.article.getStatus().equals(TicketStatus.CANCELLED.getRaw()) || this.article.getStatus().equals(TicketStatus.RETIRED.getRaw())
                    || this.article.getStatus().equals(TicketStatus.CLOSED.getRaw()))) {
                setHelpfulButtonsVisible(false);
            }
        } else {
            setHelpfulButtonsVisible(false);
        }
    }


    /**
     * Shows the stored counts with no pending vote. The denominator is use plus not-useful count,
     * and the percentage is the article's own rating, not a computed value. Example: 3 and 1 show
     * 3 of 4.
     */
    public final void updateHelpfulText() {
        if (article != null) {
            Resources resources = getResources();
            Integer numerator = article.getUseCount();
            Integer denominator = numerator + article.getNotUsefulCount();
            Integer percent = article.getRating();
            String format = String.format(resources.getString(R.string.ka_users_found_helpful), numerator, denominator);

            if (foundHelpfulView != null) {
                foundHelpfulView.setText(format);
            }
            format = String.format(resources.getString(R.string.ka_rating_percent), percent);
            if (likesPercentage != null) {
                likesPercentage.setText(format + '%');
            }
        }
    }

    /**
     * Bundle keys shared by onSaveInstanceState and onCreate; changing one breaks restoring state
     * saved under the old key.
     */
    static class SavedState {
        static final String DATA = "ka.dtl.saved.data";
        static final String DATA_ATTACHMENT_INFO = "ka.dtl.attachment.info";
        static final String DATA_RELATED_TICKETS = "ka.dtl.tickets";
        static final String DATA_LINKED_STUFF = "ka.dtl.linkeditems";
        static final String DATA_KNOWLEDGE_ARTICLES = "ka.dtl.knowledge";
    }

    @Override
    public void onCheckChanged(boolean companyFilter, boolean categoryFilter) {
        this.showCompanyFilter = companyFilter;
        this.showCategoryFilter = categoryFilter;
    }

    /**
     * Aliases of getListAdapter, getParentCallback, setAdapterFilterText and
     * updateHelpfulTextAfterVote with identical effects.
     */
    public static SectionAdapter getAdapter(KnowledgeResourcesFragment fragment) { return fragment.listAdapter; }
    public static Parent getParent(KnowledgeResourcesFragment fragment) { return fragment.parent; }
    public static void setFilterText(KnowledgeResourcesFragment fragment, String text) { fragment.applyFilterText(text); }

    public static void updateHelpfulCounts(KnowledgeResourcesFragment fragment, boolean vote) { updateHelpfulTextAfterVote(fragment, vote); }
}
