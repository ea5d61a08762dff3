/*
 * Drives a screen for writing a knowledge article, either a new one built from a template
 * (optionally seeded from a parent ticket) or an existing one passed in the extras. onCreate
 * restores state or reads the extras. onActivityCreated wires the header, format bar and image
 * buttons, then either fetches a draft over the bound data service or loads the article into a
 * KnowledgeContentView, reusing the view held by RetainedFragment across recreation. Saving and
 * auto-saving set pendingAction and call loadContentSnippets, which asks the content view for
 * locally inserted images through a LocalImageInsertCallback. The static accessors at the end give
 * the listener classes in other packages access to this fragment's fields and methods.
 */
package com.zaldetra.myitsm.fragments.edit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.ArticleMetadataActivity;
import com.zaldetra.myitsm.activities.ChooseKnowledgeTemplateActivity;
import com.zaldetra.myitsm.activities.SimilarKnowledgeArticlesActivity;
import com.zaldetra.myitsm.activities.details.KnowledgeActivity;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.components.knowledge.KnowledgeContentView;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.KnowledgeArticle;
import com.zaldetra.myitsm.data.model.KnowledgeTemplate;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.TempKnowledgeContent;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.local.Knowledge;
import com.zaldetra.myitsm.data.model.local.LocalAttachment;
import com.zaldetra.myitsm.data.model.request.GlobalSearchRequest;
import com.zaldetra.myitsm.data.model.request.filter.GlobalSearchFilterModel;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.GlobalSearchResponse;
import com.zaldetra.myitsm.data.model.response.KnowledgeArticleResponse;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.data.model.response.ResponseObject;
import com.zaldetra.myitsm.dialogs.ConfirmationDialog;
import com.zaldetra.myitsm.dialogs.FilePickerDialog;
import com.zaldetra.myitsm.dialogs.UpdateKnowledgeOptionsDialog;
import com.zaldetra.myitsm.fragments.AppBaseFragment;
import com.zaldetra.myitsm.fragments.BaseDialogFragment;
import com.zaldetra.myitsm.fragments.BaseFragment;

