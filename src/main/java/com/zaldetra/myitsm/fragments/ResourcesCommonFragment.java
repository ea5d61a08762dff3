/*
 * A list fragment that collects resources for the smart-record screens: request templates, similar
 * tickets, outages and recommended knowledge articles, each shown as a collapsible Section inside
 * one SectionAdapter. startSearch clears earlier results and sends up to three requests through
 * the bound data service's provider, counting them in pendingRequests. The listener objects built
 * with this fragment receive the responses, and rebuildSections turns whichever result lists are
 * non-null into sections once that count is back to zero. The chosen template and the checked
 * items live in fields, survive recreation through the saved state, and go back either to
 * SmartRecordActivity or in a result Intent. startSearch returns early unless active is true, and
 * it reads dataBinder, so both must be set before it is called.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.KnowledgeSearchActivity;
import com.zaldetra.myitsm.activities.SmartRecordActivity;
import com.zaldetra.myitsm.adapters.section.TicketSectionBuilder;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.DataService;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.BaseTicketItem;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.OtherTemplate;
import com.zaldetra.myitsm.data.model.Outage;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.Template;
import com.zaldetra.myitsm.data.model.Ticket;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.GlobalSearchRequest;
import com.zaldetra.myitsm.data.model.request.TemplateRequest;
import com.zaldetra.myitsm.data.model.request.filter.GlobalSearchFilterModel;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.zaldetra.myitsm.data.model.response.GlobalSearchResponse;
import com.zaldetra.myitsm.data.model.response.OtherTemplateResponse;
import com.zaldetra.myitsm.data.model.response.OutageResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.filter.options.SelectionListener;
import app.filter.options.TicketAdapter;
import app.filter.options.OutageListAdapter;
import app.filter.options.Section;
import app.filter.options.SectionAdapter;
import app.filter.options.TemplateAdapter;
import app.callbacks.Updatable;
import app.callbacks.Dismissible;
import app.ui.listeners.ResourceTicketFilter;
import app.ui.listeners.ResourceKnowledgeHandler;
import app.ui.listeners.ResourceDuplicateHandler;
import app.ui.listeners.OutageSelectionListener;
import app.ui.listeners.TemplateItemHandler;
import app.ui.listeners.OtherTemplateListener;
import app.ui.listeners.ResourcesSearchListener;
import app.ui.listeners.OutageListener;
import app.ui.listeners.DataServiceConnection;
import app.ui.listeners.KnowledgeArticlesListener;
import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fields are public so the separate handler and listener objects, each given this fragment, can
 * read and change its state directly; update and onSaveAndResolve are the methods overridden from
 * the callback interfaces.
 */
public class ResourcesCommonFragment extends ListFragment implements Updatable, Dismissible{

    /**
     * Single callback held in templateSelectionListener; applyTemplate and clearTemplate call it
     * when the chosen template changes.
     */
    public interface TemplateSelectionListener {
        /**
         * Called on every applyTemplate, including each rebuildSections while a template is still
         * selected, so it can fire again for a template it has already seen.
         */
        void onTemplateSelected(OtherTemplate selectedTemplate);

        /**
         * Called only when clearTemplate finds a template already selected; clearing with nothing
         * selected stays silent.
         */
        void onTemplateCleared();
    }

    /**
     * Modes travel in bundles as their ordinal under "EXTRA_DISPLAY_MODE", so reordering these
     * constants changes the meaning of stored values.
     */
    public static enum DisplayMode {
        SHOW_ALL,
        TEMPLATES_ONLY,
        RESOURCES_ONLY
    }

    /**
     * Chooses which requests startSearch sends: SHOW_ALL sends all three, TEMPLATES_ONLY only the
     * template search, RESOURCES_ONLY only the global and outage searches. It is separate from
     * resourcesOnlyMode, which comes from the host activity's intent.
     */
    public DisplayMode displayMode = DisplayMode.SHOW_ALL;

