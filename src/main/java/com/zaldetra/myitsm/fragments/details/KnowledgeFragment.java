/*
 * Shows one knowledge article inside a host screen. It binds a data service and loads the article
 * and its revisions asynchronously, then renders the title, author, dates, and either the content
 * sections or a decision tree, with a bottom toolbar of actions. Loading starts in reloadArticle,
 * from onServiceBound or onResume, and results go to listener objects that are handed this
 * fragment. Actions such as flag, favourite, follow, status change, editing, and linking or
 * resolving the article against a parent ticket report back through request codes in
 * onActivityResult, dialog target fragments or onResult. Most actions keep an InProgress handle so
 * onDestroyView can unsubscribe them before unbinding the service.
 */
package com.zaldetra.myitsm.fragments.details;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.adapters.FragmentListPagerAdapter;
import app.adapters.KnowledgeArticleAdapter;
import app.callbacks.BundleCallback;
import app.callbacks.Dismissible;
import app.callbacks.Updatable;
import app.text2.TextValue;
import app.details.KnowledgeAddRelationListener;
import app.details.KnowledgeApprovalsDataListener;
import app.details.KnowledgeArticleDataListener;
import app.details.KnowledgeClearContentListener;
import app.details.KnowledgeClickListener;
import app.details.KnowledgeContentListener;
import app.details.KnowledgeDeleteRelationListener;
import app.details.KnowledgeEditStatusListener;
import app.details.KnowledgeFavoriteDataListener;
import app.details.KnowledgeFlagListener;
import app.details.KnowledgeLoadListener;
import app.details.KnowledgeProductCategorizationListener;
import app.details.KnowledgeRefreshListener;
import app.details.KnowledgeResolutionCategorizationListener;
import app.details.KnowledgeRevisionsDataListener;
import app.details.KnowledgeTicketUpdateListener;
import app.details.KnowledgeUpdateListener;
import app.listeners.RelationCallback;
import widget.indicator.PageIndicator;
import app.ui.mention.spans.UserMentionSpan;
import app.util2.CategorizationUtils;
import app.util2.DataServiceConnection;
import app.util2.TicketTextHelper;
import app.util2.MessageToaster;
import app.util2.SerializationUtils;
import app.util2.TicketFollowManager;
import app.text.UiHelpers;
import app.util.SmartItUtils;

import de.greenrobot.event.EventBus;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AddMessageActivity;
import com.zaldetra.myitsm.activities.AddNoteActivity;
import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.activities.details.KnowledgeActivity;
import com.zaldetra.myitsm.activities.edit.EditKnowledgeActivity;
import com.zaldetra.myitsm.components.CollapsibleTextField;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.components.knowledge.KnowledgeContentView;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.CategoryCriteria;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.DecisionTree;
import com.zaldetra.myitsm.data.model.FavouriteAction;
import com.zaldetra.myitsm.data.model.Id;
import com.zaldetra.myitsm.data.model.KnowledgeArticle;
import com.zaldetra.myitsm.data.model.KnowledgeAttributeValueMap;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.TempKnowledgeContent;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.UpdateIncidentObject;
import com.zaldetra.myitsm.data.model.request.ApprovalRequest;
import com.zaldetra.myitsm.data.model.request.BulkUpdateAllKnowledgeRequest;
import com.zaldetra.myitsm.data.model.request.FlagUpdateRequest;
import com.zaldetra.myitsm.data.model.request.TicketRequest;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.ApprovalResponse;
import com.zaldetra.myitsm.data.model.response.ApprovalSummaryResponse;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.zaldetra.myitsm.data.model.response.KnowledgeArticleResponse;
import com.zaldetra.myitsm.data.model.response.KnowledgeArticleRevision;
import com.zaldetra.myitsm.data.model.response.KnowledgeArticleRevisionResponse;
import com.zaldetra.myitsm.data.model.response.KnowledgeArticleUpdateResponse;
import com.zaldetra.myitsm.data.model.response.KnowledgeSection;
import com.zaldetra.myitsm.data.model.response.ResponseObject;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.data.model.response.TicketUpdateResponse;
import com.zaldetra.myitsm.dialogs.ArrayDialogFragment;
import com.zaldetra.myitsm.dialogs.EditKnowledgeOptionsDialog;
import com.zaldetra.myitsm.fragments.CommonTicketUpdateBaseFragment;
import com.zaldetra.myitsm.fragments.DecisionTreeHistoryFragment;
import com.zaldetra.myitsm.fragments.NestedFragment;
import com.zaldetra.myitsm.fragments.TicketBannerContentFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Map;


/**
 * Besides its own lifecycle callbacks, it receives relation choices through RelationCallback,
 * service binding through BindingCallback, and tagged result bundles through BundleCallback.
 */
public class KnowledgeFragment extends NestedFragment implements RelationCallback, DataServiceConnection.BindingCallback, BundleCallback {
    /**
     * Short tag, used as the lookup name of this fragment class; className is the fully qualified
     * name and prefixes log lines.
     */
    public static final String TAG = KnowledgeFragment.class.getSimpleName();


    public static final String className = KnowledgeFragment.class.getName();
    /**
     * The article currently shown; null until it is passed in arguments, restored from saved
     * state, or loaded, and most actions return early or show a wait message while it is null.
     */
    public KnowledgeArticle article;
    public DataServiceConnection apiService;
    /**
     * Handle of the pending detail load; reloadArticle unsubscribes the previous one before
     * starting a new load, so only the latest response reaches its listener.
     */
    public InProgress<KnowledgeArticleResponse[]> detailTask;
    public InProgress<StatusInfoResponse> addRelationTask;
    public InProgress<StatusInfoResponse> removeRelationTask;
    public InProgress<KnowledgeArticleUpdateResponse[]> flagUpdateTask;
    public InProgress<KnowledgeArticleUpdateResponse[]> bulkUpdateTask;
    public InProgress<KnowledgeArticleUpdateResponse[]> statusUpdateTask;
    public InProgress<KnowledgeArticleRevisionResponse[]> revisionsTask;
    public InProgress<KnowledgeArticleResponse[]> detailByIdTask;
    public InProgress<TicketUpdateResponse[]> updateTicketTask;
    /**
     * Bundle that readArguments last parsed; onSaveInstanceState stores it so onCreate can parse
     * the same values again after recreation.
     */
    public Bundle savedArguments;
    public SwipeRefreshLayout refreshLayout;
    public ProgressShowToggle progressToggle;
    public TextView notFoundText;
    /**
     * Id used for the main detail load and the revision list; it comes from the "extraId"
     * argument, not from the loaded article.
     */
    public String articleId;
    public ScrollView foundKnowledgeBlock;
    public KnowledgeArticleAdapter revisionAdapter;
    /**
     * True only when the "source" argument equals "console" ignoring case; it is passed to every
     * detail request.
     */
    public boolean consoleSource;
    public View bottomToolbar;
    public Spinner revisionsSpinner;
    public DecisionTreeHistoryFragment decisionTreeFragment;
    public Updatable editHost;
    public Dismissible resolveHost;
    public InProgress<ApprovalSummaryResponse[]> approvalSummaryTask;
    /**
     * Set while a flag toggle request is pending, so updateActionButtons does not add a flag
     * banner for a state that is about to change.
     */
    public boolean flagInProgress = false;
    public String parentTicketId;
    public TicketType parentTicketType;
    /**
     * Relation between this article and the parent ticket; a non-null relationship type means the
     * article is already linked, and toggleRelation uses that to choose between removing and
     * adding.
     */
    public Relation relation;
    public boolean canResolveToTicket;
    public InProgress<Boolean> resolutionTask;
    public InProgress<Boolean> resolutionProductTask;
    /**
     * In assessment mode updateActionButtons hides the whole toolbar and bindArticle shows the
     * "being assessed" author text instead of the posted date.
     */
    public boolean assessmentMode = false;
    public UpdateIncidentObject resolveObject;
    public String pendingMessage;
    public TicketFollowManager followManager;
    public boolean fromSmartRecorder;
    public ArrayList<Categorization> parentCategorizations;
    public Company parentCompany;
    public String parentServiceType;
    /**
     * Set when the editor returns a full update; it survives recreation and is exposed through
     * wasTicketUpdated.
     */
    public boolean ticketWasUpdated;
    public InProgress<TempKnowledgeContent> tempContentTask;
    /**
     * Draft content found on the server or returned by the editor; when non-null, editOrRestore
     * offers a choice dialog before opening the editor.
     */
    public TempKnowledgeContent autoSavedContent;
    public InProgress<Void> deleteTempTask;
    /**
     * Version picked last in the revision spinner; -1 means nothing has been picked yet, so the
     * first pick always counts as a version change in onRevisionSelected.
     */
    public int selectedVersion = -1;