import app.asset.listeners.SaveArticleAction;
import app.asset.listeners.ArticleLoadListener;
import app.asset.listeners.ArticleSaveAction;
import app.asset.listeners.AppUserLoadListener;
import app.asset.listeners.ImagePickCallback;
import app.asset.listeners.JsEventHandler;
import app.asset.listeners.KnowledgeSaveListener;
import app.asset.listeners.KnowledgeSearchListener;
import app.asset.listeners.MissingDataLoader;
import app.asset.listeners.SnippetRequestRunnable;
import app.asset.listeners.LocalImageInsertCallback;
import app.asset.listeners.TempContentSaveListener;
import app.asset.listeners.TitleTextWatcher;
import app.callbacks.BrowserCallback;
import app.text.UiHelpers;
import app.util2.DataServiceConnection;
import app.util2.FilePickerLauncher;
import app.util2.MessageToaster;
import app.util2.TicketHelper;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EditKnowledgeFragment extends AppBaseFragment implements BrowserCallback,
        ConfirmationDialog.ConfirmationListener<Parcelable> {

    public static final String TAG=EditKnowledgeFragment.class.getSimpleName();
    /**
     * Extra key for the template on input; the same key is read from the
     * ChooseKnowledgeTemplateActivity result in onActivityResult.
     */
    private static final String TEMPLATE_E = "template extra";
    private static final String TEMPLATE_SS = "template ss";
    private static final String PARENT_TYPE_E = "knowledge_parent";
    /**
     * Holds the parent ticket id on input, and is reused in openCreatedArticle to carry the new
     * article's id to KnowledgeActivity.
     */
    private static final String PARENT_ID_E = "extraId";
    private static final String ARTICLE_E = "article extra";
    private static final String KNOWLEDGE_DATA_E = "knowledge article extra";
    /**
     * Key under which ArticleMetadataActivity returns the edited Knowledge copy.
     */
    private static final String KNOWLEDGE_DATA_RES = "knowledge article result";
    private static final String TEMP_CONTENT_E = "auto saved article extra";
    private static final String KNOWLEDGE_DATA_SS = "knowledge data ss";
    private static final String TEMP_CONTENT_SS = "saved temp content saved state";
    /**
     * finishWithResult returns autoSavedContent under this key, even when it is null.
     */
    private static final String TEMP_CONTENT_RES = "auto saved article result";
    private static final String MINOR_EDIT_RES = "is minor edit result";
    private static final int MENU_SAVE = R.id.save_edit_knowledge_mi;
    private static final int MENU_CANCEL = R.id.cancel_fragment_edit_knowledge_mi;

    /**
     * Request code for the template chooser; its result resets the article and fetches a new
     * draft.
     */
    private static final int CHOOSE_TEMPLATE = 652;
    private static final int REQUEST_IMAGE_FROM_STORAGE = 101;
    /**
     * Used for camera images, video capture and the single-image file picker alike; onUriOpened
     * only decodes and inserts an image for this id.
     */
    private static final int REQUEST_IMAGE_FROM_CAMERA = 579;
    /**
     * Result of UpdateKnowledgeOptionsDialog, which carries the minor-edit flag.
     */
    private static final int REQUEST_UPDATE_SAVE_KA = 304;
    private static final int REQUEST_FILTERING_KA = 700;
    /**
     * These keys make up the intent that the similar-articles header row sends to
     * SimilarKnowledgeArticlesActivity.
     */
    private static final String QUERY_TYPE = "globalsearchresultsfragment.type";
    private static final String SINGLE_SECTION = "globalsearchresultsfragment.is_single_section";
    private static final String SEARCH_RESULT = "globalsearchresultsfragment.response";
    private static final String SEARCH_FILTER = "globalsearchresultsfragment.filter";
    private static final String QUERY_STRING = "globalsearchresultsfragment.query";
    private static final String EXTRA_CREATE_SOURCE="source";

    /**
     * Created on the thread that builds the fragment and exposed through getHandler to other
     * classes.
     */
    public final Handler handler = new Handler();
    public ViewGroup rootView;
    public View headerView;
    public TextView titleView;
    public View contentBlockView;
    public ViewGroup similarArticlesView;
    public KnowledgeContentView contentView;
    public View formatBarView;
    /**
     * Starts empty, so the similar-articles click sends a non-null response even before any search
     * has finished.
     */
    public GlobalSearchResponse searchResponse = new GlobalSearchResponse();

    /**
     * Each handle is kept so onDestroyView can unsubscribe it; a non-null snippetProgress also
     * blocks loadContentSnippets, and non-null temp, delete or save handles stop the timer's
     * snippet refresh.
     */
    public InProgress<KnowledgeArticleResponse[]> draftProgress;
    public InProgress<ResponseObject<KnowledgeArticle>> saveProgress;
    public InProgress<KnowledgeArticle> articleProgress;
    public InProgress<GlobalSearchResponse[]> searchProgress;
    public InProgress<String> snippetProgress;
    public InProgress<PersonResponse[]> groupPersonProgress;
    public InProgress<TempKnowledgeContent> tempContentProgress;
    public InProgress<Void> deleteTempProgress;

    public DataServiceConnection apiClient;

    /**
     * Maps an editor command string, such as "bold", to its button; filled by bindFormatButton and
     * cleared each time the view is rebuilt.
     */
    public HashMap<String, View> formatButtons = new HashMap<>();
    /**
     * Raw formats string last passed to updateFormatBar.
     */
    public String currentFormat;
    public ProgressShowToggle progressToggle;
    /**
     * Set just before loadContentSnippets when a save should follow; onUriOpened clears it so
     * inserting an image only refreshes snippets.
     */
    public PendingAction pendingAction;

    /**
     * A non-null template is what marks the screen as creating a new article.
     */
    public KnowledgeTemplate template;
    public Knowledge knowledge;
    public String parentType;
    public String parentId;
    /**
     * Stays null when no temp content was passed in or restored; snippetsMatch then reports a
     * mismatch.
     */
    public TempKnowledgeContent autoSavedContent;

    /**
     * Headless fragment that keeps the previous KnowledgeContentView across activity recreation.
     */
    public RetainedFragment retainedFragment;
    /**
     * Replaced with a new Timer in each onResume and cancelled in onPause.
     */
    public Timer snippetTimer;
    /**
     * Runs a global search restricted to knowledge articles, using the current title as the query;
     * it does nothing until both the article and appUser have been loaded.
     */
    public final Runnable searchRunnable = () -> {
        if ((knowledge.article != null) && (knowledge.appUser != null)) {
            searchProgress = apiClient.getProvider().globalSearch(new KnowledgeSearchListener(
                            EditKnowledgeFragment.this),
                    new GlobalSearchRequest(knowledge.article.getTitle(), 0, 50,
                            Collections.singletonList(TicketType.KNOWLEDGE_ARTICLE),
                            new GlobalSearchFilterModel()));
        }
    };
    /**
     * Attached to the title only when the title is editable.
     */
    public final TextWatcher titleWatcher= new TitleTextWatcher(this);

    /**
     * One listener serves both draft paths in fetchDraft.
     */
    public DataListener<KnowledgeArticleResponse[]> draftListener = new ArticleLoadListener(this);

    /**
     * Passed to the DataServiceConnection in onCreate, so it is notified when the binding changes.
     */
    public DataServiceConnection.BindingCallback apiListener = new MissingDataLoader(this);

    /**
     * Reads the limit from the first content section only, so the article must be loaded and have
     * at least one section.
     */
    public static int getEmbeddedImageLimit(EditKnowledgeFragment fragment) {
        return fragment.knowledge.article.getContent().get(0).embeddedImageLimit;
    }

    /**
     * Requests the support-group persons for the logged-in id and keeps the handle so
     * onDestroyView can unsubscribe it.
     */
    public static void loadGroupPersons(EditKnowledgeFragment fragment) {
        fragment.groupPersonProgress = fragment.apiClient.getProvider().supportGroupPerson(
                new AppUserLoadListener(fragment), MyITSMApplication.settings.getLoginId());
    }

    /**
     * Cancels any earlier draft request first so two responses cannot race. For a problem, known
     * error, incident or work order parent (matched case-insensitively, for example "Incident"
     * becomes "incident"), the draft is built from that ticket. Otherwise a null or other
     * parentType gets a plain template draft. Both paths need template to be non-null.
     */
    public final void fetchDraft() {
        apiClient.getProvider().unsubscribe(draftProgress);
        if("problem".equalsIgnoreCase(parentType)||"knownerror".equalsIgnoreCase(parentType)||
                "incident".equalsIgnoreCase(parentType)||"workorder".equalsIgnoreCase(parentType)){
            draftProgress = apiClient.getProvider().knowledgeFromTicket(parentType.toLowerCase(),
                    template.getId(), parentId).executeAsync(draftListener);
        }else{
            draftProgress = apiClient.getProvider().knowledgeDraft(
                    template.getId()).executeAsync(draftListener);
        }
    }

    /**
     * Closes the host activity with RESULT_OK, handing back the latest auto-saved content for the
     * caller.
     */
    public final void finishWithResult() {
        Intent result = new Intent().putExtra(TEMP_CONTENT_RES, autoSavedContent);
        getActivity().setResult(Activity.RESULT_OK, result);
        getActivity().finish();
    }

    /**
     * A first back press while the editor has focus only leaves edit mode. For an auto-saving
     * article, current snippets are fetched asynchronously and compared with the last auto-save,
     * and any difference prompts the user to save (yes/no). Every other case asks for confirmation
     * before discarding.
     */
    public void handleBack() {
        if (contentView.hasFocus()) {
            contentView.clearFocus();
            return;
        }
        if (knowledge.article != null && isAutoSaveEnabled()) {
            contentView.requestSnippets((KnowledgeContentView.SnippetCallback) snippets -> {
                if (!snippetsMatch(snippets)) {
                    ConfirmationDialog.newFromFragment(this, R.string.save, R.string.you_have_unsaved_content,
                            R.string.yes, R.string.no).showDialog();
                } else {
                    finishWithResult();
                }
            });

        } else {
            ConfirmationDialog.newFromFragment(this, 0, R.string.confirm_cancel_changes, R.string.discard,
                    android.R.string.cancel).showDialog();
        }
    }

    /**
     * Compares each saved section snippet with the current snippet at the same index and skips
     * saved snippets that are empty. For example, saved ["a", ""] against current ["a", "b"] gives
     * true. The snippets array must have at least as many entries as the saved content has
     * sections.
     */
    public boolean snippetsMatch(String[] snippets) {
        if (autoSavedContent == null) {
            return false;
        }

        for (int i = 0; i < autoSavedContent.getContent().size(); i++) {
            if (!(TextUtils.isEmpty(autoSavedContent.getContent().get(i).getSnippet())) &&
                    !(autoSavedContent.getContent().get(i).getSnippet().equals(snippets[i]))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Renders the article's sections into the content view and sets whether they can be edited.
     */
    public final void loadArticleContent() {
        contentView.setContent(knowledge.article.getContent(), isEditable());
    }

    /**
     * Because && binds tighter than ||, new articles are always editable, while existing ones need
     * write permission on DETAILS and must not be an outdated published version.
     */
    public final boolean isEditable() {
        return isCreatingNew() || AccessMapping.hasWritePermission(knowledge.article
                .getAccessMappings(), AccessMappingId.DETAILS)
                && !isOutdatedVersion();
    }

    /**
     * Runs on every onStart and after a template change, so each step either sets values outright
     * or removes a listener before adding it again.
     */
    public final void bindHeader() {
        titleView = (TextView) headerView.findViewById(R.id.title_edit_knowledge);
        titleView.setText(knowledge.article != null ? knowledge.article
                .getTitle() : "");

        InputFilter[] filterArray = new InputFilter[1];
        // Caps the title at 4000 characters.
        filterArray[0] = new InputFilter.LengthFilter(4000);
        titleView.setFilters(filterArray);
        // Unlike isEditable, this ignores the outdated-version check, so the title of an outdated
        // article stays editable when the user has write permission. When creating, it
        // short-circuits, so the article may still be null.
        boolean contentEditable = isCreatingNew()
                || AccessMapping.hasWritePermission(knowledge.article
                .getAccessMappings(), AccessMappingId.DETAILS);

        if (contentEditable) {
            // Removing first keeps repeated bindHeader calls from stacking duplicate watchers.
            titleView.removeTextChangedListener(titleWatcher);
            titleView.addTextChangedListener(titleWatcher);
        } else {
            titleView.setEnabled(false);
        }

        similarArticlesView = (ViewGroup) headerView.findViewById(R.id.similar_arlicles_edit_knowledge);
        // Opens the similar-articles list with the latest search response and the current title as
        // the query, filtered to knowledge articles.
        similarArticlesView.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SimilarKnowledgeArticlesActivity.class);

            intent.putExtra(SEARCH_RESULT, searchResponse);
            intent.putExtra(SINGLE_SECTION, true);
            intent.putExtra(QUERY_TYPE, TicketType.KNOWLEDGE_ARTICLE);

            GlobalSearchFilterModel globalSearchFilterModel = new GlobalSearchFilterModel();
            List<TicketType> ticketTypes = new ArrayList<>();
            ticketTypes.add(TicketType.KNOWLEDGE_ARTICLE);
            globalSearchFilterModel.setTypes(ticketTypes);
            intent.putExtra(SEARCH_FILTER, globalSearchFilterModel);
            intent.putExtra(QUERY_STRING, knowledge.article.getTitle());
            startActivity(intent);
        });

        // Until both the article and appUser are loaded, it only shows a wait message. After that,
        // it passes the template and the Knowledge data to the metadata screen, whose result
        // replaces knowledge.
        headerView.findViewById(R.id.metadata_edit_knowledge).setOnClickListener(v -> {
            if ((knowledge.article == null) || (knowledge.appUser == null)) {
                MessageToaster.showPleaseWait();
            } else {
                Intent intent = new Intent(getActivity(), ArticleMetadataActivity.class)
                        .putExtra("EXTRA_TEMPLATE", template);
                IntentDataHelper.put(intent, knowledge, KNOWLEDGE_DATA_E);
                startActivityForResult(intent, REQUEST_FILTERING_KA);
            }
        });

        // The chooser's result arrives in onActivityResult under CHOOSE_TEMPLATE.
        View templateView = headerView.findViewById(R.id.template_edit_knowledge);
        templateView.setOnClickListener(v -> startActivityForResult(new Intent(getActivity(),
                ChooseKnowledgeTemplateActivity.class), CHOOSE_TEMPLATE));
        ((TextView) templateView.findViewById(R.id.template_name_edit_knowledge)).setText(template != null
                ? template.getTemplateObject().label : "");

        // New articles have no version yet, so the label is hidden.
        TextView versionView = (TextView) headerView.findViewById(R.id.version_edit_knowledge);
        if (isCreatingNew()) {
            versionView.setVisibility(View.GONE);
        } else {
            versionView.setVisibility(View.VISIBLE);
            versionView.setText(getString(R.string.version_number, knowledge.article
                    .getVersion()));
        }
    }

    /**
     * The outdated-version warning appears only on first creation, not after state restore. Note
     * that isOutdatedVersion needs a loaded article, which an existing-article screen always has.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null && !isCreatingNew() && isOutdatedVersion()) {
            UiHelpers.showStringToast(this, R.string.newer_version_ka_exist, getActivity());
        }
        rootView = (ViewGroup) getView().findViewById(R.id.root_view_fragment_edit_knowledge);
        headerView = rootView.findViewById(R.id.header_edit_knowledge);
        contentBlockView = rootView.findViewById(R.id.content_block_edit_knowledge);
        formatBarView = rootView.findViewById(R.id.formatting_bar_edit_knowledge);

        contentView = (KnowledgeContentView) contentBlockView.findViewById(R.id.content_edit_knowledge);

        // A non-editable article gets a zero-height format bar, so even though the focus listener
        // makes the bar visible, it takes no space.
        if (!isEditable())
        {
            ViewGroup.LayoutParams params = formatBarView.getLayoutParams();
            params.height = 0;
            formatBarView.setLayoutParams(params);
        }

        // Clearing drops buttons that belonged to the previous view before the new ones are bound.
        formatButtons.clear();
        bindFormatButton(R.id.bold_edit_knowledge, "bold");
        bindFormatButton(R.id.italic_edit_knowledge, "italic");
        bindFormatButton(R.id.underline_edit_knowledge, "underline");
        bindFormatButton(R.id.strikeout_edit_knowledge, "strike");
        bindFormatButton(R.id.align_left_edit_knowledge, "justifyleft");
        bindFormatButton(R.id.align_center_edit_knowledge, "justifycenter");
        bindFormatButton(R.id.align_right_edit_knowledge, "justifyright");
        bindFormatButton(R.id.list_edit_knowledge, "numberedlist");
        bindFormatButton(R.id.bullet_edit_knowledge, "bulletedlist");
        bindFormatButton(R.id.indent_decrease_edit_knowledge, "outdent");
        bindFormatButton(R.id.indent_increase_edit_knowledge, "indent");
        bindFormatButton(R.id.undo_edit_knowledge, "undo");
        bindFormatButton(R.id.redo_edit_knowledge, "redo");

        // The gallery button leaves the image-limit check and launch to ImagePickCallback.
        View inlineImageFromGalleryButton =
                formatBarView.findViewById(R.id.inline_image_from_storage_edit_knowledge);
        inlineImageFromGalleryButton.setEnabled(isEditable());
        inlineImageFromGalleryButton.setOnClickListener(v -> contentView.getCurrentSectionUniqueImages(
                new ImagePickCallback(this)));

        View inlineImageFromCameraButton =
                formatBarView.findViewById(R.id.inline_image_from_camera_edit_knowledge);
        inlineImageFromCameraButton.setEnabled(isEditable());
        // Counts the unique images in the current section against the first section's limit. With
        // a limit of 5 and 5 images, it shows a toast and stops. Otherwise it asks for camera
        // permission under request code 123 (handled in onRequestPermissionsResult), or starts
        // capture when permission is already granted.
        inlineImageFromCameraButton.setOnClickListener(v -> contentView.getCurrentSectionUniqueImages((KnowledgeContentView.CurrentSectionUniqueImagesCallback) uniqueImages -> {

            int imagesLimit = knowledge.article.getContent().get(0).embeddedImageLimit;
            if (uniqueImages >= imagesLimit) {
                MessageToaster.showLongToast(getString(R.string.limit_of_reached,
                        String.valueOf(imagesLimit)));
                return;
            }
            int permissionCamera = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 123);
            } else {
                TicketHelper.startImageCapture(getFragmentManager(), EditKnowledgeFragment.this,
                        REQUEST_IMAGE_FROM_CAMERA);
            }
        }));

        // The bold, italic, underline and strike buttons start hidden until the editor reports
        // formats.
        updateFormatBar(false, null);

        // With no article yet, a draft is fetched only if the service is already bound; otherwise
        // nothing is fetched here.
        if (knowledge.article == null) {
            if (apiClient.isBound()) {
                fetchDraft();
            }
        } else {
            // If a content view survived from the previous instance, its snippets are copied into
            // the article before the new view loads, so unsaved edits carry over. An empty snippet
            // array keeps the article's own content.
            KnowledgeContentView fragmentContentView = retainedFragment.getContentView();
            if (fragmentContentView == null) {
                loadArticleContent();
                retainedFragment.setContentView(contentView);
            } else {
                fragmentContentView.requestSnippets((KnowledgeContentView.SnippetCallback) snippets -> {
                    if (snippets.length > 0) {
                        knowledge.article.setSnippets(snippets);
                    }
                    loadArticleContent();
                    retainedFragment.setContentView(contentView);
                });
            }
        }

        // Formatting and state events from the editor's script are routed through JsEventHandler.
        contentView.setJsEventListener(new JsEventHandler(EditKnowledgeFragment.this));
        // While the editor has focus, the header gives way to the format bar; losing focus
        // reverses this.
        contentView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                headerView.setVisibility(View.GONE);
                formatBarView.setVisibility(View.VISIBLE);
            } else {
                headerView.setVisibility(View.VISIBLE);
                formatBarView.setVisibility(View.GONE);
            }
        });
        // Scrolling past the edge leaves edit mode, which restores the header.
        contentView.setOnOverScrolledListener(() -> {
            if (contentView.hasFocus()) {
                contentView.clearFocus();
            }
        });
        // Bound on every view creation; onDestroy unbinds.
        apiClient.bind();
        setHasOptionsMenu(true);
        // Starts in CONTENT state; onCreateOptionsMenu reads this toggle to decide whether Save
        // and Cancel are shown.
        progressToggle = new ProgressShowToggle(getActivity(),
                getView().findViewById(R.id.progress_edit_knowledge),
                getView().findViewById(R.id.root_view_fragment_edit_knowledge),
                ProgressShowToggle.State.CONTENT);
    }

    /**
     * Results other than RESULT_OK are ignored for every request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            default:
                break;
            case REQUEST_IMAGE_FROM_STORAGE:
                FilePickerDialog.handleDropboxResult(data, 0, this);
                break;
            // A new template throws away the current article and all attachment lists and rebinds
            // the header, which blanks the title. If the service is bound, a fresh draft is then
            // fetched for the new template.
            case CHOOSE_TEMPLATE:
                template = data.getParcelableExtra(TEMPLATE_E);
                knowledge.article = null;
                knowledge.localAttachments = null;
                knowledge.serverAttachmentsToRetain = null;
                knowledge.serverAttachmentsToDelete = null;
                bindHeader();
                if (apiClient.isBound()) {
                    fetchDraft();
                }
                break;
            // Replaces the whole Knowledge object with the copy edited on the metadata screen.
            case REQUEST_FILTERING_KA:
                knowledge = (Knowledge) IntentDataHelper.getCopy(data, KNOWLEDGE_DATA_RES);
                break;
            // The dialog's minor-edit flag goes to ArticleSaveAction, which runs once the snippets
            // have been gathered.
            case REQUEST_UPDATE_SAVE_KA:
                boolean isMinorVersion = data.getBooleanExtra(MINOR_EDIT_RES, false);
                setProgressState(ProgressShowToggle.State.PROGRESS);
                pendingAction = new ArticleSaveAction(EditKnowledgeFragment.this, isMinorVersion);
                loadContentSnippets();
                break;
        }

    }

    /**
     * With setRetainInstance, a configuration change keeps this instance without calling onCreate
     * again, so the savedInstanceState branch only runs when the fragment is rebuilt from saved
     * state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        if (savedInstanceState != null) {
            template = savedInstanceState.getParcelable(TEMPLATE_SS);
            knowledge = (Knowledge) IntentDataHelper.get(savedInstanceState, KNOWLEDGE_DATA_SS);
            autoSavedContent = (TempKnowledgeContent) savedInstanceState.getSerializable(TEMP_CONTENT_SS);
        } else {
            Bundle extras = UiHelpers.getIntentExtras(this);
            if (extras != null) {
                template = extras.getParcelable(TEMPLATE_E);
                parentType = extras.getString(PARENT_TYPE_E, null);
                parentId = extras.getString(PARENT_ID_E);
                knowledge = new Knowledge();
                knowledge.article = (KnowledgeArticle) IntentDataHelper.getCopy(extras, ARTICLE_E);
                // One of the template or the article is required. Temp content is merged into the
                // article, so passing it requires an article extra.
                if (template == null && knowledge.article == null) {
                    throw new IllegalArgumentException("Either TEMPLATE_E extra or ARTICLE_E is required.");
                } else if (extras.containsKey(TEMP_CONTENT_E)) {
                    autoSavedContent = (TempKnowledgeContent) extras.getSerializable(TEMP_CONTENT_E);
                    knowledge.article.consumeTempContent(autoSavedContent);
                }
            }
        }

        // The action bar shows a create caption for new articles and the article's display id
        // otherwise.
        String title;
        if (isCreatingNew()) {
            title = getString(R.string.create_knowledge);
        } else {

            title = knowledge.article.getDisplayId();
        }

        // Sets the title through the support action bar on AppCompat hosts and through the
        // platform action bar otherwise.
        if (getActivity() instanceof AppCompatActivity)
        {
            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(title);
        } else {
            getActivity().getActionBar().setTitle(title);
        }

        // Created here but bound later in onActivityCreated.
        apiClient = new DataServiceConnection(getActivity(), apiListener);
        // Finds the headless RetainedFragment by tag, or adds it if absent, so every recreated
        // instance shares the same one.
        retainedFragment = (RetainedFragment) getFragmentManager().findFragmentByTag(RetainedFragment.TAG);
        if (retainedFragment == null) {
            retainedFragment = new RetainedFragment();
            getFragmentManager().beginTransaction().add(retainedFragment,
                    RetainedFragment.TAG).commit();
        }
    }

    /**
     * Editing an existing article is signalled by passing no template.
     */
    public final boolean isCreatingNew() {
        return template != null;
    }

    /**
     * Published but not the latest version; requires a loaded article.
     */
    public final boolean isOutdatedVersion() {
        return TicketStatus.PUBLISHED.getRaw().equals(knowledge.article.getStatus()) && !knowledge
                .article.isLastVersion();
    }

    /**
     * Save and Cancel are hidden while the progress overlay is up; setProgressState invalidates
     * the menu so this re-runs.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.fragment_edit_knowledge, menu);
        boolean inProgress = this.progressToggle.state == ProgressShowToggle.State.PROGRESS;
        menu.findItem(MENU_CANCEL).setVisible(!inProgress);
        menu.findItem(MENU_SAVE).setVisible(!inProgress);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_edit_knowledge, viewGroup, false);
    }

    /**
     * Pairs with the bind in onActivityCreated.
     */
    @Override
    public void onDestroy() {
        if (apiClient.isBound()) {
            apiClient.unbind();
        }
        super.onDestroy();
    }

    /**
     * Detaches the content view and clears its listeners so the instance held by RetainedFragment
     * no longer calls back into this fragment. Request handles are unsubscribed only while bound,
     * and snippetProgress is nulled so loadContentSnippets works again in the next view.
     */
    @Override
    public void onDestroyView() {
        ((ViewGroup) contentView.getParent()).removeView(contentView);
        contentView.setJsEventListener(null);
        contentView.setOnFocusChangeListener(null);

        if (apiClient.isBound()) {
            apiClient.getProvider().unsubscribe(groupPersonProgress);
            apiClient.getProvider().unsubscribe(snippetProgress);
            snippetProgress = null;
            apiClient.getProvider().unsubscribe(articleProgress);
            apiClient.getProvider().unsubscribe(saveProgress);
            apiClient.getProvider().unsubscribe(draftProgress);
            apiClient.getProvider().unsubscribe(searchProgress);
            apiClient.getProvider().unsubscribe(tempContentProgress);
            apiClient.getProvider().unsubscribe(deleteTempProgress);
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Save first requires the title to hold at least one printable character; a title of only
        // spaces fails. New articles save directly. The latest published version with write
        // permission lets the user choose the edit type in a dialog, and any other article saves
        // as a new version. The soft keyboard is hidden in every Save branch.
        int itemId = menuItem.getItemId();
        if (itemId != MENU_CANCEL) {
            if (itemId != MENU_SAVE) {
                return super.onOptionsItemSelected(menuItem);
            } else {
                boolean isTitleValid = true;
                if (!TextUtils.isGraphic(titleView.getText())) {
                    titleView.setError(getString(R.string.required_field));
                    if (contentView.hasFocus()) {
                        contentView.clearFocus();
                    }
                    isTitleValid = false;
                }
                if (isTitleValid) {
                    if (isCreatingNew()) {
                        setProgressState(ProgressShowToggle.State.PROGRESS);
                        pendingAction = new SaveArticleAction(EditKnowledgeFragment.this);
                        loadContentSnippets();
                    } else {
                        boolean inMajorEdit = TicketStatus.PUBLISHED.getRaw().equals(knowledge.article
                                .getStatus()) && knowledge.article.isLastVersion()
                                && AccessMapping.hasWritePermission(knowledge.article
                                        .getAccessMappings(), AccessMappingId.DETAILS);
                        if (inMajorEdit) {
                            BaseDialogFragment dialog = new UpdateKnowledgeOptionsDialog();
                            dialog.setTargetFragment(EditKnowledgeFragment.this, REQUEST_UPDATE_SAVE_KA);
                            SmartItUtils.showDialogReplacing(dialog, getFragmentManager(),
                                    UpdateKnowledgeOptionsDialog.TAG);
                        } else {
                            saveArticle(true);
                        }
                    }
                }
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getView().getWindowToken(), 0);
                return true;
            }
        } else {
            handleBack();
            return true;
        }
    }

    /**
     * A cancelled Timer cannot take new tasks, which is why onResume builds a fresh one.
     */
    @Override
    public void onPause() {
        super.onPause();
        snippetTimer.cancel();
        snippetTimer.purge();
    }

    /**
     * SmartItUtils gets first chance at the result, which includes the camera request made with
     * code 123.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!SmartItUtils.handlePermissionResult(requestCode, grantResults, getActivity(),
                EditKnowledgeFragment.this)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * For auto-saving articles, snippets are requested right away and then every 60000 ms, that is
     * once a minute.
     */
    @Override
    public void onResume() {
        super.onResume();
        snippetTimer = new Timer();
        if (isAutoSaveEnabled()) {
            snippetTimer.scheduleAtFixedRate(new SnippetRefreshTask(), 0, 60000);
        }
    }

    /**
     * parentType and parentId are not written here, so after restore fetchDraft takes the plain
     * template path.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable(TEMPLATE_SS, template);
        IntentDataHelper.put(bundle, knowledge, KNOWLEDGE_DATA_SS);
        bundle.putSerializable(TEMP_CONTENT_SS, autoSavedContent);
    }

    /**
     * The header is rebound on every start so it reflects the current template and article.
     */
    @Override
    public void onStart() {
        super.onStart();
        bindHeader();
    }

    /**
     * These dialog and browser callbacks each start one kind of picker, and all report back with
     * REQUEST_IMAGE_FROM_CAMERA.
     */
    @Override
    public void onCancel() {
        TicketHelper.startVideoCapture(getFragmentManager(), this, REQUEST_IMAGE_FROM_CAMERA);
    }

    @Override
    public void onDismiss() {
        FilePickerDialog.startDropboxChooser(this);
    }

    @Override
    public void onConfirm() {
        FilePickerLauncher.pickFiles(1, "image/*", getFragmentManager(), this, REQUEST_IMAGE_FROM_CAMERA);
    }

    @Override
    public void onRefresh() {
        TicketHelper.startImageCapture(getFragmentManager(), this, REQUEST_IMAGE_FROM_CAMERA);
    }

    /**
     * Auto-save applies only to existing articles the user can edit.
     */
    public boolean isAutoSaveEnabled() {
        return !isCreatingNew() && isEditable();
    }

    /**
     * Returns early while a snippet request is tracked. Otherwise it asks the content view for
     * locally inserted images, and LocalImageInsertCallback continues from there.
     */
    public final void loadContentSnippets() {
        if (snippetProgress != null) {
            return;
        }
        contentView.requestLocalInsertedImages(new LocalImageInsertCallback(EditKnowledgeFragment.this));
    }

    /**
     * Each button sends its command string straight to the editor.
     */
    public final void bindFormatButton(int id, String format) {
        View button = formatBarView.findViewById(id);
        button.setOnClickListener(v -> contentView.execCommand(format));
        formatButtons.put(format, button);
    }

    /**
     * The flag is handed to ArticleSaveAction, which runs after the snippets are gathered.
     */
    public final void saveArticle(boolean editingNewVersion) {
        setProgressState(ProgressShowToggle.State.PROGRESS);
        pendingAction = new ArticleSaveAction(EditKnowledgeFragment.this, editingNewVersion);
        loadContentSnippets();
    }

    /**
     * Only the four inline-style buttons change visibility; the alignment, list, indent and undo
     * buttons stay as they are.
     */
    public final void updateFormatBar(boolean showAll, String formats) {
        int visibility = showAll ? View.VISIBLE : View.GONE;
        currentFormat = formats;
        formatButtons.get("bold").setVisibility(visibility);
        formatButtons.get("italic").setVisibility(visibility);
        formatButtons.get("underline").setVisibility(visibility);
        formatButtons.get("strike").setVisibility(visibility);
    }

    /**
     * Nothing is done once the fragment is detached, and files over the size allowed by
     * LocalAttachment are rejected with a toast. For camera-coded results, only the image bounds
     * are decoded, so no pixels are loaded. A positive width and height gives ImageProperties,
     * which is inserted and followed by a snippet refresh with no pending save; anything else
     * shows an invalid-file toast.
     */
    @Override
    public void onUriOpened(Uri uri, int callbackId) {
        if (getActivity() == null) {
            if (SmartItUtils.loggingEnabled) {
                UiHelpers.logInfo(new StringBuilder(), TAG, ", onFilePicked(). " +
                        "getActivity() == null", SmartItUtils.logger);
            }
            return;
        }

        LocalAttachment attachment = new LocalAttachment(uri);
        if (!attachment.hasValidSize()) {
            MessageToaster.showLongToast((getString(R.string.attach_files_up_to_15_mb_each)));
            return;
        }

        if (callbackId == REQUEST_IMAGE_FROM_CAMERA) {
            KnowledgeContentView.ImageProperties imageProperties = null;
            try {
                InputStream inputStream = getActivity().getContentResolver().openInputStream(uri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inputStream, null, options);
                if (options.outHeight > 0 && options.outWidth > 0) {
                    imageProperties = new KnowledgeContentView.ImageProperties(uri, options.outWidth,
                            options.outHeight);
                }
            } catch (FileNotFoundException e) {
                if (SmartItUtils.loggingEnabled) {
                    UiHelpers.logError(new StringBuilder(), TAG, " ", SmartItUtils.logger, e);
                }
            }

            if (imageProperties != null) {
                contentView.insertImage(imageProperties);
                pendingAction = null;
                loadContentSnippets();

            } else {
                MessageToaster.showShortToastRes(R.string.invalid_file);
            }

        }
    }

    /**
     * Positive: an existing article shows progress, requests snippets on the UI thread and
     * finishes once they arrive, while a new article finishes at once. Negative: an existing
     * article deletes any auto-saved content before finishing, and a new article does nothing.
     */
    @Override
    public void onConfirmed(DialogInterface dialogInterface, int whichButton, Parcelable parcelable) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                if (!isCreatingNew()) {
                    setProgressState(ProgressShowToggle.State.PROGRESS);
                    Runnable onDataReplyCallback = this::finishWithResult;
                    getActivity().runOnUiThread(new SnippetRequestRunnable(this, onDataReplyCallback));
                } else {
                    finishWithResult();
                }
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                if (!isCreatingNew()) {
                    if (autoSavedContent == null) {
                        finishWithResult();
                    } else {
                        setProgressState(ProgressShowToggle.State.PROGRESS);
                        deleteTempContent(this::finishWithResult);
                    }
                }
                break;
        }
    }

    /**
     * Deletes the article's auto-saved content on the server; TempContentSaveListener gets the
     * callback to run on reply.
     */
    public void deleteTempContent(Runnable onDataReplyCallback) {
        deleteTempProgress = apiClient.getProvider().
                deleteTempKnowledgeContent(knowledge.article.getId(),
                        new TempContentSaveListener(this, onDataReplyCallback));
    }

    /**
     * Posted to the UI thread because the snippet timer calls this from its own background thread.
     */
    public static void requestSnippets(EditKnowledgeFragment fragment, Runnable onDataReplyCallback) {
        fragment.getActivity().runOnUiThread(new SnippetRequestRunnable(fragment, onDataReplyCallback));
    }

    /**
     * Links the article to the parent ticket as a RELATED_TO knowledge-article relation tagged
     * "resource". The parent type is converted with TicketType.fromRaw, and KnowledgeSaveListener
     * receives the article for the follow-up step.
     */
    public final void addParentRelation(KnowledgeArticle article) {
        Relation relation = new Relation();
        relation.setTag("resource");
        relation.setRelationshipType(RelationshipType.RELATED_TO);
        relation.setId(article.getId());
        relation.setType(TicketType.KNOWLEDGE_ARTICLE);

        apiClient.getProvider().addRelation(relation, this.parentId,
                TicketType.fromRaw(this.parentType))
                .executeAsync(new KnowledgeSaveListener(this, article));
    }


    /**
     * Invalidating the menu makes onCreateOptionsMenu re-check the state so Save and Cancel hide
     * or reappear.
     */
    public final void setProgressState(ProgressShowToggle.State progress) {
        progressToggle.setState(progress);
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Opens the new article's detail screen and sets the same intent as this activity's result.
     * Finishing is delayed by 1000 ms, and finish is called on whatever activity is attached when
     * the delay ends.
     */
    public final void openCreatedArticle(KnowledgeArticle article) {

        Bundle extras = new Bundle();
        extras.putString(PARENT_ID_E, article.getId());
        extras.putString("extraType", TicketType.KNOWLEDGE_ARTICLE.getRaw());

        Intent intent = new Intent(getActivity(), KnowledgeActivity.class).putExtras(extras)
                .putExtra("com.zaldetra.myitsm.activities.details.message", getString(R.string.knowledge_created))
                .putExtra(EXTRA_CREATE_SOURCE,"console");
        IntentDataHelper.put(intent, article, KNOWLEDGE_DATA_E);

        getActivity().startActivity(intent);
        getActivity().setResult(Activity.RESULT_OK, intent);
        new Handler().postDelayed(() -> getActivity().finish(), 1000);
    }

    /**
     * Runs on the Timer's thread. It skips a round while a temp-content save, a temp delete or an
     * article save is tracked, and otherwise requests snippets with no follow-up callback.
     */
    private class SnippetRefreshTask extends TimerTask {

        @Override
        public void run() {
            if (SmartItUtils.loggingEnabled) {
                UiHelpers.logInfo(new StringBuilder(), TAG, ",requesting ka snippets...", SmartItUtils.logger);
            }
            if ((tempContentProgress == null) &&
                    (deleteTempProgress == null) && (saveProgress == null)) {
                requestSnippets(EditKnowledgeFragment.this, null);
            }
        }
    }

    /**
     * Work queued to run once content snippets have been gathered.
     */
    public interface PendingAction {
        void execute();
    }

    /**
     * Headless, retained fragment that lets a KnowledgeContentView outlive the editing fragment's
     * view across recreation.
     */
    public static class RetainedFragment extends BaseFragment {
        public static final String TAG = RetainedFragment.class.getName();
        public KnowledgeContentView contentView;

        public void setContentView(KnowledgeContentView contentView) {
            this.contentView = contentView;
        }

        public KnowledgeContentView getContentView() {
            return contentView;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }
    }

    /**
     * These static accessors let listener and action classes in other packages read and set this
     * fragment's state without a reference to its members.
     */
    public static void addRelationOf(EditKnowledgeFragment fragment, KnowledgeArticle article) { fragment.addParentRelation(article); }
    public static void fetchDraftOf(EditKnowledgeFragment fragment) { fragment.fetchDraft(); }
    public static void fetchGroupPersonsOf(EditKnowledgeFragment fragment) { loadGroupPersons(fragment); }
    public static DataServiceConnection getApiClient(EditKnowledgeFragment fragment) { return fragment.apiClient; }
    public static KnowledgeContentView getContentView(EditKnowledgeFragment fragment) { return fragment.contentView; }
    public static String getCurrentFormat(EditKnowledgeFragment fragment) { return fragment.currentFormat; }
    public static HashMap<String, View> getFormatButtons(EditKnowledgeFragment fragment) { return fragment.formatButtons; }
    public static Handler getHandler(EditKnowledgeFragment fragment) { return fragment.handler; }
    public static Knowledge getKnowledge(EditKnowledgeFragment fragment) { return fragment.knowledge; }
    public static String getParentId(EditKnowledgeFragment fragment) { return fragment.parentId; }
    public static String getParentType(EditKnowledgeFragment fragment) { return fragment.parentType; }
    public static PendingAction getPendingAction(EditKnowledgeFragment fragment) { return fragment.pendingAction; }
    public static Runnable getSearchRunnable(EditKnowledgeFragment fragment) { return fragment.searchRunnable; }
    public static ViewGroup getSimilarArticlesView(EditKnowledgeFragment fragment) { return fragment.similarArticlesView; }
    public static InProgress<TempKnowledgeContent> getTempContentProgress(EditKnowledgeFragment fragment) { return fragment.tempContentProgress; }
    public static TextView getTitleView(EditKnowledgeFragment fragment) { return fragment.titleView; }
    public static void loadArticleContentOf(EditKnowledgeFragment fragment) { fragment.loadArticleContent(); }
    public static void loadContentSnippetsOf(EditKnowledgeFragment fragment) { fragment.loadContentSnippets(); }
    public static void openCreatedArticleOf(EditKnowledgeFragment fragment, KnowledgeArticle article) { fragment.openCreatedArticle(article); }
    public static void setAutoSavedContent(EditKnowledgeFragment fragment, TempKnowledgeContent value) { fragment.autoSavedContent = value; }
    public static void setDeleteTempProgress(EditKnowledgeFragment fragment, InProgress<Void> value) { fragment.deleteTempProgress = value; }
    public static void setPendingAction(EditKnowledgeFragment fragment, PendingAction value) { fragment.pendingAction = value; }
    public static void setProgressStateOf(EditKnowledgeFragment fragment, ProgressShowToggle.State progress) { fragment.setProgressState(progress); }
    public static void setSaveProgress(EditKnowledgeFragment fragment, InProgress<ResponseObject<KnowledgeArticle>> value) { fragment.saveProgress = value; }
    public static void setSearchResponse(EditKnowledgeFragment fragment, GlobalSearchResponse value) { fragment.searchResponse = value; }
    public static void setSnippetProgress(EditKnowledgeFragment fragment, InProgress<String> value) { fragment.snippetProgress = value; }
    public static void setTempContentProgress(EditKnowledgeFragment fragment, InProgress<TempKnowledgeContent> value) { fragment.tempContentProgress = value; }
    public static void updateFormatBarOf(EditKnowledgeFragment fragment, boolean showAll, String formats) { fragment.updateFormatBar(showAll, formats); }

    public static void setArticleProgress(EditKnowledgeFragment fragment, InProgress<KnowledgeArticle> value) { fragment.articleProgress = value; }
}