    /**
     * Puts a fragment into the sr_drawer_extra container of the host activity and then asks it to
     * refresh its right panel. The cast means the host must be a SmartRecordActivity, or a
     * ClassCastException is thrown.
     */
    public static void showFragment(ResourcesCommonFragment fragmentFrom, Fragment fragmentToReplace) {

        FragmentTransaction transaction = fragmentFrom.getFragmentManager().beginTransaction();

        // Replace when the container already holds a fragment, otherwise add, so only one fragment
        // sits in the container at a time.
        if (fragmentFrom.getFragmentManager().findFragmentById(R.id.sr_drawer_extra) != null) {
            transaction.replace(R.id.sr_drawer_extra, fragmentToReplace);
        } else {
            transaction.add(R.id.sr_drawer_extra, fragmentToReplace);
        }

        // commit schedules the transaction instead of running it at once, so refreshRightPanel is
        // called before the new fragment is attached.
        transaction.commit();
        ((SmartRecordActivity) fragmentFrom.getActivity()).refreshRightPanel();
    }

    /**
     * The same list object is handed to adapter.sections in rebuildSections, so applyTemplate and
     * ensureSectionsListed, which remove and add entries here, change what the adapter shows after
     * its next notify.
     */
    public final ArrayList<Section<?>> sections = new ArrayList<>();
    public SectionAdapter adapter;
    public Section<OtherTemplate> templatesSection;
    public Section<Ticket> similarTicketsSection;
    public Section<Outage> outagesSection;
    public Section<Ticket> knowledgeSection;
    public TextView templateSelectedText;
    public TextView nothingFoundText;
    public View emptyProgressView;
    public View emptyMessageView;
    /**
     * Expanded flags are restored from saved state and copied into each new Section during
     * rebuildSections; onSaveInstanceState saves the live Section value instead of these fields.
     */
    public boolean knowledgeExpanded;
    public boolean outagesExpanded;
    public boolean similarTicketsExpanded;
    public boolean templatesExpanded;
    /**
     * Source of the provider used for every request; it is only read here, so it must be set
     * before startSearch or searchKnowledgeArticles runs.
     */
    public DataService.DataBinder dataBinder;
    public OtherTemplate selectedTemplate;
    public boolean active = false;
    public Person customer;
    /**
     * Result lists: null means no result yet. An empty templates, similarTickets or outages list
     * adds no section, but a non-null recommendedKnowledges list adds a section even when it is
     * empty.
     */
    public ArrayList<OtherTemplate> templates;
    public ArrayList<Ticket> similarTickets;
    public ArrayList<Outage> outages;
    public ArrayList<Ticket> recommendedKnowledges;
    public String searchInput;
    /**
     * Handles of running requests, passed to unsubscribe before a new request of the same kind
     * replaces them.
     */
    public InProgress<GlobalSearchResponse[]> knowledgeSearchRequest;
    public InProgress<OutageResponse[]> outageSearchRequest;
    public InProgress<OtherTemplateResponse[]> templateSearchRequest;
    // number of searches still running; sections are only rebuilt when it is 0
    public int pendingRequests = 0;
    public ArrayList<Categorization> knowledgeCategorizations;
    public TicketAdapter knowledgeBuilder;
    /**
     * Articles returned from the knowledge search screen; each result is appended, and resetSearch
     * leaves this list as it is.
     */
    public final ArrayList<Ticket> pickedItems = new ArrayList<>();
    /**
     * These three lists can be replaced by the lists in the arguments or the saved state, and
     * become null when the bundle lacks the key.
     */
    public ArrayList<Ticket> checkedKnowledges = new ArrayList<>();
    public ArrayList<Ticket> checkedTickets = new ArrayList<>();
    public ArrayList<Outage> checkedOutages = new ArrayList<>();
    public TemplateSelectionListener templateSelectionListener;
    public Ticket lastClickedKnowledge;
    public View createArticleLayout;

    /**
     * These handlers are built during field initialisation, before onCreate, so their constructors
     * get a fragment whose views and arguments are not set yet.
     */
    public final SelectionListener<Ticket> knowledgeItemListener = new ResourceKnowledgeHandler(this);
    public final SelectionListener<Ticket> similarTicketListener = new ResourceDuplicateHandler(this);
    public final SelectionListener<OtherTemplate> templateItemListener = new TemplateItemHandler(this);
    public final SelectionListener<Outage> outageItemListener = new OutageSelectionListener(this);