    /**
     * Static entry point that only forwards to addApprovalBanner, for callers holding a fragment
     * reference.
     */
    public static void showApprovalBanner(KnowledgeFragment fragment, ApprovalResponse approval) {
        fragment.addApprovalBanner(approval);
    }

    /**
     * Listener for the approval summary requested by loadApprovers; it is built once per fragment
     * and receives this instance.
     */
    public final DataListener<ApprovalSummaryResponse[]> approvalListener = new KnowledgeApprovalsDataListener(this);
    public FragmentListPagerAdapter<TicketBannerContentFragment> bannerPagerAdapter;
    public PageIndicator bannerIndicator;
    /**
     * Preview mode is the default; it enables the full-details button and suppresses options-menu
     * refreshes and the clickable author mention.
     */
    public boolean previewMode = true;
    /**
     * When false, onResume does not reload the article; the host switches this through
     * setAutoRefresh.
     */
    public boolean autoRefresh = true;
    /**
     * Tracks whether a flag banner is already in the pager, so repeated calls to
     * updateActionButtons add it at most once per banner list.
     */
    public boolean flagBannerShown = false;



    /**
     * Adds an approval banner page only when there is an approval and the article is in approval;
     * otherwise it does nothing.
     */
    public final void addApprovalBanner(ApprovalResponse approval) {
        if (approval != null && article.isInApproval()) {
            Bundle args = new Bundle();
            args.putSerializable("EXTRA_KNOWLEDGE_ARTICLE", article);
            args.putSerializable("extraParams", approval);
            args.putString("TicketBannerContentFragment.Alert.Type", "knowledge");
            Fragment fragment = new TicketBannerContentFragment();
            fragment.setArguments(args);
            ((FragmentListPagerAdapter) bannerPagerAdapter).addFragment(fragment);

            // The page indicator appears only once there are two or more banners, for example a
            // flag banner plus an approval banner; a single banner needs no dots.
            if (bannerPagerAdapter.getCount() > 1) {
                ((View) bannerIndicator).setVisibility(View.VISIBLE);
                bannerIndicator.notifyDataSetChanged();
            }
        }
    }

    /**
     * Request codes that tell results apart in onActivityResult; the edit-option and
     * mark-as-resolved codes are set as target request codes on dialogs, the others come from
     * started activities.
     */
    private static final int REQUEST_UPDATE = 599;
    private static final int REQUEST_ADD_FLAG_MESSAGE = 813;
    private static final int REQUEST_CHOOSE_EDIT_OPTION = 547;
    private static final int REQUEST_STATUS_UPDATE = 60301;
    private static final int REQUEST_ADD_NOTE = 259;
    private static final int REQUEST_MARK_AS_RESOLVED = 479;

    /**
     * These extra keys are read in readArguments and written by bindFullDetailsButton, so a
     * full-details screen opened from preview receives the same relation and parent-ticket values.
     */
    private static final String RELATION_EXTRA = "relation extra";

    private static final String EXTRA_KEY_ASSESMENT = "key_assesment";
    private static final String EXTRA_IS_PREVIEW = "is preview extra";

    private static final String EXTRA_RESULT = "knowledge article result";
    private static final String EXTRA_RESULT_AUTO_SAVED = "auto saved article result";
    private static final String PARENT_TICKET_ID_EXTRA = "parent ticket id extra";
    private static final String PARENT_TICKET_TYPE_EXTRA = "parent ticket type extra";
    private static final String CAN_LINK_CHANGE_RELATION_EXTRA = "can resolve to ticket extra";
    /**
     * Key for the auto-saved draft in the saved instance state.
     */
    private static final String KA_DTL_KNOWLEDGE_AUTO_SAVED_VERSION = "ka.dtl.knowledge.auto.saved.version";

    /**
     * Reads the parent-ticket and smart-recorder values from the fragment arguments every time,
     * but reads the remaining state from the arguments on first creation and from the saved state
     * on recreation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Stored under the CAN_LINK_CHANGE_RELATION_EXTRA key; canLinkToTicket requires it to be
        // true before the save-and-resolve path is offered.
        canResolveToTicket = args.getBoolean(CAN_LINK_CHANGE_RELATION_EXTRA);
        fromSmartRecorder = args.getBoolean("EXTRA_IS_FROM_SMART_RECORDER", false);
        parentCategorizations = (ArrayList<Categorization>) args.getSerializable("parent ticket categorizations");
        parentCompany = (Company) args.getSerializable("parent ticket company");
        parentServiceType = args.getString("parent ticket service type", null);

        // A message passed in the arguments is shown once in onResume and then cleared; it is read
        // only on first creation, so it is not shown again after recreation.
        if (savedInstanceState == null) {
            readArguments(args);
            article = (KnowledgeArticle) IntentDataHelper.get(args, "knowledge article extra");
            pendingMessage = args.getString("com.zaldetra.myitsm.activities.details.message");
        } else {
            // On recreation the argument values come from the bundle onSaveInstanceState stored,
            // and the relation and article restored here replace the ones readArguments just set.
            readArguments(savedInstanceState.getBundle("some bundle ss"));
            relation = savedInstanceState.getParcelable("relation ss");
            article = (KnowledgeArticle) IntentDataHelper.get(savedInstanceState, "article ss");
            ticketWasUpdated = savedInstanceState.getBoolean("was ticket updated");
            autoSavedContent = (TempKnowledgeContent) savedInstanceState
                    .getSerializable(KA_DTL_KNOWLEDGE_AUTO_SAVED_VERSION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_knowledge, container, false);
        return rootView;
    }

    /**
     * Looks up the views, starts the progress toggle in its PROGRESS state, binds the data service
     * and builds the banner pager; the article itself is loaded only after the service reports it
     * is bound.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_ticket);
        foundKnowledgeBlock = (ScrollView) view.findViewById(R.id.found_knowledge_block);
        notFoundText = (TextView) view.findViewById(R.id.not_found_text_knowledge);
        notFoundText.setText(String.format(getResources().getString(R.string.ticket_not_found),
                getResources().getString(R.string.knowledge_article)));
        View progressView = view.findViewById(R.id.progress);
        // The toggle switches between the progress view and the found-article block; bindArticle
        // and showContentState later move it to CONTENT.
        progressToggle = new ProgressShowToggle(getActivity(), progressView, foundKnowledgeBlock, ProgressShowToggle.State.PROGRESS);

        bottomToolbar = getView().findViewById(R.id.bottom_toolbar);
        revisionsSpinner = (Spinner) getView().findViewById(R.id.revisions_spinner_knowledge);

        // The connection calls back onServiceBound; the follow manager shares the same connection,
        // so it works only while the service is bound.
        apiService = new DataServiceConnection(getActivity(), this);
        followManager = new TicketFollowManager(apiService);
        // bind starts the connection; reloadArticle returns early until isBound is true, so the
        // first load comes from onServiceBound.
        apiService.bind();

        // Banner pages are nested fragments, so the pager adapter uses the nested manager, not the
        // fragment manager of the activity.
        bannerPagerAdapter = new FragmentListPagerAdapter<TicketBannerContentFragment>(getNestedManager());
        final ViewPager pager = (ViewPager) view.findViewById(R.id.circlesPager);
        // Keeps up to three pages on each side of the current one alive, so banner fragments are
        // not rebuilt while the user swipes.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(bannerPagerAdapter);
        bannerIndicator = (PageIndicator) view.findViewById(R.id.circlesIndicator);
        bannerIndicator.setViewPager(pager);
        ((View) bannerIndicator).setVisibility(View.GONE);

        // With no article yet, or in assessment mode, this hides the toolbar until bindArticle
        // calls it again with data.
        updateActionButtons();
        refreshLayout.setColorSchemeResources(R.color.yellow_regular, R.color.blue_regular,
                R.color.red_regular, R.color.green_regular);
        refreshLayout.setOnRefreshListener(new KnowledgeRefreshListener(this));
    }

    /**
     * Shows any pending success message once, then reloads if auto-refresh is on, so returning to
     * the screen shows fresh data.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (pendingMessage != null) {
            MessageToaster.showSuccess(getActivity(), pendingMessage);
            pendingMessage = null;
        }

        if (autoRefresh) {
            reloadArticle();
        }
    }

    /**
     * Clears all banners, shows progress and starts a new detail request, dropping any pending
     * one; does nothing until the service is bound.
     */
    public void reloadArticle() {
        if (apiService == null || !apiService.isBound()) {
            return;
        }

        // Banners are rebuilt from the new response, so the old pages and the indicator are
        // cleared first; clearing also empties the pager, which lets updateActionButtons add the
        // flag banner again.
        if (bannerPagerAdapter != null) {
            ((View) bannerIndicator).setVisibility(View.GONE);
            bannerPagerAdapter.fragments.clear();
            bannerPagerAdapter.notifyDataSetChanged();
        }

        progressToggle.setState(ProgressShowToggle.State.PROGRESS);
        // Unsubscribing the previous request keeps a slower old response from overwriting the
        // newer one in KnowledgeLoadListener.
        apiService.getProvider().unsubscribe(detailTask);
        detailTask = apiService.getProvider().knowledgeArticleDetail(articleId, consoleSource)
                .executeAsync(new KnowledgeLoadListener(this));
    }