    public final DataListener<OtherTemplateResponse[]> templateSearchListener = new OtherTemplateListener(this);
    public final DataListener<GlobalSearchResponse[]> knowledgeSearchListener = new ResourcesSearchListener(this);
    public final DataListener<OutageResponse[]> outageSearchListener = new OutageListener(this);
    public final ServiceConnection serviceConnection = new DataServiceConnection(this);

    public AlertDialog dialog;
    /**
     * Read from the host activity's intent in onCreateView; it decides whether the create-article
     * row can ever be shown.
     */
    public boolean resourcesOnlyMode;
    public final DataListener<GlobalSearchResponse[]> knowledgeSectionListener = new KnowledgeArticlesListener(this);

    /**
     * One-shot template from the arguments; the first rebuildSections selects it and then sets it
     * to null.
     */
    public OtherTemplate inputtedTemplate;
    /**
     * Read from the global ticket metadata. When true, every rebuildSections with a non-null
     * recommendedKnowledges list also starts a knowledge search filtered by company.
     */
    public boolean showFilterForRecommendedKnowledge;

    @Override
    public void onSaveAndResolve() {

        // Inside SmartRecordActivity the categorizations are handed over and the activity finishes
        // the work; any other host is closed with RESULT_OK and the selections in the result
        // intent.
        if (getActivity() instanceof SmartRecordActivity) {

            SmartRecordActivity smartRecordActivity = (SmartRecordActivity) getActivity();
            smartRecordActivity.setCategorizations(knowledgeCategorizations);
            smartRecordActivity.onSaveAndResolve();
            return;
        } else {

            Bundle bundle = new Bundle();
            // Same key that case 2 of onActivityResult reads back, so categorizations survive a
            // round trip through another screen.
            bundle.putSerializable("knowledge ticket categorizations", knowledgeCategorizations);

            Intent intent = buildResultIntent();
            intent.putExtra("EXTRA_SAVE_AND_RESOLVE", true);
            intent.putExtras(bundle);

            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and results without data are ignored for every request code.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 0:
                    // a template was picked
                    OtherTemplate selectedTemplate = data.getParcelableExtra("EXTRA_TEMPLATE");
                    selectTemplate(selectedTemplate);
                    break;
                case 1:
                    // a similar ticket was saved
                    BaseTicketItem ticketSaved = (TicketItem) data.getParcelableExtra("EXTRA_TICKET_SAVED");
                    if (ticketSaved != null) {
                        // Matches by id, so similarTickets must be non-null here; a matching
                        // ticket is appended even if it is already in checkedTickets.
                        for (Ticket ticket : similarTickets) {
                            if (ticketSaved.getId().equals(ticket.getId())) {
                                checkedTickets.add(ticket);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    break;
                case 2:
                    // When both flags are set, the resource-change flag wins and save-and-resolve
                    // is skipped.
                    if (data.getBooleanExtra("result on resource change handler", false)) {
                        update();
                    } else if (data.getBooleanExtra("result save and resolve clicked", false)) {
                        Bundle bundle = data.getExtras();

                        if (bundle != null) {
                            // Categorizations are replaced only when the result carries extras;
                            // otherwise the current list goes on to onSaveAndResolve.
                            knowledgeCategorizations = (ArrayList<Categorization>) bundle.getSerializable("knowledge ticket categorizations");
                        }
                        onSaveAndResolve();
                    }
                    break;
                case 3:
                    // items picked in the knowledge search screen
                    List<Ticket> selectedArticles = data.getParcelableArrayListExtra("selected itmes result");
                    // The picked articles go into three lists: picked, shown and checked.
                    // rebuildSections still returns early while any search is pending.
                    if (selectedArticles != null && !selectedArticles.isEmpty()) {
                        pickedItems.addAll(selectedArticles);
                        if (recommendedKnowledges == null) {
                            recommendedKnowledges = new ArrayList<>();
                        }
                        recommendedKnowledges.addAll(selectedArticles);
                        checkedKnowledges.addAll(selectedArticles);
                        rebuildSections();
                    }
                    break;

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {

            if (args.containsKey("EXTRA_DISPLAY_MODE")) {
                int displayModeValue = args.getInt("EXTRA_DISPLAY_MODE");
                // The stored int is an ordinal: 0 gives SHOW_ALL, 2 gives RESOURCES_ONLY, and a
                // value past the last constant throws ArrayIndexOutOfBoundsException.
                displayMode = DisplayMode.values()[displayModeValue];
            }

            customer = (Person) args.getParcelable("EXTRA_CUSTOMER");
            searchInput = args.getString("EXTRA_INPUT");
            selectedTemplate = (OtherTemplate) args.getParcelable("EXTRA_SELECTED_TEMPLATE");
            checkedKnowledges = args.getParcelableArrayList("EXTRA_CHECKED_RECOMMENDED_KNOWLEDGES");
            checkedTickets = args.getParcelableArrayList("EXTRA_CHECKED_TICKETS");
            checkedOutages = args.getParcelableArrayList("EXTRA_CHECKED_OUTAGES");

            lastClickedKnowledge = (Ticket) args.getParcelable("EXTRA_LAST_CLICKED_RECOMMENDED_KNOWLEDGE");

            inputtedTemplate = (OtherTemplate) IntentDataHelper.get(args, "EXTRA_INPUTTED_TEMPLATE");
        }

        // The metadata result is used without a null check; the flag stays false when the
        // configuration parameters are missing.
        TicketMetadata metadata = MetadataRepository.getTicketMetadata(TicketType.GLOBAL);
        if (metadata.getConfigurationParameters() != null) {
            showFilterForRecommendedKnowledge = metadata.getConfigurationParameters().isShowFilterForRecommendedKnowledge();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.resources_common_fragment, container, false);

        templateSelectedText = (TextView) root.findViewById(R.id.template_selected_text);
        nothingFoundText = (TextView) root.findViewById(R.id.nothing_found_text);
        emptyMessageView = root.findViewById(R.id.empty_message);
        emptyProgressView = root.findViewById(R.id.empty_progress);

        // The adapter is created before the saved lists are restored, because rebuildSections
        // below writes into it.
        adapter = new SectionAdapter();
        setListAdapter(adapter);

        if (savedInstanceState != null) {

            templates = savedInstanceState.getParcelableArrayList("key templates");
            similarTickets = savedInstanceState.getParcelableArrayList("key similar tickets");
            outages = savedInstanceState.getParcelableArrayList("key outages");
            recommendedKnowledges = savedInstanceState.getParcelableArrayList("key RECOMMENDED_KNOWLEDGES");
            selectedTemplate = (OtherTemplate) savedInstanceState.getParcelable("key selected template");
            checkedTickets = savedInstanceState.getParcelableArrayList("key checked tickets");
            checkedOutages = savedInstanceState.getParcelableArrayList("key checked outages");
            checkedKnowledges = savedInstanceState.getParcelableArrayList("key checked RECOMMENDED_KNOWLEDGES");
            lastClickedKnowledge = (Ticket) savedInstanceState.getParcelable("key last clicked RECOMMENDED_KNOWLEDGE");
            templatesExpanded = savedInstanceState.getBoolean("key templates section expanded", false);
            similarTicketsExpanded = savedInstanceState.getBoolean("key similar tickets section expanded", false);
            outagesExpanded = savedInstanceState.getBoolean("key outages section expanded", false);
            knowledgeExpanded = savedInstanceState.getBoolean("key RECOMMENDED_KNOWLEDGES section expanded", false);

            // Customer and input are taken from saved state only when at least one result list is
            // missing. When all four lists were saved, the values from the arguments stay.
            if (templates == null || similarTickets == null || outages == null || recommendedKnowledges == null) {
                customer = (Person) savedInstanceState.getSerializable("load data customer");
                searchInput = savedInstanceState.getString("load data input");
            }

            // Any restored list is enough to rebuild; getActivity is non-null during onCreateView,
            // so the rebuild is not skipped for lack of an activity.
            if (templates != null || similarTickets != null || outages != null || recommendedKnowledges != null) {
                rebuildSections();
            }
        }

        createArticleLayout = root.findViewById(R.id.create_article_layout);
        createArticleLayout.setVisibility(View.GONE);

        Bundle bundle = getActivity().getIntent().getExtras();
        // without extras the screen behaves as resources only
        resourcesOnlyMode = true;
        if (bundle != null) {
            // getInt returns 0, that is SHOW_ALL, when the key is missing, so an intent with
            // extras but no display mode gives resourcesOnlyMode false.
            DisplayMode mode = DisplayMode.values()[bundle.getInt("EXTRA_DISPLAY_MODE")];
            resourcesOnlyMode = mode == DisplayMode.RESOURCES_ONLY;
        }

        if (resourcesOnlyMode) {
            createArticleLayout.setVisibility((customer != null) ? View.VISIBLE : View.GONE);

            // Opens the knowledge search screen with request code 3; the articles picked there are
            // merged in case 3 of onActivityResult.
            createArticleLayout.setOnClickListener(view -> {
                if (customer == null) {
                    Toast.makeText(getActivity(), getResources().getText(R.string.undef_person_error_message), Toast.LENGTH_LONG).show();
                } else {

                Intent intent = new Intent(getActivity(), KnowledgeSearchActivity.class);
                intent.putExtra("EXTRA_IS_FROM_SMART_RECORDER", true);
                intent.putExtra("person_item", (Parcelable) customer);
                startActivityForResult(intent, 3);
                }
            });
        } else {
            createArticleLayout.setVisibility(View.GONE);
        }

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the connection that onStart binds.
        getActivity().unbindService(serviceConnection);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("key templates", templates);
        outState.putParcelableArrayList("key similar tickets", similarTickets);
        outState.putParcelableArrayList("key outages", outages);
        outState.putParcelableArrayList("key RECOMMENDED_KNOWLEDGES", recommendedKnowledges);
        outState.putParcelable("key selected template", selectedTemplate);
        outState.putParcelableArrayList("key checked tickets", checkedTickets);
        outState.putParcelableArrayList("key checked outages", checkedOutages);
        outState.putParcelableArrayList("key checked RECOMMENDED_KNOWLEDGES", checkedKnowledges);
        outState.putParcelable("key last clicked RECOMMENDED_KNOWLEDGE", lastClickedKnowledge);

        // Flags are saved only for sections that exist; the others come back as false on restore.
        if (templatesSection != null) {
            outState.putBoolean("key templates section expanded", templatesSection.expanded);
        }
        if (similarTicketsSection != null) {
            outState.putBoolean("key similar tickets section expanded", similarTicketsSection.expanded);
        }
        if (outagesSection != null) {
            outState.putBoolean("key outages section expanded", outagesSection.expanded);
        }
        if (knowledgeSection != null) {
            outState.putBoolean("key RECOMMENDED_KNOWLEDGES section expanded", knowledgeSection.expanded);
        }

        // The customer is stored as Serializable and read back with getSerializable, so Person
        // must stay Serializable for this to work.
        outState.putSerializable("load data customer", customer);
        outState.putString("load data input", searchInput);
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent dataService = new Intent(getActivity(), DataService.class);
        // Flag value 1 equals Context.BIND_AUTO_CREATE, which starts the service if it is not
        // already running.
        getActivity().bindService(dataService, serviceConnection, 1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View emptyView = view.findViewById(R.id.empty_view);
        // The ListView shows this view while the adapter has no rows, for example right after
        // resetSearch clears the sections.
        getListView().setEmptyView(emptyView);
    }

    /**
     * These getters return the live fields, not copies, so changes made by callers show up in the
     * fragment.
     */
    public ArrayList<Ticket> getCheckedTickets() {
        return checkedTickets;
    }

    public Ticket getLastClickedKnowledge() {
        return lastClickedKnowledge;
    }

    public ArrayList getPickedItems() {
        return pickedItems;
    }

    /**
     * Uses the same keys onCreate reads from its arguments, so these extras can be passed as
     * arguments to a new fragment to restore the selections.
     */
    public Intent buildResultIntent() {
        return new Intent().putExtra("EXTRA_SELECTED_TEMPLATE", selectedTemplate)
                .putExtra("EXTRA_CHECKED_RECOMMENDED_KNOWLEDGES", checkedKnowledges)
                .putExtra("EXTRA_CHECKED_TICKETS", checkedTickets)
                .putExtra("EXTRA_CHECKED_OUTAGES", checkedOutages)
                .putExtra("EXTRA_LAST_CLICKED_RECOMMENDED_KNOWLEDGE", lastClickedKnowledge);
    }

    public OtherTemplate getSelectedTemplate() {
        return selectedTemplate;
    }

    /**
     * Rebuilds every section from the current result lists, then reapplies template rules and
     * visibility. It returns without effect before the fragment is attached or while requests are
     * pending.
     */
    public final void rebuildSections() {
        if (getActivity() == null || pendingRequests != 0) {
            return;
        }

        sections.clear();
        // Despite its name, itemFound stays true only when no section is added, and then the
        // nothing-found text is shown.
        boolean itemFound = true;

        if (templates != null && !templates.isEmpty()) {
            itemFound = false;

            TemplateAdapter templateAdapter = new TemplateAdapter(getActivity(), templates);
            templateAdapter.itemListener = templateItemListener;
            // A template row shows as selected when it equals selectedTemplate; with nothing
            // selected, every row is unselected.
            templateAdapter.selectionListener = (object) ->
                    selectedTemplate != null && selectedTemplate.equals(object);

            templatesSection = new Section<>(getString(R.string.templates), templateAdapter);
            templatesSection.expanded = templatesExpanded;
            sections.add(templatesSection);
        }

        if (similarTickets != null && !similarTickets.isEmpty()) {
            itemFound = false;

            TicketSectionBuilder similarTicketsBuilder = new TicketSectionBuilder(getActivity(), similarTickets, 0);
            similarTicketsBuilder.itemListener = similarTicketListener;
            similarTicketsBuilder.selectable = true;
            similarTicketsBuilder.titleType = TicketSectionBuilder.TitleType.TITLE;
            similarTicketsBuilder.selectionListener = new ResourceTicketFilter(this);

            similarTicketsSection = new Section<>(getString(R.string.ticket_similar), similarTicketsBuilder);
            similarTicketsSection.expanded = similarTicketsExpanded;
            sections.add(similarTicketsSection);
        }

        if (outages != null && !outages.isEmpty()) {
            itemFound = false;

            OutageListAdapter outageAdapter = new OutageListAdapter(getActivity(), outages);
            outageAdapter.itemListener = outageItemListener;
            // An outage row shows as checked when checkedOutages contains it, which relies on
            // Outage equality.
            outageAdapter.checkListener = (object) -> checkedOutages.contains(object);

            outagesSection = new Section<>(R.string.outages, outageAdapter);
            outagesSection.expanded = outagesExpanded;
            sections.add(outagesSection);
        }

        // Unlike the other sections, this one is added for an empty list too, so itemFound becomes
        // false whenever the list is non-null.
        if (recommendedKnowledges != null) {
            knowledgeBuilder = new TicketAdapter(getActivity(), recommendedKnowledges, this, showFilterForRecommendedKnowledge);

            knowledgeBuilder.itemListener = knowledgeItemListener;
            knowledgeBuilder.showCheckBox = true;
            knowledgeBuilder.ticketFilter = (object) -> checkedKnowledges.contains(object);

            knowledgeSection = new Section<>(getString(R.string.ticket_recommended_knowledge), knowledgeBuilder);
            knowledgeSection.expanded = knowledgeExpanded;
            sections.add(knowledgeSection);

            if (showFilterForRecommendedKnowledge) {
                // Each rebuild with the filter enabled sends another knowledge search, whose
                // results go to knowledgeSectionListener.
                searchKnowledgeArticles(showFilterForRecommendedKnowledge);
            }

            itemFound = false;
        }

        if (itemFound) {
            emptyProgressView.setVisibility(View.GONE);
            nothingFoundText.setVisibility(View.VISIBLE);
        } else {
            nothingFoundText.setVisibility(View.GONE);
        }

        // Applying the template after the sections are built lets applyTemplate remove the
        // sections its type hides, before the adapter receives the list.
        if (selectedTemplate != null) {
            emptyProgressView.setVisibility(View.GONE);
            applyTemplate(selectedTemplate);
        }

        if (inputtedTemplate != null) {
            emptyProgressView.setVisibility(View.GONE);
            // Cleared right after use so later rebuilds do not insert and select it again.
            selectTemplate(inputtedTemplate);
            inputtedTemplate = null;
        }

        // The create-article row needs resources-only mode, a customer and non-empty input: with a
        // customer and searchInput "", the row is hidden.
        if (createArticleLayout != null && resourcesOnlyMode) {
            if (customer == null) {
                createArticleLayout.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(searchInput)) {
                    createArticleLayout.setVisibility(View.GONE);
                } else {
                    createArticleLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (createArticleLayout != null) {
                createArticleLayout.setVisibility(View.GONE);
            }
        }

        // The adapter shares this list; setListAdapter attaches it again to the ListView.
        adapter.sections = sections;
        adapter.notifyDataSetChanged();
        setListAdapter(adapter);
    }

    /**
     * Adds back sections that applyTemplate removed, but only those whose data still exists. Each
     * is appended at the end: after a work order template removes similar tickets, clearing it
     * puts similar tickets after knowledge. The templates section is never removed, so it is not
     * handled here.
     */
    public final void ensureSectionsListed() {
        if (similarTicketsSection != null && similarTickets != null && !similarTickets.isEmpty()
                && !sections.contains(similarTicketsSection)) {
            sections.add(similarTicketsSection);
        }
        if (outagesSection != null && outages != null && !outages.isEmpty()
                && !sections.contains(outagesSection)) {
            sections.add(outagesSection);
        }
        if (knowledgeSection != null && recommendedKnowledges != null
                && !sections.contains(knowledgeSection)) {
            sections.add(knowledgeSection);
        }
    }

    @Override
    public void update() {
        // Marks the last opened knowledge article as checked by matching ids;
        // recommendedKnowledges must be non-null whenever lastClickedKnowledge is set.
        if (lastClickedKnowledge != null) {
            for (Ticket ticket : recommendedKnowledges) {
                if (lastClickedKnowledge.getId().equals(ticket.getId())) {
                    checkedKnowledges.add(ticket);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Stores the template, tells the listener, and hides sections by type. A service request hides
     * similar tickets, outages and knowledge; a work order hides only similar tickets; any other
     * type brings them back. It does not notify the adapter, so callers do that. The template and
     * its type must be non-null.
     */
    public final void applyTemplate(OtherTemplate templateToApply) {
        this.selectedTemplate = templateToApply;

        if (templateSelectionListener != null) {
            templateSelectionListener.onTemplateSelected(selectedTemplate);
        }

        Template.Type templateType = selectedTemplate.getType();
        if (templateType.equals(Template.Type.SERVICE_REQUEST)) {

            templateSelectedText.setVisibility(View.VISIBLE);
            templateSelectedText.setText(getString(R.string.selected_request_template_message));

            sections.remove(similarTicketsSection);
            sections.remove(outagesSection);
            sections.remove(knowledgeSection);
        } else if (templateType.equals(Template.Type.WORK_ORDER)) {

            templateSelectedText.setVisibility(View.VISIBLE);
            templateSelectedText.setText(getString(R.string.selected_work_order_template_message));

            sections.remove(similarTicketsSection);
        } else {

            ensureSectionsListed();
            templateSelectedText.setVisibility(View.GONE);
        }
    }

    /**
     * A null template clears the selection. Otherwise the template is put at the front of
     * templates unless an equal one is already there, then applied; a new list is created when
     * templates is null.
     */
    public void selectTemplate(OtherTemplate template) {
        if (template != null) {
            if (templates == null) {
                templates = new ArrayList<>();
            }
            if (!templates.contains(template)) {
                templates.add(0, template);
            }
            selectedTemplate = template;
            applyTemplate(template);

        } else {
            clearTemplate();
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Always brings sections back and hides the message, even when nothing was selected.
     */
    public final void clearTemplate() {
        if (selectedTemplate != null) {
            this.selectedTemplate = null;
            if (templateSelectionListener != null) {
                templateSelectionListener.onTemplateCleared();
            }
        }

        ensureSectionsListed();
        templateSelectedText.setVisibility(View.GONE);
    }

    public void setTemplateSelectionListener(TemplateSelectionListener listener) {
        this.templateSelectionListener = listener;
    }

    public void addCheckedKnowledge(Ticket ticket) {
        checkedKnowledges.add(ticket);
        adapter.notifyDataSetChanged();
    }

    public ArrayList<Ticket> getCheckedKnowledges() {
        return checkedKnowledges;
    }

    public ArrayList<Outage> getCheckedOutages() {
        return checkedOutages;
    }

    public void startSearch(Person customer, String searchInput) {
        // Missing customer or input, or an inactive fragment, leaves the current results
        // untouched.
        if (!active || customer == null || searchInput == null) {
            return;
        }
        
        // Earlier results are cleared before the new requests, so rebuildSections never mixes old
        // and new lists.
        resetSearch();
        
        this.searchInput = searchInput;
        this.customer = customer;

        if (displayMode != DisplayMode.RESOURCES_ONLY) {
            TemplateRequest templateRequest = new TemplateRequest(customer);
            templateRequest.setSearchText(searchInput);
            dataBinder.getProvider().unsubscribe(templateSearchRequest);
            templateSearchRequest = dataBinder.getProvider().smartRecordTemplates(templateSearchListener, templateRequest);
            // Counter totals per mode: SHOW_ALL adds 3, TEMPLATES_ONLY 1, RESOURCES_ONLY 2.
            pendingRequests++;
        }

        List<TicketType> types = new ArrayList<>();
        types.add(TicketType.INCIDENT);
        types.add(TicketType.KNOWLEDGE_ARTICLE);

        GlobalSearchFilterModel globalSearchFilter = new GlobalSearchFilterModel();

        List<Company> searchCompanies = new ArrayList<>();
        // The customer must have a company, because its name is also read for the outage search
        // below.
        Company userCompany = customer.getCompany();
        searchCompanies.add(userCompany);
        globalSearchFilter.setSearchCompanies(searchCompanies);

        if (displayMode != DisplayMode.TEMPLATES_ONLY) {
            GlobalSearchRequest globalSearchRequest = new GlobalSearchRequest(searchInput, 0, 15, types, globalSearchFilter);
            dataBinder.getProvider().unsubscribe(knowledgeSearchRequest);
            dataBinder.getProvider().unsubscribe(outageSearchRequest);
            knowledgeSearchRequest = dataBinder.getProvider().globalSearch(knowledgeSearchListener, globalSearchRequest);
            outageSearchRequest = dataBinder.getProvider().outageSearch(outageSearchListener, customer.getCompany().getName(), searchInput);
            pendingRequests += 2;
        }
        
        // Switches from the idle message to the spinner only when the idle message is showing.
        if (emptyMessageView.getVisibility() == View.VISIBLE) {
            emptyMessageView.setVisibility(View.GONE);
            emptyProgressView.setVisibility(View.VISIBLE);
        }
        nothingFoundText.setVisibility(View.GONE);
    }

    /**
     * Knowledge-only search. With the flag on and a customer company known, it filters on "All"
     * plus that company; otherwise companies are set to null. It is not counted in
     * pendingRequests, and its handle replaces knowledgeSearchRequest, which startSearch
     * unsubscribes from next time.
     */
    public void searchKnowledgeArticles(boolean showFilterForRecommendedKnowledge) {
        GlobalSearchFilterModel globalSearchFilter = new GlobalSearchFilterModel();
        if (showFilterForRecommendedKnowledge && customer != null && customer.getCompany() != null) {
            List<Company> searchCompaniesForFilter = new ArrayList<>();
            searchCompaniesForFilter.add(new Company("All"));
            searchCompaniesForFilter.add(new Company(customer.getCompany().getName()));
            globalSearchFilter.setSearchCompanies(searchCompaniesForFilter);
        } else {
            globalSearchFilter.setSearchCompanies(null);
        }
        GlobalSearchRequest globalSearchRequest = new GlobalSearchRequest(searchInput, 0, 15, Collections.singletonList(TicketType.KNOWLEDGE_ARTICLE), globalSearchFilter);
        knowledgeSearchRequest = dataBinder.getProvider().globalSearch(knowledgeSectionListener, globalSearchRequest);
    }

    /**
     * Empties results and the template selection and shows the idle message. pendingRequests,
     * pickedItems and the checked lists keep their values.
     */
    public void resetSearch() {
        templates = null;
        // templates is set to null before clearing, so clearTemplate's restored sections cannot
        // include templates.
        clearTemplate();
        similarTickets = null;
        outages = null;
        recommendedKnowledges = null;
        // After a rebuild this is the same list as sections, so the fragment's own section list is
        // emptied too.
        adapter.sections.clear();
        adapter.notifyDataSetChanged();

        emptyMessageView.setVisibility(View.VISIBLE);
        emptyProgressView.setVisibility(View.GONE);
        if (createArticleLayout != null) {
            createArticleLayout.setVisibility(View.GONE);
        }
    }

}