    /**
     * Cancels follow updates and unsubscribes the pending requests before unbinding, so no
     * listener touches this fragment after its views are gone; if the service never bound, only
     * the super call runs.
     */
    @Override
    public void onDestroyView() {
        if (apiService.isBound()) {
            followManager.cancelSubscription();
            apiService.getProvider().unsubscribe(statusUpdateTask);
            apiService.getProvider().unsubscribe(deleteTempTask);
            apiService.getProvider().unsubscribe(tempContentTask);
            apiService.getProvider().unsubscribe(flagUpdateTask);
            apiService.getProvider().unsubscribe(bulkUpdateTask);
            apiService.getProvider().unsubscribe(detailTask);
            apiService.getProvider().unsubscribe(addRelationTask);
            apiService.getProvider().unsubscribe(removeRelationTask);
            apiService.getProvider().unsubscribe(revisionsTask);
            apiService.getProvider().unsubscribe(detailByIdTask);
            apiService.getProvider().unsubscribe(updateTicketTask);
            apiService.getProvider().unsubscribe(approvalSummaryTask);
            apiService.getProvider().unsubscribe(resolutionTask);
            apiService.getProvider().unsubscribe(resolutionProductTask);
            apiService.unbind();
        }
        super.onDestroyView();
    }

    /**
     * Saves the relation, the article, the original argument bundle, the updated flag and the
     * draft; onCreate reads the same keys back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("relation ss", relation);
        IntentDataHelper.put(outState, article, "article ss");
        // Storing the argument bundle lets readArguments rebuild the mode flags, ids and
        // parent-ticket values after recreation.
        outState.putBundle("some bundle ss", savedArguments);
        outState.putBoolean("was ticket updated", ticketWasUpdated);
        outState.putSerializable(KA_DTL_KNOWLEDGE_AUTO_SAVED_VERSION, autoSavedContent);
    }

    /**
     * Handles results only when resultCode is RESULT_OK; cancelled sub-screens leave the state
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle extras;
        if (resultCode == Activity.RESULT_OK) {
            extras = data.getExtras();
            switch (requestCode) {
                case REQUEST_UPDATE:
                    // The article is replaced only when the editor reports a full update through
                    // the SYNC extra; then revisions reload, the view rebinds, and outside preview
                    // the host activity refreshes its resources and activity list.
                    if (extras != null &&
                            data.hasExtra("android.intent.action.SYNC") &&
                            "full ticket updated".equals(extras.getString("android.intent.action.SYNC"))) {
                        ticketWasUpdated = true;
                        ResponseObject result = (ResponseObject) data
                                .getSerializableExtra(EXTRA_RESULT);
                        MessageToaster.showShortToastRes(R.string.saved_successfully);
                        StatusInfoResponse statusInfo = result.statusInfo;
                        // A successful save can still carry a warning, which is shown after the
                        // short saved toast.
                        if (StatusInfoResponse.Type.WARNING == statusInfo.getType()) {
                            MessageToaster.showWarning(getActivity(), statusInfo.getMessage());
                        }
                        article = (KnowledgeArticle) result.responseObject;
                        loadRevisions();
                        bindArticle();
                        getActivity().invalidateOptionsMenu();
                        if (!previewMode && getKnowledgeActivity() != null) {
                            getKnowledgeActivity().updateResourcesArticle();
                            getKnowledgeActivity().refreshActivityFragment();
                        }
                    }
                    // After any OK result from the editor, the draft is taken from the result or
                    // cleared, so the choice dialog is not offered for a draft the editor no
                    // longer reports.
                    if (extras != null && data.hasExtra(EXTRA_RESULT_AUTO_SAVED)) {
                        autoSavedContent = (TempKnowledgeContent) extras.getSerializable(EXTRA_RESULT_AUTO_SAVED);
                    } else {
                        autoSavedContent = null;
                    }
                    break;
                case REQUEST_ADD_FLAG_MESSAGE:
                    String flagNote = data.getStringExtra("KNOWLEDGE_ARTICLE");
                    // The note typed in AddMessageActivity travels with the flag toggle; a null
                    // note sends the toggle without a note.
                    flagArticle(flagNote);
                    break;
                case REQUEST_CHOOSE_EDIT_OPTION:
                    int result = data.getIntExtra("position result", 0);
                    // Position -2 deletes the server-side temp content and -1 opens the editor;
                    // any other value, including the default 0, does nothing.
                    if (result == -2) {
                        if (article.getId() == null) {
                            return;
                        }
                        deleteTempTask = apiService.getProvider().deleteTempKnowledgeContent(
                                article.getId(), new KnowledgeClearContentListener(KnowledgeFragment.this));

                    } else if (result == -1) {
                        openEditor();
                    }
                    break;
                // Phones get the new status back here; the tablet dialog path delivers its bundle
                // to onResult instead.
                case REQUEST_STATUS_UPDATE:
                    updateStatus(extras);
                    break;
                case REQUEST_ADD_NOTE:
                    if (!previewMode && getKnowledgeActivity() != null) {
                        getKnowledgeActivity().refreshActivityFragment();
                    }
                    break;
                // Positions match the order of options in showSaveAndResolveDialog: 0 is add or
                // remove the link, 1 is save and resolve.
                case REQUEST_MARK_AS_RESOLVED:
                    int position = data.getIntExtra("selected position result", 0);
                    if (position == 0) {
                        toggleRelation();
                    } else if (position == 1) {
                        resolveArticle();
                    }
                    break;

            }
        }
    }


    /**
     * Hosts are looked up once at attach time and may be null; both are used only on the
     * smart-recorder paths in toggleRelation and resolveArticle.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        editHost = SmartItUtils.findHost(this, Updatable.class);
        resolveHost = SmartItUtils.findHost(this, Dismissible.class);
    }

    /**
     * Clears the host references, so a callback that arrives after detach does not call into a
     * detached activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        editHost = null;
        resolveHost = null;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void refreshDecisionTreeHistory() {
        if (decisionTreeFragment != null) {
            decisionTreeFragment.resetHistory();
        }
    }

    public KnowledgeArticle getKnowledgeArticle() {
        return article;
    }

    /**
     * Returns null when the fragment sits in another activity, which is why the activity-refresh
     * calls are guarded.
     */
    public KnowledgeActivity getKnowledgeActivity() {
        return getActivity() instanceof KnowledgeActivity ? (KnowledgeActivity) getActivity() : null;
    }

    /**
     * Replaces any pending revision request with a new one for articleId;
     * KnowledgeRevisionsDataListener receives the list.
     */
    public final void loadRevisions() {
        apiService.getProvider().unsubscribe(revisionsTask);
        revisionsTask = apiService.getProvider().getKnowledgeArticleRevisions(articleId,
                new KnowledgeRevisionsDataListener(this));
    }

    /**
     * Copies the current article status onto the revision entry with the same version. For
     * example, if article version 3 becomes published, only revision 3 in the spinner shows the
     * new status, and the others keep theirs.
     */
    public void updateRevisionStatuses() {
        for (int i = 0; i < revisionAdapter.getCount(); i++) {
            KnowledgeArticleRevision revision = revisionAdapter.getRevision(i);
            if (revision.getVersion().intValue() == article.getVersion()) {
                revision.setStatus(article.getStatus());
            }
        }
        revisionAdapter.notifyDataSetChanged();
    }

    /**
     * A pick of a different version loads that revision by id; a pick of the version already shown
     * re-renders only a decision tree, and only when its container is empty or the pick differs
     * from the last one.
     */
    public void onRevisionSelected(KnowledgeArticleRevision revision) {
        boolean versionChanged;
        if (selectedVersion != revision.getVersion().intValue()) {
            versionChanged = true;
        } else {
            versionChanged = false;
        }
        selectedVersion = revision.getVersion();
        // Example: with version 2 shown and version 4 picked, loadArticleById runs with
        // versionChanged true; picking version 2 again with selectedVersion already 2 gives
        // versionChanged false, and nothing reloads.
        if (article.getVersion() != revision.getVersion().intValue()) {
            loadArticleById(revision.getId(), versionChanged);
        } else if (article.isDecisionTree() && (((LinearLayout) getView()
                .findViewById(R.id.knowledge_view)).getChildCount() == 0 || versionChanged)) {
            renderDecisionTree();
        }
    }

    /**
     * Starts loading the server-side draft; checkAndEdit will not start an edit while this request
     * is still running.
     */
    public void loadTempContent() {
        tempContentTask = apiService.getProvider().getTempKnowledgeContent(article.getId(),
                new KnowledgeContentListener(this));
    }

    /**
     * Loads a specific revision by its id; isReloaded is passed to the listener, which can tell a
     * real version change from a repeat load.
     */
    public final void loadArticleById(String id, boolean isReloaded) {
        // Posts the requested id as a TextValue on the default EventBus before loading, so
        // subscribers see the switch at once.
        EventBus.getDefault().post(new TextValue(id));
        progressToggle.setState(ProgressShowToggle.State.PROGRESS);

        // As in reloadArticle, the banners belong to the previous version and are cleared before
        // the new one loads.
        if (bannerPagerAdapter != null) {
            ((View) bannerIndicator).setVisibility(View.GONE);
            bannerPagerAdapter.fragments.clear();
            bannerPagerAdapter.notifyDataSetChanged();
        }

        apiService.getProvider().unsubscribe(detailByIdTask);
        detailByIdTask = apiService.getProvider().knowledgeArticleDetail(id, consoleSource)
                .executeAsync(new KnowledgeArticleDataListener(this, id, isReloaded));
    }

    /**
     * Sends a request that inverts the current flag state, with an optional note, and marks the
     * flag as in progress; returns false only when no article is loaded.
     */
    public boolean flagArticle(String message) {
        if (article == null) {
            return false;
        }

        FlagUpdateRequest request = new FlagUpdateRequest(!article.isFlagged());
        if (message != null)
            request.setFlagNote(message);

        apiService.getProvider().unsubscribe(flagUpdateTask);
        flagInProgress = true;
        flagUpdateTask = apiService.getProvider().knowledgeFlagUpdate(article.getId(), request)
                .executeAsync(new KnowledgeFlagListener(this));
        return true;
    }

    /**
     * Uses the bulk update endpoint with a single id: REMOVE when the article is a favourite, ADD
     * otherwise; the listener updates state when the response comes back.
     */
    public boolean toggleFavourite() {
        if (article == null) {
            return false;
        }

        BulkUpdateAllKnowledgeRequest request = new BulkUpdateAllKnowledgeRequest();
        request.attributeValueMap = new KnowledgeAttributeValueMap();
        request.attributeValueMap.setFavouriteAction(article.isFavorite() ? FavouriteAction.REMOVE : FavouriteAction.ADD);
        request.ids = new Id[]{new Id(article.getId(), TicketType.KNOWLEDGE_ARTICLE)};
        apiService.getProvider().unsubscribe(bulkUpdateTask);
        bulkUpdateTask = apiService.getProvider().bulkUpdateAllKnowledge(request)
                .executeAsync(new KnowledgeFavoriteDataListener(this));
        return true;
    }

    /**
     * Offers the saved draft through a dialog whose choice returns under
     * REQUEST_CHOOSE_EDIT_OPTION.
     */
    public void showEditOptions() {
        EditKnowledgeOptionsDialog dialog = new EditKnowledgeOptionsDialog();
        Bundle args = new Bundle();
        args.putSerializable("temp knowledge content", autoSavedContent);
        dialog.setArguments(args);
        dialog.setTargetFragment(KnowledgeFragment.this, REQUEST_CHOOSE_EDIT_OPTION);
        SmartItUtils.showDialogReplacing(dialog, getFragmentManager(), EditKnowledgeOptionsDialog.TAG);
    }

    /**
     * Passes the current flag state so the message screen knows whether it is flagging or
     * unflagging.
     */
    public void openFlagMessage() {
        Intent intent = new Intent(getActivity(),
                AddMessageActivity.class);
        intent.putExtra("flagged_status", article.isFlagged());
        startActivityForResult(intent,
                REQUEST_ADD_FLAG_MESSAGE);
    }

    /**
     * Opens the shared status editor for this article; returns false when no article is loaded.
     */
    public boolean openStatusUpdate() {
        if (article == null) {
            return false;
        }

        Bundle args = new Bundle();
        args.putString("extraId", article.getId());
        args.putString("extraType", TicketType.KNOWLEDGE_ARTICLE.getRaw());
        args.putString("extraStatus", article.getStatus());
        args.putBoolean("extraIsNewTicket", false);
        args.putString("extraEditOperationType", "status");

        // On tablets the editor runs as a dialog fragment with this fragment as target and request
        // code 0, not through onActivityResult; on phones it is an activity started with
        // REQUEST_STATUS_UPDATE.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            CommonTicketUpdateBaseFragment frag = TicketUpdateBaseActivity.createFragment(args);
            frag.setTargetFragment(this, 0);
            frag.setArguments(args);
            SmartItUtils.showDialogReplacing(frag, getFragmentManager(), "statusUpdate");
        } else {
            startActivityForResult(new Intent(getActivity(), TicketUpdateBaseActivity.class).putExtras(args),
                    REQUEST_STATUS_UPDATE);
        }
        return true;

    }

    /**
     * Renders a decision-tree article by parsing the snippet of its first content section as JSON;
     * bindArticle sorts the sections first, so the first section in sort order holds the tree.
     */
    public final void renderDecisionTree() {
        if (article.getContent() != null && !article.getContent().isEmpty() && article.getContent().get(0) != null) {
            DecisionTree decisionTree = null;
            try {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info(className + ", Decistion tree json "
                            + ((KnowledgeSection) article.getContent().get(0)).snippet);
                }
                // Gson parsing may throw on malformed JSON; the catch below leaves decisionTree
                // null, so the current view is kept rather than cleared.
                decisionTree = SerializationUtils.GSON.fromJson(((KnowledgeSection) article.getContent().get(0)).snippet,
                        DecisionTree.class);

            } catch (Exception ex) {
                if (SmartItUtils.loggingEnabled) {
                    UiHelpers.logError(new StringBuilder(), className,
                            ", Error while parsing decision tree", SmartItUtils.logger, ex);
                }
            }

            // Existing views are removed, then a new history fragment replaces the container
            // contents through the child fragment manager, and refreshDecisionTreeHistory resets
            // that same instance later.
            if (decisionTree != null) {
                LinearLayout knowledgeView = (LinearLayout) getView().findViewById(R.id.knowledge_view);
                knowledgeView.removeAllViews();

                decisionTreeFragment = new DecisionTreeHistoryFragment();
                final Bundle args = new Bundle();
                args.putSerializable("extraData", decisionTree);
                args.putString("extraTitle", article.getDisplayId());
                decisionTreeFragment.setArguments(args);
                getChildFragmentManager().beginTransaction().replace(R.id.knowledge_view, decisionTreeFragment)
                        .commit();
            }
        }
    }

    /**
     * Follows or unfollows based on the current state; the callback stores the server result and
     * refreshes the menu.
     */
    public boolean toggleFollow() {
        if (article == null) {
            return false;
        }

        TicketFollowManager.FollowCallback callback = new TicketFollowManager.FollowCallback() {
            @Override
            public void onResult(boolean result) {
                article.setFollowing(result);
                getActivity().invalidateOptionsMenu();
            }
        };

        if (article.isFollowing()) {
            followManager.unfollowTicket(TicketType.KNOWLEDGE_ARTICLE.getRaw(), article.getId(), callback);
        } else {
            followManager.followTicket(TicketType.KNOWLEDGE_ARTICLE.getRaw(), article.getId(), callback);
        }

        return true;
    }

    /**
     * From the smart recorder only the edit host is notified. Otherwise a relation is required: a
     * typed relation is removed, an untyped one is added, both sent as RELATED_TO. Returns false
     * only when there is no relation.
     */
    public boolean toggleRelation() {
        if (fromSmartRecorder) {
            if (editHost != null) {
                editHost.update();
            }
            return true;
        } else {
            if (relation != null) {
                if (hasRelationType()) {
                    MessageToaster.showShortToastRes(R.string.removing_relation);
                    // The type is set before the request so the payload carries RELATED_TO when
                    // removing and when adding.
                    relation.setRelationshipType(RelationshipType.RELATED_TO);
                    removeRelationTask = apiService.getProvider().removeRelation(relation, parentTicketId, parentTicketType)
                            .executeAsync(new KnowledgeDeleteRelationListener(this));
                } else {
                    MessageToaster.showShortToastRes(R.string.creating_relation);
                    relation.setRelationshipType(RelationshipType.RELATED_TO);
                    addRelationTask = apiService.getProvider().addRelation(relation, parentTicketId, parentTicketType)
                            .executeAsync(new KnowledgeAddRelationListener(this));
                }
            } else {
                return false;
            }
        }
        // Refreshing right after starting a request makes the change-relation button show its
        // in-progress icon, because the task reference is now non-null.
        updateActionButtons();
        getActivity().invalidateOptionsMenu();
        return true;
    }

    /**
     * An untyped relation counts as not linked to the parent ticket.
     */
    public boolean hasRelationType() {
        return relation != null && relation.getRelationshipType() != null;
    }

    public boolean wasTicketUpdated() {
        return ticketWasUpdated;
    }

    /**
     * Called when a relation is chosen; the toolbar is refreshed at once, the options menu only
     * outside preview.
     */
    @Override
    public void onRelationSelected(Relation relation) {
        this.relation = relation;
        updateActionButtons();
        if (!previewMode) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Editing needs a non-decision-tree article, write permission on at least one of company,
     * details, assignee, visibility groups or attachments, and an article that is not in approval.
     */
    public boolean canEdit() {
        return !article.isDecisionTree() && ((AccessMapping.hasWritePermission(article.getAccessMappings(),
                AccessMappingId.COMPANY) || AccessMapping.hasWritePermission(article.getAccessMappings(),
                AccessMappingId.DETAILS) || AccessMapping.hasWritePermission(article.getAccessMappings(),
                AccessMappingId.ASSIGNEE) || AccessMapping.hasWritePermission(article.getAccessMappings(),
                AccessMappingId.VISIBILITY_GROUPS) || AccessMapping.hasWritePermission(article.getAccessMappings(),
                AccessMappingId.ATTACHMENTS)) && !article.isInApproval());
    }

    /**
     * Because && binds tighter than ||, this is true from the smart recorder, or when both a
     * parent ticket type and a relation exist.
     */
    public boolean canChangeRelation() {
        return fromSmartRecorder || parentTicketType != null && relation != null;
    }

    /**
     * Linking to resolve also needs an untyped relation and the can-resolve argument; from the
     * smart recorder it is always true.
     */
    public boolean canLinkToTicket() {
        return fromSmartRecorder || parentTicketType != null && relation != null && !hasRelationType()
                && canResolveToTicket;
    }

    /**
     * Rebuilds the bottom toolbar from the current article and task state: enabled states, icons,
     * click handlers and the flag banner. With no article, or in assessment mode, it hides the
     * toolbar.
     */
    public final void updateActionButtons() {
        if (article != null && !assessmentMode) {
            bottomToolbar.setVisibility(View.VISIBLE);
            View editButton = bottomToolbar.findViewById(R.id.edit_knowledge);
            // A closed-version article stays read-only even with write permission.
            editButton.setEnabled(canEdit()
                    && !TicketStatus.CLOSED_VERSION.getRaw().equalsIgnoreCase(article.getStatus()));
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkAndEdit();
                }
            });
            // The button shows when either action applies. Example: a parent ticket type, an
            // untyped relation and canResolveToTicket true make both checks true, and a click
            // opens the save-and-resolve dialog.
            boolean configureChangeRelationButton = canLinkToTicket() || canChangeRelation();
            FontIconTextView changeRelationButton = (FontIconTextView) bottomToolbar.findViewById(R.id.change_relation_knowledge);
            changeRelationButton.setVisibility(configureChangeRelationButton ? View.VISIBLE : View.GONE);
            changeRelationButton.setEnabled(canChangeRelation() || canLinkToTicket());

            // While any relation or ticket-update task reference is non-null, the neutral circle
            // icon is shown instead of the linked or unlinked icon.
            boolean requestInProgress = addRelationTask != null || removeRelationTask != null
                    || updateTicketTask != null;

            if (requestInProgress) {
                changeRelationButton.setText(R.string.ic_circle);
            } else {
                if (hasRelationType()) {
                    changeRelationButton.setText(R.string.ic_pin_circle);
                } else {
                    changeRelationButton.setText(R.string.ic_circle_thin_o);
                }
            }
            // Both allowed shows the choice dialog; otherwise the single allowed action runs
            // directly, so a typed relation goes straight to toggleRelation, which removes it.
            changeRelationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canChangeRelation() && canLinkToTicket()) {
                        showSaveAndResolveDialog();
                    } else if (canChangeRelation()) {
                        toggleRelation();
                    } else if (canLinkToTicket()) {
                        resolveArticle();
                    }
                }
            });

            FontIconTextView favoriteButton = (FontIconTextView) bottomToolbar.findViewById(R.id.mark_favorite_knowledge);
            favoriteButton.setText(article.isFavorite() ? R.string.ic_heart : R.string.ic_heart_o);
            favoriteButton.setOnClickListener(new KnowledgeClickListener(KnowledgeFragment.this));

            FontIconTextView flagButton = (FontIconTextView) bottomToolbar.findViewById(R.id.flag_knowledge);
            flagButton.setText(article.isFlagged() ? R.string.ic_flag : R.string.ic_flag_o);

            // An empty pager means reloadArticle or loadArticleById cleared the banners, so the
            // flag banner may be added again.
            if (bannerPagerAdapter.getCount() == 0) {
                flagBannerShown = false;
            }

            // Adds the flagged-article banner once, and not while a flag request is pending.
            if (article.isFlagged() && !flagInProgress && !flagBannerShown) {
                flagBannerShown = true;
                Bundle args = UiHelpers.createSingleBundle("TicketBannerContentFragment.Alert.Type", "flagged article");
                Fragment fragment = new TicketBannerContentFragment();
                fragment.setArguments(args);
                ((FragmentListPagerAdapter) bannerPagerAdapter).addFragment(fragment);

                // Same rule as for approval banners: dots appear only with two or more pages.
                if (bannerPagerAdapter.getCount() > 1) {
                    ((View) bannerIndicator).setVisibility(View.VISIBLE);
                    bannerIndicator.notifyDataSetChanged();
                }
            }
            // Checks permission at click time against the current article: unflagging needs UNFLAG
            // write permission and a status other than publish approval, flagging needs FLAG;
            // without permission the click does nothing.
            flagButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean permissionOk = article.isFlagged() ? (AccessMapping.hasWritePermission(article
                            .getAccessMappings(), AccessMappingId.UNFLAG))
                            && !TicketStatus.PUBLISH_APPROVAL.getRaw().equalsIgnoreCase(article.getStatus())
                            : AccessMapping.hasWritePermission(article
                            .getAccessMappings(), AccessMappingId.FLAG);

                    if (permissionOk) {
                        openFlagMessage();
                    }
                }
            });

            View writeCommentButton = bottomToolbar.findViewById(R.id.write_comment_knowledge);
            if (article != null) {
                // INVISIBLE rather than GONE keeps the button's space, so the other toolbar
                // buttons do not shift.
                writeCommentButton.setVisibility(AccessMapping.hasWritePermissionDefaultYes(
                        article.getAccessMappings(), AccessMappingId.TIMELINE)
                        ? View.VISIBLE
                        : View.INVISIBLE);
            }
            writeCommentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(getActivity(),
                            AddNoteActivity.class).putExtra("Ticket id", article.getId())
                            .putExtra("ticket type", TicketType.KNOWLEDGE_ARTICLE)
                            .putExtra("unflagged", article.isFlagged()), REQUEST_ADD_NOTE);
                }
            });
        } else {
            bottomToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * The editor opens only after the revision list has loaded; the draft, if any, goes along so
     * the editor can restore it.
     */
    public void openEditor() {
        // revisions have not been loaded yet
        if (revisionAdapter == null) {
            MessageToaster.showPleaseWait();
            return;
        }
        Intent intent = new Intent(getActivity(), EditKnowledgeActivity.class);
        IntentDataHelper.put(intent, article, "article extra");
        if (autoSavedContent != null) {
            intent.putExtra("auto saved article extra", autoSavedContent);
        }
        startActivityForResult(intent, REQUEST_UPDATE);

    }

    /**
     * Checks the article's current status with the server before editing; the listener decides
     * what follows. A missing article or a draft load still running only shows a wait message.
     */
    public void checkAndEdit() {
        if (article == null) {
            MessageToaster.showPleaseWait();
        } else {
            // Waiting for the draft load ensures editOrRestore later knows whether a draft exists.
            if (apiService.getProvider().isRunning(tempContentTask)) {
                MessageToaster.showPleaseWait();
            } else {
                apiService.getProvider()
                        .getKAStatus(new KnowledgeEditStatusListener(this), article.getId());
            }
        }
    }

    /**
     * Fills the found-article block from the article and refreshes the toolbar; with no article it
     * only switches to the content state.
     */
    public void bindArticle() {
        progressToggle.setState(ProgressShowToggle.State.CONTENT);
        foundKnowledgeBlock.setVisibility(View.VISIBLE);
        notFoundText.setVisibility(View.GONE);

        if (article == null)
            return;

        // Content sections are sorted in place, which decides which section is first for
        // renderDecisionTree and the order KnowledgeContentView shows.
        Collections.sort(article.getContent());

        // Keeps the relation pointed at the id of the loaded article, so after a revision switch
        // relation requests use that id.
        if (relation != null) {
            relation.setId(article.getId());
        }

        int knowledgeImageSource = article.isDecisionTree() ? R.string.ic_lightbulb_uml : R.string.ic_lightbulb_o;
        ((TextView) getView().findViewById(R.id.knowledgeImageView)).setText(knowledgeImageSource);
        CollapsibleTextField articleTitle = (CollapsibleTextField) getView()
                .findViewById(R.id.title_knowledge);
        articleTitle.setText(article.getTitle());

        if (article.getModifiedDate() != null) {
            ((TextView) getView().findViewById(R.id.update_timestamp_knowledge)).setText(getResources().getString(
                    R.string.updated_at, formatDate(article.getModifiedDate().getTime())));
        } else {
            UiHelpers.setViewVisibility(this, R.id.update_timestamp_knowledge, View.GONE);
        }
        Person author = article.getAuthor();

        // A missing author gives an empty name, so the string format still works and the mention
        // span below is skipped.
        String authorName = author != null ? author.getFullName() : "";
        TextView authorTextView = (TextView) getView().findViewById(R.id.author_knowledge);
        if (assessmentMode) {
            authorTextView.setText(getResources().getString(R.string.being_assessed, authorName));
        } else {
            authorTextView.setText(getResources().getString(R.string.posted_on, authorName,
                formatDate(article.getCreateDate().getTime())));
        }

        // Outside preview the author name becomes a clickable mention covering the whole name,
        // from index 0 to its length.
        if (!previewMode && author != null && authorName != null) {
            UserMentionSpan userMentionSpan = new UserMentionSpan(getActivity(), author.getLoginId());
            TicketTextHelper.applyClickableSpan(authorTextView, 0, authorName.length(), userMentionSpan);
        }

        // Decision-tree articles are drawn by renderDecisionTree instead, so their container is
        // not replaced here.
        if (!article.isDecisionTree()) {
            KnowledgeContentView view = new KnowledgeContentView(getActivity());
            view.setContent(article.getContent(), false);
            LinearLayout knowledgeView = (LinearLayout) getView().findViewById(R.id.knowledge_view);
            knowledgeView.removeAllViews();
            knowledgeView.addView(view);
        }

        // On tablets the menu is refreshed outside preview, and the full-details button is wired
        // up; bindFullDetailsButton itself acts only in preview mode.
        if (SmartItUtils.isTablet(getActivity())) {
            if (!previewMode) {
                getActivity().invalidateOptionsMenu();
            }
            bindFullDetailsButton();
        }

        updateActionButtons();
    }

    /**
     * Formats with the pattern "MMM d, yyyy" in the default locale: abbreviated month, day without
     * padding, four-digit year; if formatting throws, it logs when enabled and returns an empty
     * string.
     */
    public final String formatDate(Date date) {
        String formattedDate = "";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy");
            formattedDate = formatter.format(date);
        } catch (Exception ex) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(UiHelpers.appendWithErrorMessage(
                        new StringBuilder(), className, ", ", ex), ex);
            }
        }

        return formattedDate;
    }

    /**
     * Used when the article cannot be shown: the progress view goes away, but the not-found text
     * replaces the article block, toolbar and revision spinner.
     */
    public void showContentState() {
        progressToggle.setState(ProgressShowToggle.State.CONTENT);
        notFoundText.setVisibility(View.VISIBLE);

        foundKnowledgeBlock.setVisibility(View.GONE);
        bottomToolbar.setVisibility(View.GONE);
        revisionsSpinner.setVisibility(View.GONE);
    }

    /**
     * In preview, opens KnowledgeActivity for this article with the relation and parent-ticket
     * values, so linking can continue on the full screen.
     */
    public void bindFullDetailsButton() {
        if (previewMode) {
            getView().findViewById(R.id.full_details_knowledge).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.full_details_knowledge).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle args = new Bundle();
                            args.putString("extraId", article.getId());
                            args.putString("extraType", TicketType.KNOWLEDGE_ARTICLE.getRaw());

                            startActivity(new Intent(getActivity(),
                                            KnowledgeActivity.class).putExtras(args)
                                            .putExtra(RELATION_EXTRA, (Parcelable) relation)
                                            .putExtra(PARENT_TICKET_ID_EXTRA, parentTicketId)
                                            .putExtra(PARENT_TICKET_TYPE_EXTRA, parentTicketType)
                                            .putExtra(CAN_LINK_CHANGE_RELATION_EXTRA, canResolveToTicket)
                            );
                        }
                    });
        }
    }

    public void setAutoSavedContent(TempKnowledgeContent autoSavedContent) {
        this.autoSavedContent = autoSavedContent;
    }

    /**
     * The binding callback can arrive when the fragment has no activity or view; in that case the
     * load is skipped, and onResume will try again.
     */
    @Override
    public void onServiceBound() {
        if (getActivity() == null || getView() == null) {
            return;
        }
        reloadArticle();
    }

    /**
     * Parses the mode flags, ids, parent-ticket values and relation from a bundle and keeps the
     * bundle for onSaveInstanceState.
     */
    public void readArguments(Bundle args) {
        savedArguments = args;
        assessmentMode = args.getBoolean(EXTRA_KEY_ASSESMENT);
        if (assessmentMode) {
            previewMode = true;
        }
        previewMode = args.getBoolean(EXTRA_IS_PREVIEW);
        articleId = args.getString("extraId");
        parentTicketId = args.getString(PARENT_TICKET_ID_EXTRA);
        parentTicketType = (TicketType) args.getSerializable(PARENT_TICKET_TYPE_EXTRA);
        // A missing "source" falls back to "Other", which gives false.
        consoleSource = args.getString("source", "Other").equalsIgnoreCase("console");
        relation = args.getParcelable(RELATION_EXTRA);
    }

    /**
     * The first option depends on the link state (remove from ticket or save to ticket), the
     * second is always save and resolve; the index chosen comes back under
     * REQUEST_MARK_AS_RESOLVED.
     */
    public void showSaveAndResolveDialog() {
        String[] options = hasRelationType() ?
                new String[]{getString(R.string.button_label_remove_from_ticket), getString(R.string.button_label_save_and_resolve)}
                :
                new String[]{getString(R.string.button_label_save_to_ticket), getString(R.string.button_label_save_and_resolve)};

        ArrayDialogFragment saveAndResolveOptionsDialog = new ArrayDialogFragment();
        Bundle args = new Bundle();
        args.putString("title argument", null);
        args.putStringArray("values argument", options);
        saveAndResolveOptionsDialog.setArguments(args);
        saveAndResolveOptionsDialog.setTargetFragment(this, REQUEST_MARK_AS_RESOLVED);
        SmartItUtils.showDialogReplacing(saveAndResolveOptionsDialog, getFragmentManager(), "save and resolve");
    }

    /**
     * Sends a single getListOfApprovers request for the given article id; approvalListener gets
     * the summary.
     */
    public final void loadApprovers(String articleId) {
        ApprovalRequest request = new ApprovalRequest("getListOfApprovers", "knowledge", articleId);

        ArrayList<ApprovalRequest> requests = new ArrayList<ApprovalRequest>();
        requests.add(request);
        approvalSummaryTask = apiService.getProvider().getApprovalSummary(approvalListener, requests);
    }

    /**
     * Sends the chosen status and optional work note as a bulk update for this article; with a
     * null bundle the request carries only the id.
     */
    public final void updateStatus(Bundle data) {
        BulkUpdateAllKnowledgeRequest request = new BulkUpdateAllKnowledgeRequest();
        request.attributeValueMap = new KnowledgeAttributeValueMap();

        // The status value comes from a Status parcelable under "extraParams", so callers must
        // supply one whenever the bundle is non-null.
        if (data != null) {
            request.attributeValueMap.setStatus(((Status) data.getParcelable("extraParams")).getValue());
            request.attributeValueMap.setWorknote(data.getString("extraWorknote", null));
        }

        request.ids = new Id[]{new Id(article.getId(), TicketType.KNOWLEDGE_ARTICLE)};
        MessageToaster.showShortToastRes(R.string.updating_status);
        apiService.getProvider().unsubscribe(statusUpdateTask);
        statusUpdateTask = apiService.getProvider().bulkUpdateAllKnowledge(request)
                .executeAsync(new KnowledgeUpdateListener(this));
    }

    /**
     * Resolves the parent ticket as the signed-in user with the resolve object that resolveArticle
     * prepared. It does nothing while either category-validation task reference is set.
     */
    public void saveAndResolve() {
        if (resolutionTask != null || resolutionProductTask != null) {
            return;
        }

        // The assignee is built from the stored login id and full name of the current user, not
        // from the article.
        Person person = new Person();
        person.setLoginId(MyITSMApplication.settings.getLoginId());
        person.setFullName(MyITSMApplication.settings.getFullName());
        resolveObject.setSaveAndResolveAssignee(person);
        updateTicketTask = apiService.getProvider()
                .updateTicketAll(new KnowledgeTicketUpdateListener(this),
                        new TicketRequest(parentTicketId, parentTicketType.getRaw(), null), resolveObject);
        updateActionButtons();
        getActivity().invalidateOptionsMenu();
    }

    /**
     * A saved draft leads to the choice dialog; otherwise the editor opens directly.
     */
    public void editOrRestore() {
        if (autoSavedContent != null) {
            showEditOptions();
        } else {
            openEditor();
        }
    }

    /**
     * From the smart recorder it hands resolution to the host. Otherwise it builds a
     * resolved-status update with the article title as note, copies the assignee group, then
     * chooses between resolving now and validating categories first.
     */
    public void resolveArticle() {
        if (fromSmartRecorder) {
            if (resolveHost != null) {
                resolveHost.onSaveAndResolve();
            }
        } else {
            // The status reason is fixed to "No Further Action Required", and the note falls back
            // to an empty string without an article.
            resolveObject = new UpdateIncidentObject();
            resolveObject.setStatus(TicketStatus.RESOLVED.getRaw());
            resolveObject.setStatusReason("No Further Action Required");
            resolveObject.setResolutionNote(article != null ? article.getTitle() : "");

            // Without an article there are no assignee or categories to copy, so the ticket is
            // resolved straight away.
            if (article == null) {
                saveAndResolve();
                return;
            }

            // The first support group of the assignee supplies the group name and id, and the
            // assignee supplies organization and company.
            if (article.getAssignee() != null && article
                    .getAssignee().getSupportGroups() != null) {
                SupportGroup supportGroup = (SupportGroup) article
                        .getAssignee().getSupportGroups()
                        .get(0);
                resolveObject.setAssigneeGroup(supportGroup
                        .getName());
                resolveObject.setAssigneeOrganization(article
                        .getAssignee().getOrganization());
                resolveObject.setAssigneeGroupId(supportGroup.getId());
                // assignee company
                resolveObject.setAssigneeCompany(article
                        .getAssignee().getCompany() != null ? article
                        .getAssignee().getCompany().getName() : null);
            }
            // Decision: an article without tiers resolves now; a parent without tiers has the
            // article's categories validated; when both have tiers, consistent tiers resolve now
            // and inconsistent ones open a confirmation dialog.
            if (!CategorizationUtils.anyTiersPresent(article.getCategorizations())) {
                saveAndResolve();
            } else {
                if (!CategorizationUtils.anyTiersPresent(parentCategorizations)) {
                    validateCategories(article.getCategorizations());
                } else {
                    // Compares the parent's resolution and resolution-product tiers with the
                    // article's operational and product tiers, matched through the "res" key
                    // prefix.
                    if (CategorizationUtils.tiersConsistent(parentCategorizations, "resolution",
                            "resolutionProduct", article.getCategorizations(),
                            "operational", "product", "res")) {
                        saveAndResolve();
                    } else {
                        // Yes validates and copies the article's categories; no resolves without
                        // changing categories.
                        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.warning)
                                .setView(SmartItUtils.createSectionLabel(getActivity(),
                                        R.string.knowledge_copy_category_warning))
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        validateCategories(article
                                                .getCategorizations());
                                    }
                                })
                                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        saveAndResolve();
                                    }
                                }).create();
                        dialog.show();
                        SmartItUtils.setAlertDialogTitleColor(dialog);
                    }
                }
            }
        }
    }

    /**
     * Converts the article's operational and product tiers into criteria for the parent ticket and
     * starts one validation request for each non-empty set; the two listeners receive the results.
     */
    public final void validateCategories(
            ArrayList<Categorization> categorizationList) {
        Map<String, String> operationalCategory = null, productCategory = null;
        for (Categorization categorization : categorizationList) {
            // Names are matched ignoring case; if a name appears more than once, the last match
            // wins.
            if ("operational".equalsIgnoreCase(categorization.getName())) {
                operationalCategory = CategorizationUtils.prefixTierKeys(categorization.getTiers(), "res");
            } else if ("product".equalsIgnoreCase(categorization.getName())) {
                productCategory = CategorizationUtils.prefixTierKeys(categorization.getTiers(), "res");
            }
        }

        // Each criteria map gets the parent ticket id under "id" and is checked with the parent's
        // company and service type.
        if (operationalCategory != null && !operationalCategory.isEmpty()) {
            operationalCategory.put("id", parentTicketId);
            CategoryCriteria categoryCriteria = new CategoryCriteria(parentCompany, operationalCategory);
            categoryCriteria.setServiceType(parentServiceType);
            resolutionTask = apiService.getProvider().validateKACategories(
                    parentTicketType.getRaw(), "resolution",
                    categoryCriteria, new KnowledgeResolutionCategorizationListener(this));
        }
        if (productCategory != null && !productCategory.isEmpty()) {
            productCategory.put("id", parentTicketId);
            CategoryCriteria categoryCriteria = new CategoryCriteria(parentCompany, productCategory);
            categoryCriteria.setServiceType(parentServiceType);
            resolutionProductTask = apiService.getProvider().validateKACategories(
                    parentTicketType.getRaw(), "resolutionProduct",
                    categoryCriteria, new KnowledgeProductCategorizationListener(this));
        }
    }

    /**
     * Receives tagged bundles from child screens; only the "status" tag with data is handled, and
     * it applies a status update.
     */
    @Override
    public void onResult(String tag, Bundle data) {
        if (data != null && tag.equals("status")) {
            updateStatus(data);
        }
    }

    /**
     * Static accessors and forwarders taking the fragment as a parameter give callers holding a
     * reference read and write access to its fields and methods without instance calls.
     */
    public static DataServiceConnection getApiService(KnowledgeFragment fragment) { return fragment.apiService; }
    public static KnowledgeArticle getArticle(KnowledgeFragment fragment) { return fragment.article; }
    public static View getBottomToolbar(KnowledgeFragment fragment) { return fragment.bottomToolbar; }
    public static Updatable getEditHost(KnowledgeFragment fragment) { return fragment.editHost; }
    public static ProgressShowToggle getProgressToggle(KnowledgeFragment fragment) { return fragment.progressToggle; }
    public static SwipeRefreshLayout getRefreshLayout(KnowledgeFragment fragment) { return fragment.refreshLayout; }
    public static Relation getRelation(KnowledgeFragment fragment) { return fragment.relation; }
    public static InProgress<Boolean> getResolutionProductTask(KnowledgeFragment fragment) { return fragment.resolutionProductTask; }
    public static InProgress<Boolean> getResolutionTask(KnowledgeFragment fragment) { return fragment.resolutionTask; }
    public static Dismissible getResolveHost(KnowledgeFragment fragment) { return fragment.resolveHost; }
    public static UpdateIncidentObject getResolveObject(KnowledgeFragment fragment) { return fragment.resolveObject; }
    public static KnowledgeArticleAdapter getRevisionAdapter(KnowledgeFragment fragment) { return fragment.revisionAdapter; }
    public static Spinner getRevisionsSpinner(KnowledgeFragment fragment) { return fragment.revisionsSpinner; }
    public static int getSelectedVersion(KnowledgeFragment fragment) { return fragment.selectedVersion; }
    public static boolean isPreviewMode(KnowledgeFragment fragment) { return fragment.previewMode; }
    public static void refreshDecisionTree(KnowledgeFragment fragment) { fragment.renderDecisionTree(); }
    public static void reloadRevisions(KnowledgeFragment fragment) { fragment.loadRevisions(); }
    public static void setAddRelationTask(KnowledgeFragment fragment, InProgress<StatusInfoResponse> value) { fragment.addRelationTask = value; }
    public static void setArticle(KnowledgeFragment fragment, KnowledgeArticle value) { fragment.article = value; }
    public static void setFlagInProgress(KnowledgeFragment fragment, boolean value) { fragment.flagInProgress = value; }
    public static void setRemoveRelationTask(KnowledgeFragment fragment, InProgress<StatusInfoResponse> value) { fragment.removeRelationTask = value; }
    public static void setResolutionProductTask(KnowledgeFragment fragment, InProgress<Boolean> value) { fragment.resolutionProductTask = value; }
    public static void setResolutionTask(KnowledgeFragment fragment, InProgress<Boolean> value) { fragment.resolutionTask = value; }
    public static void setRevisionAdapter(KnowledgeFragment fragment, KnowledgeArticleAdapter value) { fragment.revisionAdapter = value; }
    public static void setUpdateTicketTask(KnowledgeFragment fragment, InProgress<TicketUpdateResponse[]> value) { fragment.updateTicketTask = value; }
    public static void syncRevisionStatus(KnowledgeFragment fragment) { fragment.updateRevisionStatuses(); }
    public static void updateActions(KnowledgeFragment fragment) { fragment.updateActionButtons(); }

    /**
     * Forwards to loadArticleById; isReloaded reaches the KnowledgeArticleDataListener unchanged.
     */
    public static void reloadArticleById(KnowledgeFragment fragment, String id, boolean isReloaded) { fragment.loadArticleById(id, isReloaded); }
    public static void setSelectedVersion(KnowledgeFragment fragment, int value) { fragment.selectedVersion = value; }
    public KnowledgeArticle getArticle() { return article; }
    public static void showContentState(KnowledgeFragment fragment) { fragment.showContentState(); }
    public static void setAutoSavedContent(KnowledgeFragment fragment, TempKnowledgeContent content) { fragment.setAutoSavedContent(content); }
    public static void onRevisionSelected(KnowledgeFragment fragment, KnowledgeArticleRevision revision) { fragment.onRevisionSelected(revision); }
    public static void loadTempContent(KnowledgeFragment fragment) { fragment.loadTempContent(); }
    public static void editOrRestore(KnowledgeFragment fragment) { fragment.editOrRestore(); }
}
