/*
 * Shows and edits the metadata of one knowledge article held in `knowledge`: companies, sites,
 * organizations, business services, operational and product categories, keywords, assignee,
 * visibility groups, attachments and relations. onCreate takes the Knowledge from saved state or
 * from the intent extras and fills one TypedItemAdapter per list. populateList then renders each
 * adapter into a plain LinearLayout, and the primary company decides, through each adapter's
 * itemFilter, which other items may stay PRIMARY. Sub-editors are started with
 * startActivityForResult, and onActivityResult folds their results back into `knowledge` or the
 * adapters. Server calls go through `dataBinder`, which stays null until setDataBinder is called;
 * the DataService is bound at the end of onCreate and unbound in onDestroy. The OK menu item
 * copies the adapters' primary and other values onto the article and returns the Knowledge as the
 * result.
 */
package com.zaldetra.myitsm.activities;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.DataService;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.KnowledgeArticle;
import com.zaldetra.myitsm.data.model.KnowledgeTemplate;
import com.zaldetra.myitsm.data.model.KnowledgeVisibility;
import com.zaldetra.myitsm.data.model.Organization;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.local.Knowledge;
import com.zaldetra.myitsm.data.model.request.AssetSearchRequest;
import com.zaldetra.myitsm.data.model.request.RelationsRequest;
import com.zaldetra.myitsm.data.model.request.TicketRequest;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AssetResponse;
import com.zaldetra.myitsm.data.model.response.AttachmentInfoResponse;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.zaldetra.myitsm.data.model.response.FoundationPrimaryItem;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import app.text.UiHelpers;
import app.listeners.ArticleAttachmentsListener;
import app.listeners.ArticleMetadataChangeObserver;
import app.listeners.ArticleMetadataDataObserver;
import app.listeners.ArticleRelationsCountListener;
import app.listeners.ArticleServiceConnection;
import app.listeners.ArticleSiteSyncListener;
import app.listeners.AssetSuggestListener;
import app.listeners.SearchTextWatcher2;
import app.listeners.CommonTypeSelectionListener;
import app.listeners.LanguageSelectionListener;
import app.listeners.ArticleMetadataObserverTwo;
import app.listeners.ArticleMetadataObserverThree;
import app.listeners.ArticleMetadataObserverOne;
import app.util2.SerializationUtils;
import app.util2.MetadataRepository;
import app.util2.ViewStyler;

import java.util.ArrayList;

/**
 * Activity that shows metadata information about a Knowledge Article.
 *
 * UseCases:
 * 1) For View Only
 * 2) For Edit New Article
 * 3) For Edit Existing Article
 * 4) For Edit from a Knowledge Template
 *
 */
public class ArticleMetadataActivity extends AppBaseActivity {
    /**
     * Holds the article together with state that lives only in this editor: local attachments,
     * server attachments to retain or delete, postponed link changes and the app user. It is saved
     * in onSaveInstanceState and is returned whole as the result when OK is pressed.
     */
    public Knowledge knowledge;
    /**
     * Kept so onDestroy can unsubscribe the pending relations call. Each loadRelations call
     * replaces it.
     */
    public InProgress<RelationsResponse[]> relationsRequest;
    /**
     * Kept so onDestroy can unsubscribe the pending attachment-info call. Each loadAttachmentInfo
     * call replaces it.
     */
    public InProgress<AttachmentInfoResponse[]> attachmentInfoRequest;
    /**
     * Read from EXTRA_IS_METADATA_ONLY on every start. When true, editing controls are disabled
     * or hidden, and sections with nothing to show are hidden.
     */
    public boolean metadataOnly = Boolean.FALSE;/*By default the metadata is editable*/
    /**
     * Saved and restored with the instance state. In refreshAttachments, any non-null template
     * makes the attachment list editable whatever the ATTACHMENTS permission says.
     */
    public KnowledgeTemplate template;
    /**
     * Defaults to false and is changed only through setCategoriesEditable. While false, every
     * render of a categorization row recomputes its PRIMARY or OTHER type from the article's
     * categorizations, so choices made in the type spinner do not survive a re-render.
     */
    public boolean categoriesEditable;

    //Business Service
    public AutoCompleteTextView businessServiceText;
    /**
     * None of these LinearLayouts is backed by an AdapterView. populateList rebuilds them from
     * their adapters, so each change to an adapter needs an explicit populateList call before it
     * shows on screen.
     */
    public LinearLayout businessServicesList;
    public LinearLayout sitesList;
    public LinearLayout companiesList;
    public LinearLayout organizationsList;
    /**
     * Shown only while the article grants company write permission (see updateAddCompanyButton),
     * and hidden for good in metadata-only mode.
     */
    public Button addCompanyButton;
    public Button addSiteButton;
    public Button addOrganizationButton;

    /**
     * Typed text becomes a keyword chip when Enter is pressed or a comma is typed; the field is
     * then cleared.
     */
    public EditText keywordsEdit;
    /**
     * While editing, the chips are the only store of keywords. OK joins their texts with commas
     * into the article's tags.
     */
    public ChipGroup keywordChips;
    public TextView attachmentCountText;
    public TextView businessServiceHeaderText;
    public CompoundButton externalAudienceSwitch;
    public LinearLayout operationalCategoriesList;
    public Button browseOperationalCategoriesButton;
    public LinearLayout productCategoriesList;
    public Button browseProductCategoriesButton;
    /**
     * SearchHandler starts an asset search only while this is true. It is changed only through
     * setSearchActive.
     */
    public boolean searchActive = false;
    /**
     * Null until setDataBinder is called. onActivityResult and onDestroy check it before use;
     * loadRelations, loadAttachmentInfo, SearchHandler and the company removal listener
     * dereference it directly.
     */
    public DataService.DataBinder dataBinder;
    /*Autocomplete Search*/
    public SearchHandler searchHandler = new SearchHandler();
    /**
     * The newest asset search. It is unsubscribed before a new search replaces it, so only the
     * latest query stays subscribed.
     */
    public InProgress<AssetResponse[]> assetSearchRequest;
    /**
     * Both objects are built at field initialisation with this activity, before onCreate runs.
     * They may therefore read fields only once onCreate has set them.
     */
    public DataListener<AssetResponse[]> assetSearchListener = new AssetSuggestListener(ArticleMetadataActivity.this);
    public ServiceConnection serviceConnection = new ArticleServiceConnection(ArticleMetadataActivity.this);
    public TypedItemAdapter<Company> companiesAdapter;
    public TypedItemAdapter<Site> sitesAdapter;
    public TypedItemAdapter<AssetItemObject> businessServicesAdapter;
    public TypedItemAdapter<Organization> organizationsAdapter;
    public TypedItemAdapter<Categorization> operationalCategoriesAdapter;
    public TypedItemAdapter<Categorization> productCategoriesAdapter;
    /**
     * Null until the visibility-group editor returns a result, and restored from saved state.
     * While set, it overrides the type derived from the article, and OK also saves the article's
     * groups into the app settings.
     */
    public Integer visibilityGroupSelection;
    /**
     * Null means the count is unknown: refreshRelations shows "?", and in metadata-only mode it
     * hides the section.
     */
    public Integer relationsCount;
    /**
     * Shared by the operational and product category adapters to decide which categories may be
     * PRIMARY. A category with no company always passes. Otherwise its company name must equal the
     * primary company's name. For example, a category for company "A" passes while "A" is the
     * primary company, fails once "B" is primary, and fails when no company is primary.
     */
    public ItemPredicate<Categorization> categoryFilter = new ItemPredicate<Categorization>() {
        @Override
        public boolean matches(TypedItem<Categorization> item) {
            Company itemCompany = item.value.getCompany();
            if (itemCompany == null) return true;
            // Returns false for any call that comes before companiesAdapter has been created.
            if (ArticleMetadataActivity.this.companiesAdapter == null) return false;

            Company primaryCompany = getPrimaryValueOf(companiesAdapter);
            return primaryCompany != null && item.value.getCompany().getName().equals(primaryCompany.getName());
        }
    };

    /**
     * Needs `dataBinder` and `knowledge.article` to be set. The response goes to an
     * ArticleRelationsCountListener built on this activity, and the handle is stored so onDestroy
     * can unsubscribe it.
     */
    public final void loadRelations() {
        RelationsRequest request = new RelationsRequest(TicketType.KNOWLEDGE_ARTICLE, knowledge.article.getId());
        relationsRequest = dataBinder.getProvider().getRelations(request, new ArticleRelationsCountListener(ArticleMetadataActivity.this));
    }

    /**
     * Fails fast with IllegalStateException when there is no article, rather than sending a
     * request without an id. The request is keyed by the article id and the ticket type string
     * "knowledge".
     */
    public void loadAttachmentInfo() {
        if (knowledge.article == null) throw new IllegalStateException("mKnowledge.article == null");
        TicketRequest ticketRequestObjectId = new TicketRequest(knowledge.article.getId(), "knowledge");
        attachmentInfoRequest = dataBinder.getProvider().getAttachmentInfo(ticketRequestObjectId, new ArticleAttachmentsListener(ArticleMetadataActivity.this));
    }

    /**
     * Called after a company is added and after every removeItem call in any of the adapters, so
     * the button follows the current permission each time.
     */
    public final void updateAddCompanyButton() {
        addCompanyButton.setVisibility(hasCompanyPermission() ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps the article's visibility groups to an editor mode: -1 for no groups, 0 when the only
     * group equals KnowledgeVisibility.all(), 1 when the only group equals the app user's
     * company-wide group, and 3 in every other case. The value 2 comes only from a stored
     * visibilityGroupSelection. For example, one group that is neither special entry gives 3, and
     * two groups give 3.
     */
    public final int getVisibilityGroupsSetType() {
        if (visibilityGroupSelection != null) {
            return visibilityGroupSelection;
        } else {
            // The app user's company name is needed because the company-wide group is built from
            // that name before it is compared.
            Company appUserCompany = knowledge.appUser.getCompany();
            String companyName = appUserCompany.getName();

            int group = knowledge.article.getArticleVisibilityGroup().size();
            if (group == 0) return -1;
            else if (group == 1 && KnowledgeVisibility.all().equals(knowledge.article.getArticleVisibilityGroup().get(0)))
                return 0;
            else if (group == 1 && KnowledgeVisibility.allInCompany(companyName).equals(knowledge.article.getArticleVisibilityGroup().get(0)))
                return 1;
            else
                return 3;
        }
    }

    /**
     * Sums the local attachments and the retained server attachments only when the local list
     * exists. For example, 0 local and 2 retained gives true. When localAttachments is null it
     * returns false without looking at the server list.
     */
    public final boolean hasAttachments() {
        ArrayList<Uri> localAttachments = knowledge.localAttachments;
        if (localAttachments != null) {
            int mAttachmentCount = localAttachments.size();
            mAttachmentCount += knowledge.serverAttachmentsToRetain.size();
            return mAttachmentCount > 0;
        }
        return false;
    }

    /**
     * These three checks, like the others in this class, ask AccessMapping about one
     * AccessMappingId in the article's access mappings. The results gate which controls and
     * adapters are editable.
     */
    public final boolean hasCategorizationPermission() {
        return AccessMapping.hasWritePermissionDefaultYes(knowledge.article.getAccessMappings(), AccessMappingId.CATEGORIZATION);
    }

    public final boolean hasCompanyPermission() {
        return AccessMapping.hasWritePermissionDefaultYes(knowledge.article.getAccessMappings(), AccessMappingId.COMPANY);
    }

    public final boolean hasDetailsPermission() {
        return AccessMapping.hasWritePermissionDefaultYes(knowledge.article.getAccessMappings(), AccessMappingId.DETAILS);
    }

    /**
     * The label prefers the assignee's full name, then the support group's name, then the
     * auto-assigned text. If none applies, the text is left as it was. The person and group are
     * captured when this runs, so the click handler uses values from the latest refresh;
     * onActivityResult calls this again after each assignee change.
     */
    public final void refreshAssignee() {
        final Person person = knowledge.article.getAssignee();
        final SupportGroup supportGroup = knowledge.article.getSupportGroup();

        final boolean isEnabled = AccessMapping.hasWritePermissionDefaultYes(knowledge.article.getAccessMappings(), AccessMappingId.ASSIGNEE);
        TextView assigneeText = (TextView) findViewById(R.id.assignee_text);
        assigneeText.setEnabled(isEnabled);
        if (person != null && person.getFullName() != null) {
            assigneeText.setText(person.getFullName());
        } else if (supportGroup != null && supportGroup.getName() != null) {
            assigneeText.setText(supportGroup.getName());
        } else if (knowledge.article.isAutoAssign()) {
            assigneeText.setText(R.string.auto_assigned);
        }

        View assigneeRow = findViewById(R.id.assignee_article_metadata);
        assigneeRow.setEnabled(isEnabled);
        // Builds the assignee editor's extras. Exactly one of person, support group or auto-assign
        // is chosen, in that order of priority, followed by the primary company, the whole article
        // and the current-user flag.
        assigneeRow.setOnClickListener(v -> {
            Bundle extras = new Bundle();
            if (person != null && person.getLoginId() != null) {
                IntentDataHelper.put(extras, person, EXTRA_PERSON);
            } else if (supportGroup != null && supportGroup.getName() != null) {
                extras.putString(EXTRA_SUPPORT_GROUP, supportGroup.getName());
            } else if (knowledge.article.isAutoAssign()) {
                extras.putBoolean(EXTRA_IS_AUTO_ASSIGN, true);
            }

            // Stays null when the companies adapter does not exist yet or no company is PRIMARY.
            String primaryCompany = null;
            if (companiesAdapter != null) {
                Company value = getPrimaryValueOf(companiesAdapter);
                if (value != null) primaryCompany = value.getName();

            }
            extras.putString(EXTRA_ASSIGNEE_PRIMARY_COMPANY, primaryCompany);
            extras.putSerializable(EXTRA_PARAMS, knowledge.article);
            extras.putString(EXTRA_TYPE, TicketType.KNOWLEDGE_ARTICLE.getRaw());
            extras.putString(EXTRA_EDIT_OPERATION_TYPE, "assignee");
            extras.putBoolean(EXTRA_IS_ASSIGN_TO_ME, ViewStyler.isCurrentUser(knowledge.article.getAssignee()));
            IntentDataHelper.put(extras, knowledge.article.getAssignee(), EXTRA_PERSON);
            // An article with no article id counts as a new ticket for the assignee editor.
            extras.putBoolean(EXTRA_IS_NEW_TICKET, knowledge.article.getArticleId() == null);

            Intent intent = new Intent(ArticleMetadataActivity.this, AssigneeUpdateActivity.class).putExtras(extras);
            startActivityForResult(intent, REQUEST_OPEN_ASSIGNEE_ACTIVITY);
        });
    }

    /**
     * Shows the combined count of local and retained server attachments. For example, 1 local and
     * 2 retained show "3". With none, it shows the "none" text and hides the section only in
     * metadata-only mode. The click handler is bound again on each call.
     */
    public final void refreshAttachments() {
        if (hasAttachments()) {
            int mAttachmentCount = 0;
            if (knowledge.localAttachments != null) {
                mAttachmentCount += knowledge.localAttachments.size();
            }
            mAttachmentCount += knowledge.serverAttachmentsToRetain.size();
            attachmentCountText.setText(String.format("%d", mAttachmentCount));
        } else {
            attachmentCountText.setText(getString(R.string.none));
            if (metadataOnly) {
                findViewById(R.id.attachment_layout).setVisibility(View.GONE);
            } else {
                findViewById(R.id.attachment_layout).setVisibility(View.VISIBLE);
            }

        }
        // Attachments are editable when a template is present or when the ATTACHMENTS write
        // permission holds. That check uses hasWritePermission, not the default-yes variant used
        // elsewhere in this class.
        findViewById(R.id.attachments_article_metadata).setOnClickListener((View view) -> {
            Bundle args = new Bundle();
            args.putSerializable(LIMIT_ATTACHMENT_ARGUMENT, knowledge.article.getAttachmentLimit());
            args.putBoolean(IS_EDITABLE_ATTACHMENT_ARGUMENT,
                    template != null ||
                            AccessMapping.hasWritePermission(knowledge.article.getAccessMappings(), AccessMappingId.ATTACHMENTS));
            args.putParcelableArrayList(LOCAL_ATTACHMENTS_ARGUMENT_STRING, knowledge.localAttachments);
            args.putParcelableArrayList(SERVER_SIDE_ATTACHMENTS_ARGUMENT_STRING, knowledge.serverAttachmentsToRetain);
            args.putString(TICKET_TYPE_ARGUMENT_STRING, TicketType.KNOWLEDGE_ARTICLE.getRaw());
            Intent intent = new Intent(ArticleMetadataActivity.this, AttachmentListActivity.class).putExtras(args);
            startActivityForResult(intent, ATTACHMENTS_REQUEST_CODE);
        });
    }

    /**
     * Outside metadata-only mode the section is always visible. In metadata-only mode it is shown
     * only for a known, non-zero count. The text is "?" for null, "none" for 0, and the number
     * otherwise; for example, a count of 4 shows "4".
     */
    public final void refreshRelations() {
        if (metadataOnly) {
            if (relationsCount == null || relationsCount == 0) {
                findViewById(R.id.relationship_layout).setVisibility(View.GONE);
            } else {
                findViewById(R.id.relationship_layout).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.relationship_layout).setVisibility(View.VISIBLE);
        }

        String itemsCountText;
        if (relationsCount != null && relationsCount == 0) {
            itemsCountText = getString(R.string.none);
        } else {
            itemsCountText = "" + relationsCount;
        }

        TextView linkedItemsCountText = (TextView) findViewById(R.id.linked_items_count_article_metadata);
        linkedItemsCountText.setText(relationsCount == null ? "?" : itemsCountText);
        // The related-items editor is told to postpone its server calls and is given the pending
        // add and remove lists. The lists it edits come back through REQUEST_EDIT_RLATED_ITEMS and
        // are kept in `knowledge` until the article is saved.
        findViewById(R.id.linked_items_article_metadata).setOnClickListener(
                view -> startActivityForResult(
                        new Intent(ArticleMetadataActivity.this, RelatedItemsActivity.class)
                                .putExtra(EXTRA_ID, knowledge.article.getId())
                                .putExtra(EXTRA_TYPE, TicketType.KNOWLEDGE_ARTICLE.getRaw())
                                .putExtra(EXTRA_WRITE_ACCESS, AccessMapping.hasWritePermissionDefaultYes(knowledge.article.getAccessMappings(), AccessMappingId.RELATIONS))
                                .putExtra(EXTRA_CUSTOMER_COMPANY, SerializationUtils.GSON.toJson(knowledge.appUser.getCompany()))
                                .putExtra(EXTRA_SHOULD_POSTPONE_SERVER_CALL, true)
                                .putExtra(EXTRA_POSTPONED_ADD, knowledge.linkedItemsToAdd)
                                .putExtra(EXTRA_POSTPONED_REMOVE, knowledge.linkedItemsToRemove),
                        REQUEST_EDIT_RLATED_ITEMS
                )
        );
    }

    /**
     * Turns getVisibilityGroupsSetType into a label. Case 1 puts the app user's company name into
     * a format string. Any value outside -1 to 3 throws IllegalStateException, so a new mode needs
     * a case added here.
     */
    public final void refreshVisibilityGroups() {
        TextView visibilityGroupsText = (TextView) findViewById(R.id.visibility_groups_text);
        String visibilityDescription;
        switch (getVisibilityGroupsSetType()) {
            case -1:
                visibilityDescription = getString(R.string.none);
                break;
            case 0:
                visibilityDescription = getString(R.string.everyone);
                break;
            case 1:
                visibilityDescription = String.format(getString(R.string.my_company_customizable), knowledge.appUser.getCompany().getName());
                break;
            case 2:
                visibilityDescription = getString(R.string.the_last_set_of_groups_i_chose);
                break;
            case 3:
                visibilityDescription = getString(R.string.specific_groups_three_dots);
                break;
            default:
                throw new IllegalStateException("Unexpected getVisibilityGroupsSetType() == " + getVisibilityGroupsSetType());
        }
        visibilityGroupsText.setText(visibilityDescription);
        // The editor receives the current mode and the article. Its result replaces
        // `knowledge.article` and sets visibilityGroupSelection.
        findViewById(R.id.visibility_groups_article_metadata).setOnClickListener(view -> {
            Intent intent = new Intent(ArticleMetadataActivity.this, VisibilityGroupsEditActivity.class)
                    .putExtra(EXTRA_APP_USER, (Parcelable) knowledge.appUser)
                    .putExtra(EXTRA_VISIBILITY_GROUPS_SELECTION, getVisibilityGroupsSetType());
            IntentDataHelper.put(intent, knowledge.article, EXTRA_KNOWLEDGE_ARTICLE);
            startActivityForResult(intent, REQUEST_VISIBILITY_GROUP_EDIT);
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) return;
        final Bundle extras = data.getExtras();
        switch (requestCode) {
            // The branches exclude each other and are tried in order. The auto-assign flag wins,
            // then a returned person, then a returned support group. With none of them set, the
            // article is left unchanged and only the label is refreshed.
            case REQUEST_OPEN_ASSIGNEE_ACTIVITY:
                Person person = IntentDataHelper.get(extras, EXTRA_PERSON);
                SupportGroup supportGroup = IntentDataHelper.get(extras, EXTRA_SUPPORT_GROUP);
                if (data.getBooleanExtra(EXTRA_IS_AUTO_ASSIGN, false)) {
                    knowledge.article.setAutoAssign(true);
                    knowledge.article.setAssignee(null);
                    knowledge.article.setAssigneeGroup(null);
                    TextView assignee = (TextView) findViewById(R.id.assignee_text);
                    assignee.setText(R.string.auto_assigned);
                } else if (person != null) {
                    // The person's default support group must be non-null here. Its name, id and
                    // organization are copied onto the person before it becomes the assignee.
                    person.setSupportGroup(person.getDefaultSupportGroup().getName());
                    person.setSupportGroupId(person.getDefaultSupportGroup().getId());
                    person.setSupportOrganization(person.getDefaultSupportGroup().getOrganization());
                    knowledge.article.setAutoAssign(false);
                    knowledge.article.setAssignee(person);
                    knowledge.article.setAssigneeGroup(null);
                } else if (supportGroup != null) {
                    knowledge.article.setAutoAssign(false);
                    // An empty Person replaces the assignee, so only the group fields set below
                    // identify the assignment. Company is copied only when the group has one.
                    knowledge.article.setAssignee(new Person());
                    knowledge.article.setSupportAssigneeGroup(supportGroup);
                    if (knowledge.article.getSupportAssigneeGroup() != null) {
                        knowledge.article.setAssigneeGroup(knowledge.article.getSupportAssigneeGroup().getName());
                        knowledge.article.setAssigneeGroupId(knowledge.article.getSupportAssigneeGroup().getId());
                        knowledge.article.setAssigneeOrganization(knowledge.article.getSupportAssigneeGroup().getOrganization());
                        if (knowledge.article.getSupportAssigneeGroup().getCompany() != null) {
                            knowledge.article.setAssigneeCompany(knowledge.article.getSupportAssigneeGroup().getCompany().getName());
                        }
                    }
                }
                refreshAssignee();
                break;
            case REQUEST_VISIBILITY_GROUP_EDIT:
                // The whole article object is replaced by the editor's copy. The list adapters are
                // not rebuilt, and on OK their values are written over the new article's company,
                // site, organization, service and category fields.
                knowledge.article = (KnowledgeArticle) IntentDataHelper.get(data, EXTRA_KNOWLEDGE_RESULT);
                visibilityGroupSelection = data.getIntExtra(EXTRA_VISIBILITY_GROUP_SELECTION_RESULT, 0);
                refreshVisibilityGroups();
                break;
            case ATTACHMENTS_REQUEST_CODE:
                // The local list is always replaced by the returned one. Returned server deletions
                // move from the retain list to the delete list, and the delete list read here is
                // expected to be non-null.
                knowledge.localAttachments = data.getParcelableArrayListExtra(LOCAL_ATTACHMENTS_RESULT_STRING);
                final ArrayList deleteServerSiddeAttachmentTemp = data
                        .getParcelableArrayListExtra(SERVER_SIDE_ATTACHMENTS_DELETE_RESULT_STRING);
                if (!deleteServerSiddeAttachmentTemp.isEmpty()) {
                    // delete these items from the list of attachments to retain
                    knowledge.serverAttachmentsToRetain.removeAll(deleteServerSiddeAttachmentTemp);
                    // mark them for deletion
                    knowledge.serverAttachmentsToDelete.addAll(deleteServerSiddeAttachmentTemp);
                }
                refreshAttachments();
                break;
            case REQUEST_EDIT_RLATED_ITEMS:
                // The postponed add and remove lists are always replaced. The count is reset to
                // unknown, and a reload is started only when the editor reports a change and the
                // binder is available; meanwhile the section shows "?".
                boolean wasChanged = data.getBooleanExtra(EXTRA_WAS_CHANGED_RESULT, false);
                knowledge.linkedItemsToAdd = data.getParcelableArrayListExtra(EXTRA_POSTPONED_ADD_RESULT);
                knowledge.linkedItemsToRemove = data.getParcelableArrayListExtra(EXTRA_POSTPONED_REMOVE_RESULT);
                if (wasChanged) {
                    relationsCount = null;
                    refreshRelations();
                    if (dataBinder != null) {
                        loadRelations();
                    }
                }
                break;
            // A returned site is ignored when it is null or already listed (compared with equals).
            // The first site in an empty list becomes PRIMARY; later ones are added as OTHER. For
            // example, adding to an empty list makes the site primary.
            case REQUEST_ADD_SITE:
                Site site = (Site) data.getSerializableExtra("extraSite");
                if (site != null && !getAllValuesOf(sitesAdapter).contains(site)) {
                    TypedItem<Site> item = new TypedItem<Site>(site);
                    if (sitesAdapter.getCount() == 0) {
                        item.type = CommonType.PRIMARY;
                    }
                    sitesAdapter.add(item);
                    populateList(sitesList, sitesAdapter);
                }
                break;
            case REQUEST_ADD_ORGANIZATION:
                // The picked department Foundation is wrapped in an Organization before the
                // duplicate check. As with sites, the first entry in an empty list becomes
                // PRIMARY.
                Foundation department = (Foundation) data.getSerializableExtra(EXTRA_DEPARTMENT);
                if (department != null) {
                    Organization organization = new Organization(department);
                    if (!getAllValuesOf(organizationsAdapter).contains(organization)) {
                        TypedItem<Organization> item = new TypedItem<Organization>(organization);
                        if (organizationsAdapter.getCount() == 0) {
                            item.type = CommonType.PRIMARY;
                        }
                        organizationsAdapter.add(item);
                        populateList(organizationsList, organizationsAdapter);
                    }
                }
                break;
            // The operational and product branches behave the same way: skip a category already
            // present, make the first one PRIMARY, then rebuild only that category list.
            case REQUEST_BROWSE_OPERATIONAL_CATEGORIES:
                Categorization operationalCategory = (Categorization) data.getSerializableExtra(EXTRA_PARAMS);
                if (!getAllValuesOf(operationalCategoriesAdapter).contains(operationalCategory)) {
                    TypedItem<Categorization> item = new TypedItem<Categorization>(operationalCategory);
                    if (operationalCategoriesAdapter.getCount() == 0) {
                        item.type = CommonType.PRIMARY;
                    }
                    operationalCategoriesAdapter.add(item);
                    populateList(operationalCategoriesList, operationalCategoriesAdapter);
                }
                break;
            case REQUEST_BROWSE_PRODUCT_CATEGORIES:
                Categorization productCategory = (Categorization) data.getSerializableExtra(EXTRA_PARAMS);
                if (!getAllValuesOf(productCategoriesAdapter).contains(productCategory)) {
                    TypedItem<Categorization> item = new TypedItem<Categorization>(productCategory);
                    if (productCategoriesAdapter.getCount() == 0) {
                        item.type = CommonType.PRIMARY;
                    }
                    productCategoriesAdapter.add(item);
                    populateList(productCategoriesList, productCategoriesAdapter);
                }
                break;
            // A picked company is always added as OTHER, even when the list was empty. The add
            // button is then updated, because the list content changed.
            case REQUEST_EDIT_COMPANY:
                if (extras != null) {
                    Object object = extras.get(EXTRA_COMPANY);
                    if (object instanceof Company) {
                        Company company = (Company) object;
                        if (!getAllValuesOf(companiesAdapter).contains(company)) {
                            companiesAdapter.add(new TypedItem<Company>(company));
                            companiesAdapter.notifyDataSetChanged();
                            populateList(companiesList, companiesAdapter);
                            updateAddCompanyButton();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_article_metadata);
        setTitle(R.string.article_metadata);

        Bundle extras = getIntent().getExtras();
        if (extras == null) throw new IllegalStateException("getIntent().getExtras() == null");

        // On recreation, the saved Knowledge, template and visibility selection are used and the
        // intent's article is ignored. The list adapters below also take their contents from the
        // saved bundle instead of the article.
        if (savedInstanceState != null) {
            knowledge = IntentDataHelper.get(savedInstanceState, EXTRA_KNOWLEDGE_STATE);
            template = savedInstanceState.getParcelable(EXTRA_TEMPLATE);
            visibilityGroupSelection = (Integer) savedInstanceState.getSerializable(EXTRA_VISIBILITY_SELECTION_CHANGED);
            metadataOnly = extras.getBoolean(EXTRA_IS_METADATA_ONLY);
        } else {
            knowledge = IntentDataHelper.get(extras, EXTRA_KNOWLEDGE_ARTICLE);
            // Falls back to reading the extra as a Parcelable when IntentDataHelper finds nothing
            // under that key.
            if (knowledge == null)
                knowledge = extras.getParcelable(EXTRA_KNOWLEDGE_ARTICLE);
            template = extras.getParcelable(EXTRA_TEMPLATE);
            metadataOnly = extras.getBoolean(EXTRA_IS_METADATA_ONLY);
        }

        sitesList = (LinearLayout) findViewById(R.id.sites_list);
        businessServiceText = (AutoCompleteTextView) findViewById(R.id.business_service_text);
        businessServicesList = (LinearLayout) findViewById(R.id.business_services_list);
        organizationsList = (LinearLayout) findViewById(R.id.organizations_list);
        addSiteButton = (Button) findViewById(R.id.add_site_button);
        addOrganizationButton = (Button) findViewById(R.id.add_organization_button);
        keywordsEdit = (EditText) findViewById(R.id.keywords_edit);
        // Enter reaches the key listener on both key-down and key-up. The first event adds the
        // keyword and clears the field, and the second finds an empty field, which addKeyword
        // ignores.
        keywordsEdit.addTextChangedListener(new KeywordWatcher(keywordsEdit));
        keywordsEdit.setOnKeyListener((view, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                String keyword = keywordsEdit.getText().toString();
                addKeyword(keyword);
                keywordsEdit.setText("");
                return true;
            }
            return false;
        });

        keywordChips = findViewById(R.id.keywordChipGroup);
        attachmentCountText = (TextView) findViewById(R.id.attachments_text);

        businessServiceHeaderText = (TextView) findViewById(R.id.business_service_header_text);
        operationalCategoriesList = (LinearLayout) findViewById(R.id.operational_categories_list);
        browseOperationalCategoriesButton = (Button) findViewById(R.id.browse_operational_categories_button);
        productCategoriesList = (LinearLayout) findViewById(R.id.product_categories_list);
        browseProductCategoriesButton = (Button) findViewById(R.id.browse_product_categories_button);

        // Runs before the switch and lists are set up. It needs only `knowledge` and its app user.
        refreshVisibilityGroups();

        externalAudienceSwitch = (CompoundButton) findViewById(R.id.visibility_group_external_audience_switch);
        // The switch is checked from getInternalUse, and OK writes isChecked back through
        // setInternalUse. Without the KNOWLEDGE_INTERNAL_USE permission it can neither be clicked
        // nor enabled.
        externalAudienceSwitch.setChecked(knowledge.article.getInternalUse());
        boolean canSetExternalAudience = AccessMapping.hasWritePermissionDefaultYes(knowledge.article.getAccessMappings(), AccessMappingId.KNOWLEDGE_INTERNAL_USE);
        externalAudienceSwitch.setClickable(canSetExternalAudience);
        externalAudienceSwitch.setEnabled(canSetExternalAudience);

        // >>> Author
        ((TextView) findViewById(R.id.author_text)).setText(knowledge.article.getAuthor().getFullName());
        // <<<

        // >>> Language
        ArrayList<String> languages = MetadataRepository.getTicketMetadataByType("knowledge").getLanguageLabels();
        ArrayAdapter<String> languageAdapter = new ArrayAdapter<String>(ArticleMetadataActivity.this, R.layout.simple_spinner_item, languages);
        languageAdapter.setDropDownViewResource(R.layout.simple_spinner_item);
        Spinner languagesSppiner = (Spinner) findViewById(R.id.languages_spinner);
        languagesSppiner.setAdapter(languageAdapter);
        languagesSppiner.setEnabled(hasDetailsPermission());
        languagesSppiner.setSelection(languages.indexOf(knowledge.article.getLanguage()));
        // The listener gets the same label list, so spinner positions map back to label strings.
        languagesSppiner.setOnItemSelectedListener(new LanguageSelectionListener(ArticleMetadataActivity.this, languages));
        // <<<

        // >>> Assignee
        refreshAssignee();
        // <<<

        keywordsEdit.setEnabled(AccessMapping.hasWritePermissionDefaultYes(
                knowledge.article.getAccessMappings(), AccessMappingId.KEYWORDS));

        // >>> Tags
        if (knowledge.article.getTags() != null) {
            String[] tags = knowledge.article.getTags().split(",");
            for (String tag : tags) {
                addKeyword(tag);
            }
        }

        // >>> Companies
        companiesAdapter = new TypedItemAdapter<Company>(this, hasCompanyPermission());
        if (savedInstanceState != null) {
            restoreTypedListState(savedInstanceState, companiesAdapter, EXTRA_PRIMARY_COMPANY, EXTRA_OTHER_COMPANIES);
        } else {
            final Company company = knowledge.article.getCompany();
            if (company != null) {
                String name = company.getName();
                // A company named exactly "All" is renamed to the localized "all" string before
                // display. The article's company object itself is changed.
                if ((name != null) && (name.equals("All"))) {
                    knowledge.article.getCompany().setName(getString(R.string.all));
                }
                TypedItem<Company> item = new TypedItem<Company>(company);
                item.type = CommonType.PRIMARY;
                companiesAdapter.add(item);
            }
            final ArrayList<Company> companies = knowledge.article.getAdditionalCategoriesCompanies();
            if (companies != null) {
                for (Company c : companies) {
                    if (c == null) continue;
                    String name = c.getName();
                    if ((name != null) && (name.equals("All"))) {
                        c.setName(getString(R.string.all));
                    }
                    companiesAdapter.add(new TypedItem<Company>(c));
                }
            }
        }
        // Every company may be PRIMARY, so the render loop never forces a company row to OTHER.
        companiesAdapter.itemFilter = typedItem -> true;
        // removeItem calls this before removing, so the adapter still holds removedItem. Removing
        // the primary asks the provider for foundation data for that company and the current
        // sites, and the answer goes to ArticleSiteSyncListener. Removing another item when no
        // PRIMARY exists promotes item 0.
        companiesAdapter.removalListener = removedItem -> {
            if (removedItem.type == CommonType.PRIMARY) {
                FoundationPrimaryItem foundationPrimaryItem = new FoundationPrimaryItem();
                foundationPrimaryItem.setCompany(removedItem.value);
                if (!getAllValuesOf(sitesAdapter).isEmpty())
                    foundationPrimaryItem.setSite(getAllValuesOf(sitesAdapter).toArray(new Site[0]));
                dataBinder.getProvider().getFoundationPrimary(new ArticleSiteSyncListener(ArticleMetadataActivity.this), foundationPrimaryItem);
            } else if (getPrimaryValueOf(companiesAdapter) == null) {
                TypedItem<Company> item = companiesAdapter.getItem(0);
                if (item != null) item.type = CommonType.PRIMARY;
                companiesAdapter.notifyDataSetChanged();
                populateList(companiesList, companiesAdapter);
            }

            // The site, organization and category lists are re-rendered because their filters
            // depend on the primary company.
            sitesAdapter.notifyDataSetChanged();
            populateList(sitesList, sitesAdapter);
            organizationsAdapter.notifyDataSetChanged();
            populateList(organizationsList, organizationsAdapter);
            productCategoriesAdapter.notifyDataSetChanged();
            populateList(productCategoriesList, productCategoriesAdapter);
            operationalCategoriesAdapter.notifyDataSetChanged();
            populateList(operationalCategoriesList, operationalCategoriesAdapter);
        };

        companiesList = (LinearLayout) findViewById(R.id.companies_list);
        populateList(companiesList, companiesAdapter);

        // In metadata-only mode an empty company section is hidden. In edit mode it is always
        // shown, so a company can be added.
        if (metadataOnly && companiesAdapter.getCount() == 0) {
            findViewById(R.id.company_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.company_layout).setVisibility(View.VISIBLE);
        }

        // The "none" label appears only when the user cannot edit companies and there are no
        // companies to show.
        findViewById(R.id.none_company_article_metadata).setVisibility(
                hasCompanyPermission() || !companiesAdapter.isEmpty() ? View.GONE : View.VISIBLE);
        addCompanyButton = (Button) findViewById(R.id.add_company_button);
        updateAddCompanyButton();
        // The company picker gets the current primary company and all listed companies. Its pick
        // returns through REQUEST_EDIT_COMPANY.
        addCompanyButton.setOnClickListener((View view) -> {
            Bundle companyPickerExtras = UiHelpers.createTwoEntryBundle(
                    EXTRA_TYPE, "knowledge",
                    EXTRA_EDIT_OPERATION_TYPE, "changeCompany"
            );
            companyPickerExtras.putSerializable(EXTRA_CUSTOMER_COMPANY, getPrimaryValueOf(companiesAdapter));
            companyPickerExtras.putBoolean(EXTRA_SHOW_ALL, true);
            companyPickerExtras.putParcelableArrayList("companies", getAllValuesOf(companiesAdapter));
            Intent intent = new Intent(ArticleMetadataActivity.this, TicketUpdateBaseActivity.class).putExtras(companyPickerExtras);
            startActivityForResult(intent, REQUEST_EDIT_COMPANY);
        });
        // <<< Companies

        // >>> Sites
        sitesAdapter = new TypedItemAdapter<Site>(this, hasDetailsPermission());
        if (savedInstanceState != null) {
            restoreTypedListState(savedInstanceState, sitesAdapter, EXTRA_PRIMARY_SITE, EXTRA_OTHER_SITES);
        } else {
            if (knowledge.article.getSite() != null && knowledge.article.getSite().getName() != null) {
                TypedItem<Site> item = new TypedItem<Site>(knowledge.article.getSite());
                item.type = CommonType.PRIMARY;
                sitesAdapter.add(item);
            }
            if (knowledge.article.getAdditionalCategoriesSite() != null) {
                for (Site s : knowledge.article.getAdditionalCategoriesSite()) {
                    sitesAdapter.add(new TypedItem<Site>(s));
                }
            }
        }

        // A site without a company name may be PRIMARY only when its own isPrimary() is true. Any
        // other site must belong to the current primary company. For example, a site of company
        // "A" is forced to OTHER while "B" is primary.
        sitesAdapter.itemFilter = (ItemPredicate<Site>) site -> {
            if (site.value.getCompanyName() == null) {
                return site.value.isPrimary();
            }
            if (companiesAdapter == null) return false;

            Company primaryCompany = getPrimaryValueOf(companiesAdapter);
            if (primaryCompany == null) return false;
            return site.value.getCompanyName().equals(primaryCompany.getName());
        };
        populateList(sitesList, sitesAdapter);

        if (metadataOnly && sitesAdapter.getCount() == 0) {
            findViewById(R.id.site_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.site_layout).setVisibility(View.VISIBLE);
        }

        // >>> Organizations
        organizationsAdapter = new TypedItemAdapter<Organization>(this, hasDetailsPermission());
        if (savedInstanceState != null) {
            restoreTypedListState(savedInstanceState, organizationsAdapter, EXTRA_PRIMARY_ORGANIZATION, EXTRA_OTHER_ORGANIZATIONS);
        } else {
            // The primary organization is added only when both its organization and its department
            // are set.
            if (knowledge.article.getOrganization() != null && knowledge.article.getOrganization().getOrganization() != null
                    && knowledge.article.getOrganization().getDepartment() != null) {
                TypedItem<Organization> item = new TypedItem<Organization>(knowledge.article.getOrganization());
                item.type = CommonType.PRIMARY;
                organizationsAdapter.add(item);
            }
            if (knowledge.article.getAdditionalCategoriesOrganization() != null) {
                for (Organization s : knowledge.article.getAdditionalCategoriesOrganization()) {
                    organizationsAdapter.add(new TypedItem<Organization>(s));
                }
            }
        }

        // Unlike sites, an organization without a company name is always eligible to be PRIMARY.
        organizationsAdapter.itemFilter = (ItemPredicate<Organization>) artilceMetaItem -> {
            if (artilceMetaItem.value.getCompanyName() == null) {
                return true;
            }
            if (companiesAdapter == null) return false;

            Company primaryCompany = getPrimaryValueOf(companiesAdapter);
            if (primaryCompany == null) return false;
            return artilceMetaItem.value.getCompanyName().equals(primaryCompany.getName());
        };

        populateList(organizationsList, organizationsAdapter);

        if (metadataOnly && organizationsAdapter.getCount() == 0) {
            findViewById(R.id.org_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.org_layout).setVisibility(View.VISIBLE);
        }

        // >>> Business service
        businessServicesAdapter = new TypedItemAdapter<AssetItemObject>(this, hasDetailsPermission());
        if (savedInstanceState != null) {
            restoreTypedListState(savedInstanceState, businessServicesAdapter,
                    EXTRA_PRIMARY_BUSINESS_SERVICE, EXTRA_OTHER_BUSINESS_SERVICES);
            if (getPrimaryValueOf(businessServicesAdapter) != null) businessServicesAdapter.itemFilter = typedItem -> true;
        } else {
            if (knowledge.article.getBusinessService() != null) {
                TypedItem<AssetItemObject> item = new TypedItem<AssetItemObject>(knowledge.article.getBusinessService());
                item.type = CommonType.PRIMARY;
                businessServicesAdapter.add(item);
                // A business-service filter is set only when the article or restored state brings a
                // primary business service. Otherwise itemFilter stays null and each render sets
                // every business service to OTHER.
                businessServicesAdapter.itemFilter = typedItem -> true;
            }
            if (knowledge.article.getAdditionalCategoriesBusinessService() != null) {
                for (AssetItemObject s : knowledge.article.getAdditionalCategoriesBusinessService()) {
                    businessServicesAdapter.add(new TypedItem<AssetItemObject>(s));
                }
            }
        }

        populateList(businessServicesList, businessServicesAdapter);
        if (metadataOnly && businessServicesAdapter.getCount() == 0) {
            findViewById(R.id.business_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.business_layout).setVisibility(View.VISIBLE);
        }

        // Without details permission the search box is hidden, and the header is hidden too when
        // the article has no business service at all.
        if (!hasDetailsPermission()) {
            businessServiceText.setVisibility(View.GONE);
            if (knowledge.article.getBusinessService() == null && (knowledge.article.getAdditionalCategoriesBusinessService() == null || knowledge.article.getAdditionalCategoriesBusinessService().isEmpty())) {
                businessServiceHeaderText.setVisibility(View.GONE);
            }
        }

        // The dropdown needs at least 3 typed characters. SearchTextWatcher2 receives every text
        // change in the search box.
        businessServiceText.setThreshold(3);
        businessServiceText.addTextChangedListener(new SearchTextWatcher2(ArticleMetadataActivity.this));
        addSiteButton.setVisibility(hasDetailsPermission() ? View.VISIBLE : View.GONE);
        addSiteButton.setOnClickListener(view -> {
            Intent intent = new Intent(ArticleMetadataActivity.this, AddSiteActivity.class);
            startActivityForResult(intent, REQUEST_ADD_SITE);
        });

        addOrganizationButton.setVisibility(hasDetailsPermission() ? View.VISIBLE : View.GONE);
        addOrganizationButton.setOnClickListener(view -> {
            Intent intent = new Intent(ArticleMetadataActivity.this, AddOrganizationActivity.class);
            startActivityForResult(intent, REQUEST_ADD_ORGANIZATION);
        });

        // >>> Operational categories
        browseOperationalCategoriesButton.setVisibility(hasCategorizationPermission() ? View.VISIBLE : View.GONE);
        browseOperationalCategoriesButton.setOnClickListener(view -> {
            Bundle operationalCategoryExtras = UiHelpers.createTwoEntryBundle(
                    EXTRA_TYPE, "knowledge",
                    EXTRA_OPERATION_TYPE, EXTRA_OPERATIONAL
            );
            operationalCategoryExtras.putString(EXTRA_EDIT_OPERATION_TYPE, "category");
            operationalCategoryExtras.putSerializable(EXTRA_COMPANY, knowledge.appUser.getCompany());
            operationalCategoryExtras.putSerializable("knowledge_companies", getAllValuesOf(companiesAdapter));
            operationalCategoryExtras.putBoolean(EXTRA_IS_FROM_STATUS_FRAGMENT, false);
            UiHelpers.startActivityWithExtras(ArticleMetadataActivity.this, TicketUpdateBaseActivity.class, operationalCategoryExtras, REQUEST_BROWSE_OPERATIONAL_CATEGORIES);
        });

        operationalCategoriesAdapter = new TypedItemAdapter<Categorization>(this, hasCategorizationPermission());
        if (savedInstanceState != null) {
            restoreTypedListState(savedInstanceState, operationalCategoriesAdapter,
                    EXTRA_PRIMARY_OPERATIONAL_CATEGORIES, EXTRA_OTHER_OPERATIONAL_CATEGORIES);
        } else {
            addCategorizationItems("operational", operationalCategoriesAdapter);
        }
        // populateList runs here before itemFilter is set, so this first render sees a null filter
        // and sets each item to OTHER. While categoriesEditable is false, it then resets each type
        // from the article's categorizations.
        populateList(operationalCategoriesList, operationalCategoriesAdapter);
        operationalCategoriesAdapter.itemFilter = categoryFilter;
        if (metadataOnly && operationalCategoriesAdapter.getCount() == 0) {
            findViewById(R.id.op_cat_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.op_cat_layout).setVisibility(View.VISIBLE);
        }
        // <<< Operational categories

        // >>> Product categories
        browseProductCategoriesButton.setVisibility(hasCategorizationPermission() ? View.VISIBLE : View.GONE);
        browseProductCategoriesButton.setOnClickListener(view -> {
            Bundle productCategoryExtras = UiHelpers.createTwoEntryBundle(
                    EXTRA_TYPE, "knowledge",
                    EXTRA_OPERATION_TYPE, EXTRA_PRODUCT
            );
            productCategoryExtras.putString(EXTRA_EDIT_OPERATION_TYPE, "category");
            productCategoryExtras.putSerializable("knowledge_companies", getAllValuesOf(companiesAdapter));
            productCategoryExtras.putSerializable(EXTRA_COMPANY, knowledge.appUser.getCompany());
            productCategoryExtras.putBoolean(EXTRA_IS_FROM_STATUS_FRAGMENT, false);
            UiHelpers.startActivityWithExtras(ArticleMetadataActivity.this, TicketUpdateBaseActivity.class, productCategoryExtras, REQUEST_BROWSE_PRODUCT_CATEGORIES);
        });
        productCategoriesAdapter = new TypedItemAdapter<Categorization>(this, hasCategorizationPermission());
        if (savedInstanceState != null) {
            restoreTypedListState(savedInstanceState, productCategoriesAdapter, EXTRA_PRIMARY_PRODUCT_CATEGORIES, EXTRA_OTHER_PRODUCT_CATEGORIES);
        } else {
            addCategorizationItems("product", productCategoriesAdapter);
        }

        populateList(productCategoriesList, productCategoriesAdapter);
        productCategoriesAdapter.itemFilter = categoryFilter;
        if (metadataOnly && productCategoriesAdapter.getCount() == 0) {
            findViewById(R.id.prod_cat_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.prod_cat_layout).setVisibility(View.VISIBLE);
        }

        // The observers are registered only after the initial fill, so loading the article's
        // values does not trigger them.
        companiesAdapter.registerDataSetObserver(new ArticleMetadataChangeObserver(ArticleMetadataActivity.this));
        sitesAdapter.registerDataSetObserver(new ArticleMetadataObserverOne(ArticleMetadataActivity.this));
        organizationsAdapter.registerDataSetObserver(new ArticleMetadataObserverTwo(ArticleMetadataActivity.this));
        productCategoriesAdapter.registerDataSetObserver(new ArticleMetadataObserverThree(ArticleMetadataActivity.this));
        operationalCategoriesAdapter.registerDataSetObserver(new ArticleMetadataDataObserver(ArticleMetadataActivity.this));

        // Runs after the adapters exist. relationsCount is still null at this point, so the
        // linked-items count first shows "?".
        refreshAttachments();
        refreshRelations();

        // Metadata-only mode disables or hides every editing control. It runs after the sections
        // above so that it overrides their permission-based settings.
        if (metadataOnly) {
            if (sitesList != null)
                sitesList.setEnabled(false);

            if (businessServicesList != null)
                businessServicesList.setEnabled(false);

            if (organizationsList != null)
                organizationsList.setEnabled(false);

            if (addCompanyButton != null)
                addCompanyButton.setVisibility(View.GONE);

            if (addSiteButton != null)
                addSiteButton.setVisibility(View.GONE);

            if (addOrganizationButton != null)
                addOrganizationButton.setVisibility(View.GONE);

            if (keywordsEdit != null)
                keywordsEdit.setEnabled(false);

            if (attachmentCountText != null)
                attachmentCountText.setEnabled(false);

            if (businessServiceHeaderText != null)
                businessServiceHeaderText.setEnabled(false);

            if (operationalCategoriesList != null)
                operationalCategoriesList.setEnabled(false);

            if (browseOperationalCategoriesButton != null)
                browseOperationalCategoriesButton.setEnabled(false);

            if (productCategoriesList != null)
                productCategoriesList.setEnabled(false);

            if (browseProductCategoriesButton != null)
                browseProductCategoriesButton.setVisibility(View.GONE);

            findViewById(R.id.attachments_article_metadata).setEnabled(false);
            findViewById(R.id.linked_items_article_metadata).setEnabled(false);
            findViewById(R.id.visibility_groups_article_metadata).setEnabled(false);

            if (externalAudienceSwitch != null)
                externalAudienceSwitch.setEnabled(false);

            findViewById(R.id.languages_spinner).setEnabled(false);
            findViewById(R.id.assignee_article_metadata).setEnabled(false);

        }

        // Binding is the last step. Until `dataBinder` is set, server-dependent actions find it
        // null.
        bindService(new Intent(ArticleMetadataActivity.this, DataService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_article_metadata, menu);
        if (metadataOnly) {
            menu.findItem(R.id.action_ok).setVisible(Boolean.FALSE);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        if (dataBinder != null) {
            dataBinder.getProvider().unsubscribe(relationsRequest);
            dataBinder.getProvider().unsubscribe(attachmentInfoRequest);
        }
        super.onDestroy();
        unbindService(serviceConnection);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.action_ok == item.getItemId()) {
            if (visibilityGroupSelection != null) {
                MyITSMApplication.settings.saveVisibilityGroups(knowledge.article.getArticleVisibilityGroup());
            }
            knowledge.article.setCompany(getPrimaryValueOf(companiesAdapter));
            knowledge.article.setAdditionalCategoriesCompanies(getOtherValuesOf(companiesAdapter));
            knowledge.article.setSite(getPrimaryValueOf(sitesAdapter));
            knowledge.article.setAdditionalCategoriesSite(getOtherValuesOf(sitesAdapter));
            knowledge.article.setOrganization(getPrimaryValueOf(organizationsAdapter));
            knowledge.article.setAdditionalCategoriesOrganization(getOtherValuesOf(organizationsAdapter));
            // With no primary business service, an empty AssetItemObject is stored instead of
            // null.
            if (getPrimaryValueOf(businessServicesAdapter) == null) {
                knowledge.article.setBusinessService(new AssetItemObject());
            } else {
                knowledge.article.setBusinessService(getPrimaryValueOf(businessServicesAdapter));
            }
            knowledge.article.setAdditionalCategoriesBusinessService(getOtherValuesOf(businessServicesAdapter));
            // The chip texts are joined with commas and the trailing comma is dropped. For
            // example, chips "a" and "b" give "a,b", and no chips give "".
            StringBuilder message = new StringBuilder();
            for (int x = 0; x < keywordChips.getChildCount(); x++) {
                Chip child = (Chip) keywordChips.getChildAt(x);
                String chipText = child.getText().toString();
                if (!TextUtils.isEmpty(chipText))
                    message.append(chipText).append(",");
            }
            knowledge.article.setTags(TextUtils.isEmpty(message.toString()) ? message.toString() : (String) message.subSequence(0, message.length() - 1));
            // The primary operational and product categories form the categorization list (0, 1 or
            // 2 entries). All OTHER entries from both go to the additional list, operational
            // first.
            ArrayList<Categorization> list = new ArrayList<Categorization>();
            if (getPrimaryValueOf(operationalCategoriesAdapter) != null) {
                list.add(getPrimaryValueOf(operationalCategoriesAdapter));
            }
            if (getPrimaryValueOf(productCategoriesAdapter) != null) {
                list.add(getPrimaryValueOf(productCategoriesAdapter));
            }
            knowledge.article.setCategorizations(list);
            ArrayList<Categorization> categorizations = new ArrayList<Categorization>();
            for (Categorization operationalCategorization : getOtherValuesOf(operationalCategoriesAdapter)) {
                if (operationalCategorization != null) {
                    categorizations.add(operationalCategorization);
                }
            }
            for (Categorization productCategorization : getOtherValuesOf(productCategoriesAdapter)) {
                if (productCategorization != null) {
                    categorizations.add(productCategorization);
                }
            }
            knowledge.article.setAdditionalCategorization(categorizations);
            knowledge.article.setInternalUse(externalAudienceSwitch.isChecked());
            Intent intent = new Intent();
            IntentDataHelper.put(intent, knowledge, EXTRA_KNOWLEDGE_RESULT);
            setResult(RESULT_OK, intent);
            finish();
        } else if (R.id.action_cancel == item.getItemId()) {
            setResult(RESULT_CANCELED);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        IntentDataHelper.put(outState, knowledge, EXTRA_KNOWLEDGE_STATE);
        outState.putParcelable(EXTRA_TEMPLATE, template);
        outState.putSerializable(EXTRA_VISIBILITY_SELECTION_CHANGED, visibilityGroupSelection);
        saveTypedListState(outState, companiesAdapter, EXTRA_PRIMARY_COMPANY, EXTRA_OTHER_COMPANIES);
        saveTypedListState(outState, sitesAdapter, EXTRA_PRIMARY_SITE, EXTRA_OTHER_SITES);
        saveTypedListState(outState, organizationsAdapter, EXTRA_PRIMARY_ORGANIZATION, EXTRA_OTHER_ORGANIZATIONS);
        saveTypedListState(outState, businessServicesAdapter, EXTRA_PRIMARY_BUSINESS_SERVICE, EXTRA_OTHER_BUSINESS_SERVICES);
        saveTypedListState(outState, operationalCategoriesAdapter, EXTRA_PRIMARY_OPERATIONAL_CATEGORIES, EXTRA_OTHER_OPERATIONAL_CATEGORIES);
        saveTypedListState(outState, productCategoriesAdapter, EXTRA_PRIMARY_PRODUCT_CATEGORIES, EXTRA_OTHER_PRODUCT_CATEGORIES);
    }

    /**
     * Blank or whitespace-only input is ignored. The trimmed text is compared with existing chip
     * texts case-sensitively. For example, " vpn " adds the chip "vpn", and a second "vpn" is
     * skipped, while "VPN" would be added.
     */
    public final void addKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) return;
        boolean exists = false;
        for (int i = 0; i < keywordChips.getChildCount(); i++) {
            Chip child = (Chip) keywordChips.getChildAt(i);
            if (keyword.trim().equals(child.getText().toString())) {
                exists = true;
                break;
            }
        }
        if (exists) return;
        String chipText = keyword.trim();
        Chip chip = new Chip(this, null, com.google.android.material.R.attr.chipStyle);
        chip.setText(chipText);
        chip.setCloseIconVisible(true);
        chip.setCheckable(false);
        chip.setClickable(false);
        // Closing a chip removes it from the group, so its keyword is left out of the tags on OK.
        chip.setOnCloseIconClickListener(view -> {
            Chip closedChip = (Chip) view;
            keywordChips.removeView(closedChip);
        });
        keywordChips.addView(chip);
    }

    /**
     * Ignores null messages and messages with empty input. It searches only while searchActive is
     * set and the message is MESSAGE_SEARCH, restricting the assets to the type "Business
     * Service". The previous search is unsubscribed first, so only the newest query can report
     * results.
     */
    public class SearchHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }

            final Bundle data = msg.getData();
            final String input = data.getString(KEY_INPUT);

            if (TextUtils.isEmpty(input)) {
                return;
            }

            if (searchActive && msg.what == MESSAGE_SEARCH) {
                AssetSearchRequest request = new AssetSearchRequest(input);
                request.setAssetType("Business Service");

                dataBinder.getProvider().unsubscribe(assetSearchRequest);
                assetSearchRequest = dataBinder.getProvider().assetSearch(assetSearchListener, request);

            }
        }
    }

    /**
     * Pairs a value with its role in a list. New items start as OTHER unless the caller marks them
     * PRIMARY.
     */
    public static class TypedItem<T> {
        public T value;
        public CommonType type = CommonType.OTHER;

        public TypedItem(T value) {
            this.value = value;
        }
    }

    /**
     * The spinner uses position 0 for PRIMARY and 1 for OTHER, matching the order of typeLabels.
     */
    public enum CommonType {PRIMARY, OTHER}

    /**
     * An ArrayAdapter of typed items with no layout resource of its own; rows come from getView or
     * from populateList. `editable` fixes whether rows may be changed or removed, and itemFilter
     * decides which items may stay PRIMARY.
     */
    public class TypedItemAdapter<T> extends ArrayAdapter<TypedItem<T>> {

        public final boolean editable;
        public final String[] typeLabels;
        public ItemRemovalListener<T> removalListener;
        public ItemPredicate<T> itemFilter;
        public final ArticleMetadataActivity activity = ArticleMetadataActivity.this;

        public TypedItemAdapter(Context context, boolean editable) {
            super(context, 0);
            this.editable = editable;
            typeLabels = new String[]{getContext().getString(R.string.primary), getContext().getString(R.string.other)};
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            if (convertView == null) {
                convertView = UiHelpers.inflateAdapterLayout(this, R.layout.metadata_common_typed_list_item, parent, false);
                convertView.setEnabled(editable);
                holder = new ItemViewHolder();
                holder.valueText = (TextView) convertView.findViewById(R.id.value_text);
                holder.valueText.setEnabled(editable);
                holder.typeSpinner = (Spinner) convertView.findViewById(R.id.type_spinner);
                holder.typeSpinner.setEnabled(editable);
                holder.removeButton = (TextView) convertView.findViewById(R.id.remove_button);
                holder.removeButton.setVisibility(editable ? View.VISIBLE : View.GONE);
                convertView.setTag(holder);
            } else holder = (ItemViewHolder) convertView.getTag();

            TypedItem<T> item = getItem(position);
            if (item == null) return convertView;

            holder.valueText.setText(item.value.toString());

            ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, typeLabels);
            categoryAdapter.setDropDownViewResource(R.layout.simple_spinner_item);
            holder.typeSpinner.setAdapter(categoryAdapter);
            // A null filter, or a filter that rejects the item, disables the type spinner and
            // forces the item's type to OTHER during rendering. This changes the item itself, not
            // just what is shown.
            if (itemFilter != null && itemFilter.matches(item)) {
                holder.typeSpinner.setEnabled(true);
            } else {
                holder.typeSpinner.setEnabled(false);
                item.type = CommonType.OTHER;
            }

            // With a single company, the spinner shows position 0 (primary) whatever the item's
            // type. With more companies it shows the stored type.
            if (item.value instanceof Company) {
                int indecator = item.type == CommonType.PRIMARY ? 0 : 1;
                holder.typeSpinner.setSelection((getCount() == 1 ? 0 : indecator));
            } else if (!categoriesEditable) {
                if (item.value instanceof Categorization) {
                    item.type = getCategorizationType((Categorization) item.value);
                    holder.typeSpinner.setSelection(item.type == CommonType.PRIMARY ? 0 : 1);
                } else {
                    holder.typeSpinner.setSelection(item.type == CommonType.PRIMARY ? 0 : 1);
                }
            } else {
                holder.typeSpinner.setSelection(item.type == CommonType.PRIMARY ? 0 : 1);
            }
            holder.typeSpinner.setOnItemSelectedListener(new CommonTypeSelectionListener(TypedItemAdapter.this, item));
            holder.removeButton.setOnClickListener(view -> removeItem(item, view));

            // The final enablement overrides the filter result above. In edit mode, company and
            // category spinners follow `editable`, while site, organization and service spinners
            // are always enabled.
            if (metadataOnly) {
                holder.typeSpinner.setEnabled(false);
                holder.removeButton.setVisibility(View.INVISIBLE);
            } else {
                if (item.value instanceof Company || item.value instanceof Categorization) {
                    holder.typeSpinner.setEnabled(editable);
                    holder.removeButton.setVisibility(editable ? View.VISIBLE : View.GONE);
                } else {
                    holder.typeSpinner.setEnabled(true);
                    holder.removeButton.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

        /**
         * The removal listener runs first, while the item is still in the adapter.
         * updateAddCompanyButton runs after a removal from any list, not only the company list.
         */
        public void removeItem(TypedItem<T> removedItem, View button) {
            if (removalListener != null) {
                removalListener.onItemRemoved(removedItem);
            }
            remove(removedItem);
            updateAddCompanyButton();
        }

        /**
         * Returns the OTHER values in adapter order. Items that are null are skipped.
         */
        public final ArrayList<T> getOtherValues() {
            ArrayList<T> values = new ArrayList<T>();
            for (int i = 0; i < getCount(); ++i) {
                TypedItem<T> item = getItem(i);
                if (item != null && item.type == CommonType.OTHER) {
                    values.add(item.value);
                }
            }
            return values;
        }

        /**
         * Returns the first PRIMARY item in adapter order. If several items are marked PRIMARY,
         * the later ones are ignored, and null means there is none.
         */
        public final TypedItem<T> getPrimaryItem() {
            TypedItem<T> result = null;
            for (int i = 0; i < getCount(); ++i) {
                TypedItem<T> item = getItem(i);
                if (item != null && item.type == CommonType.PRIMARY) {
                    result = item;
                    break;
                }
            }
            return result;
        }

        /**
         * Returns every value regardless of type. The duplicate checks in onActivityResult compare
         * against this list.
         */
        public final ArrayList<T> getAllValues() {
            ArrayList<T> values = new ArrayList<T>();
            for (int i = 0; i < getCount(); ++i) {
                TypedItem<T> item = getItem(i);
                if (item != null) {
                    values.add(item.value);
                }
            }
            return values;
        }

        /**
         * Holds one row's views, so populateList and getView can attach them as the row's tag.
         */
        class ItemViewHolder {
            TextView valueText;
            Spinner typeSpinner;
            TextView removeButton;
        }
    }

    /**
     * Turns the typed text into a chip when the last character typed is a comma.
     */
    public class KeywordWatcher implements TextWatcher {
        public TextView mTextView;

        public KeywordWatcher(TextView v) {
            mTextView = v;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the segment just before the final comma is added. For example, "net,vpn," adds
            // "vpn" and clears the field. For a lone ",", split returns an empty array, so nothing
            // is added and the comma stays in the field.
            if (!TextUtils.isEmpty(s) && s.charAt(s.length() - 1) == ',') {
                String[] strs = s.toString().split(",");
                if (strs.length > 0) {
                    String last = strs[strs.length - 1];
                    addKeyword(last);
                    mTextView.setText("");
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Lets a list react before an item is removed; the companies list uses this to pick a new
     * primary or refresh dependent lists.
     */
    public interface ItemRemovalListener<T> {
        void onItemRemoved(TypedItem<T> item);

        /** Told when an item's type is picked; the lists here react to removal only. */
        default void onTypeSelected(TypedItem<T> item) {
        }
    }

    /**
     * Answers whether an item may keep the PRIMARY type. A false answer forces the item to OTHER
     * each time it is rendered.
     */
    public interface ItemPredicate<T> {
        boolean matches(TypedItem<T> item);
    }

    /**
     * Returns PRIMARY exactly when the article's categorization list contains the category, using
     * equals. A missing knowledge object, article or list gives OTHER.
     */
    public CommonType getCategorizationType(Categorization categorization) {
        return knowledge != null && knowledge.article != null && knowledge.article.getCategorizations() != null
                && knowledge.article.getCategorizations().contains(categorization) ? CommonType.PRIMARY : CommonType.OTHER;
    }

    /**
     * These static helpers just forward to the adapter, so callers outside the adapter do not need
     * its instance methods.
     */
    public static <T> ArrayList<T> getOtherValuesOf(TypedItemAdapter<T> typedAdapter) {
        return typedAdapter.getOtherValues();
    }

    public static <T> ArrayList<T> getAllValuesOf(TypedItemAdapter<T> typedAdapter) {
        return typedAdapter.getAllValues();
    }

    public static <T> T getPrimaryValueOf(TypedItemAdapter<T> typedAdapter) {
        TypedItem<T> primaryItem = typedAdapter.getPrimaryItem();
        return primaryItem == null ? null : primaryItem.value;
    }

    /**
     * T must be Parcelable because both the primary and the others go into the Bundle as
     * Parcelables. A missing primary is stored as null.
     */
    public static <T extends Parcelable> void saveTypedListState(Bundle outState, TypedItemAdapter<T> typedAdapter,
                                                                 String primaryKey, String otherKey) {
        outState.putParcelable(primaryKey, getPrimaryValueOf(typedAdapter));
        outState.putParcelableArrayList(otherKey, getOtherValuesOf(typedAdapter));
    }

    /**
     * Adds the saved primary first and then the others, in saved order. The primary keeps its
     * position at the front of the adapter.
     */
    public static <T extends Parcelable> void restoreTypedListState(Bundle savedInstanceState, TypedItemAdapter<T> typedAdapter,
                                                                    String primaryKey, String otherKey) {
        T primary = savedInstanceState.getParcelable(primaryKey);
        ArrayList<T> others = savedInstanceState.getParcelableArrayList(otherKey);
        if (primary != null) {
            typedAdapter.add(new TypedItem<T>(primary));
        }
        if (others != null && !others.isEmpty()) {
            for (T p : others) {
                typedAdapter.add(new TypedItem<T>(p));
            }
        }
    }

    /**
     * Keeps only categories whose name equals `type` ("operational" or "product") and that have at
     * least one tier. Main categorizations are added as PRIMARY and additional ones as OTHER.
     * Every category's name must be non-null.
     */
    public final void addCategorizationItems(final String type, TypedItemAdapter<Categorization> adapter) {
        if (knowledge.article.getCategorizations() != null) {
            for (Categorization c : knowledge.article.getCategorizations()) {
                if (c.getName().equals(type)) {
                    if (c.getTiers() != null && c.getTiers().size() != 0) {
                        TypedItem<Categorization> item = new TypedItem<Categorization>(c);
                        item.type = CommonType.PRIMARY;
                        adapter.add(item);
                    }
                }
            }
        }
        if (knowledge.article.getAdditionalCategorization() != null) {
            for (Categorization c : knowledge.article.getAdditionalCategorization()) {
                if (c.getName().equals(type)) {
                    if (c.getTiers() != null && c.getTiers().size() != 0) {
                        adapter.add(new TypedItem<Categorization>(c));
                    }
                }
            }
        }
    }

    /**
     * Throws away and rebuilds every row on each call, so it is safe to call after any change to
     * the adapter. Each row is followed by a 1-pixel divider in the alto color.
     */
    public final void populateList(LinearLayout list, TypedItemAdapter<?> adapter) {
        list.removeAllViews();
        for (int i = 0; i < adapter.getCount(); ++i) {
            View convertView = UiHelpers.inflateAdapterLayout(adapter, R.layout.metadata_common_typed_list_item, null, false);

            convertView.setEnabled(adapter.editable);

            TypedItemAdapter<?>.ItemViewHolder holder;
            holder = adapter.new ItemViewHolder();
            holder.valueText = (TextView) convertView.findViewById(R.id.value_text);
            holder.valueText.setEnabled(adapter.editable);
            holder.typeSpinner = (Spinner) convertView.findViewById(R.id.type_spinner);
            holder.typeSpinner.setEnabled(adapter.editable);
            holder.removeButton = (TextView) convertView.findViewById(R.id.remove_button);
            holder.removeButton.setVisibility(adapter.editable ? View.VISIBLE : View.GONE);
            convertView.setTag(holder);

            final TypedItem<?> item = adapter.getItem(i);
            if (item != null) {
                holder.valueText.setText(item.value.toString());

                ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(adapter.getContext(), R.layout.simple_spinner_item, adapter.typeLabels);
                categoryAdapter.setDropDownViewResource(R.layout.simple_spinner_item);
                holder.typeSpinner.setAdapter(categoryAdapter);
                // The raw cast is needed because the adapter's type parameter is unknown here; the
                // filter receives the same item object the adapter holds.
                if (adapter.itemFilter != null && adapter.itemFilter.matches((TypedItem) item)) {
                    holder.typeSpinner.setEnabled(true);
                } else {
                    holder.typeSpinner.setEnabled(false);
                    item.type = CommonType.OTHER;
                }

                if (item.value instanceof Company) {
                    int index = item.type == CommonType.PRIMARY ? 0 : 1;
                    holder.typeSpinner.setSelection((adapter.getCount() == 1 ? 0 : index));
                } else if (!categoriesEditable) {
                    if (item.value instanceof Categorization) {
                        item.type = getCategorizationType((Categorization) item.value);
                        holder.typeSpinner.setSelection(item.type == CommonType.PRIMARY ? 0 : 1);
                    } else {
                        holder.typeSpinner.setSelection(item.type == CommonType.PRIMARY ? 0 : 1);
                    }
                } else {
                    holder.typeSpinner.setSelection(item.type == CommonType.PRIMARY ? 0 : 1);
                }
                // The row's spinner and remove button get new listeners bound to this item each
                // time the list is rebuilt.
                holder.typeSpinner.setOnItemSelectedListener(new CommonTypeSelectionListener(adapter, item));
                holder.removeButton.setOnClickListener(button -> adapter.removeItem((TypedItem) item, button));

                if (metadataOnly) {
                    holder.typeSpinner.setEnabled(false);
                    holder.removeButton.setVisibility(View.INVISIBLE);
                } else {
                    if (item.value instanceof Company || item.value instanceof Categorization) {
                        holder.typeSpinner.setEnabled(adapter.editable);
                        holder.removeButton.setVisibility(adapter.editable ? View.VISIBLE : View.GONE);
                    } else {
                        holder.typeSpinner.setEnabled(true);
                        holder.removeButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            View divider = new View(ArticleMetadataActivity.this);
            divider.setBackgroundColor(getResources().getColor(R.color.alto));
            divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

            list.addView(convertView);
            list.addView(divider);
        }
    }

    /**
     * These request codes route results in onActivityResult and must stay distinct from one
     * another.
     */
    private static final int REQUEST_OPEN_ASSIGNEE_ACTIVITY = 1;
    private static final int REQUEST_BROWSE_PRODUCT_CATEGORIES = 9;
    private static final int REQUEST_BROWSE_OPERATIONAL_CATEGORIES = 8;
    private static final int REQUEST_ADD_ORGANIZATION = 6;
    private static final int REQUEST_VISIBILITY_GROUP_EDIT = 2;
    private static final int REQUEST_EDIT_COMPANY = 60301;
    private static final int REQUEST_ADD_SITE = 5;
    private static final int REQUEST_EDIT_RLATED_ITEMS = 7;
    private static final int ATTACHMENTS_REQUEST_CODE = 477;

    /**
     * The message contract for SearchHandler: the search text goes under KEY_INPUT in the message
     * data, and `what` must equal MESSAGE_SEARCH.
     */
    private static final int MESSAGE_SEARCH = 13;
    private static final String KEY_INPUT = "KEY_INPUT";

    /**
     * These keys form both ends of the intents and bundles used here. EXTRA_KNOWLEDGE_RESULT is
     * written on OK and is also read from the visibility editor's result.
     */
    private static final String EXTRA_EDIT_OPERATION_TYPE = "extraEditOperationType";
    static final String EXTRA_KNOWLEDGE_ARTICLE = "knowledge article extra";
    static final String EXTRA_KNOWLEDGE_RESULT = "knowledge article result";
    static final String EXTRA_KNOWLEDGE_STATE = "knowledge article saved state";
    static final String EXTRA_TEMPLATE = "EXTRA_TEMPLATE";
    static final String EXTRA_IS_METADATA_ONLY = "isMetadataOnly";

    private static final String EXTRA_PERSON = "extraPerson";
    private static final String EXTRA_SUPPORT_GROUP = "extraSupportGroup";
    private static final String EXTRA_IS_AUTO_ASSIGN = "extraIsAutoAssign";
    private static final String EXTRA_ASSIGNEE_PRIMARY_COMPANY = "primaryCompany";
    private static final String EXTRA_PARAMS = "extraParams";
    private static final String EXTRA_IS_ASSIGN_TO_ME = "extraIsAssignToMe";
    private static final String EXTRA_IS_NEW_TICKET = "extraIsNewTicket";
    private static final String EXTRA_ID = "extraId";
    private static final String EXTRA_TYPE = "extraType";
    private static final String EXTRA_CUSTOMER_COMPANY = "extraCustomerCompany";
    private static final String EXTRA_APP_USER = "app user extra";
    private static final String EXTRA_DEPARTMENT = "extraDepartment";
    private static final String EXTRA_COMPANY = "extraCompany";
    private static final String EXTRA_SHOW_ALL = "extraShowAll";
    private static final String EXTRA_OPERATION_TYPE = "extraOperation";
    private static final String EXTRA_OPERATIONAL = "operational";
    private static final String EXTRA_PRODUCT = "product";
    private static final String EXTRA_IS_FROM_STATUS_FRAGMENT = "EXTRA_IS_FROM_STATUS_FRAGMENT";

    private static final String LIMIT_ATTACHMENT_ARGUMENT = "limit argument";
    private static final String IS_EDITABLE_ATTACHMENT_ARGUMENT = "is editable argument";
    private static final String SERVER_SIDE_ATTACHMENTS_DELETE_RESULT_STRING = "server side attachments to delete result";
    static final String SERVER_SIDE_ATTACHMENTS_ARGUMENT_STRING = "server side attachments argument";
    private static final String LOCAL_ATTACHMENTS_RESULT_STRING = "local attachments result";
    static final String LOCAL_ATTACHMENTS_ARGUMENT_STRING = "local attachments argument";
    static final String TICKET_TYPE_ARGUMENT_STRING = "ticket type argument";

    private static final String EXTRA_WRITE_ACCESS = "writeAccess";
    private static final String EXTRA_POSTPONED_ADD = "postponed add extra";
    private static final String EXTRA_POSTPONED_REMOVE = "postponed remove extra";
    private static final String EXTRA_POSTPONED_ADD_RESULT = "postponed add result";
    private static final String EXTRA_POSTPONED_REMOVE_RESULT = "postponed remove result";
    static final String EXTRA_WAS_CHANGED_RESULT = "was changed result";
    private static final String EXTRA_SHOULD_POSTPONE_SERVER_CALL = "should postpone server call extra";

    /**
     * The saved-state keys come in pairs, a primary key and an others key for each list. onCreate
     * and onSaveInstanceState must use the same pair for the same adapter.
     */
    private static final String EXTRA_PRIMARY_COMPANY = "EXTRA_PRIMARY_COMPANY";
    private static final String EXTRA_OTHER_COMPANIES = "EXTRA_OTHER_COMPANIES";
    private static final String EXTRA_PRIMARY_SITE = "EXTRA_PRIMARY_SITE";
    private static final String EXTRA_OTHER_SITES = "EXTRA_OTHER_SITES";
    private static final String EXTRA_PRIMARY_ORGANIZATION = "EXTRA_PRIMARY_ORGANIZATION";
    private static final String EXTRA_OTHER_ORGANIZATIONS = "EXTRA_OTHER_ORGANIZATIONS";
    private static final String EXTRA_PRIMARY_BUSINESS_SERVICE = "EXTRA_PRIMARY_BUSINESS_SERVICE";
    private static final String EXTRA_OTHER_BUSINESS_SERVICES = "EXTRA_OTHER_BUSINESS_SERVICES";
    private static final String EXTRA_PRIMARY_OPERATIONAL_CATEGORIES = "EXTRA_PRIMARY_OPERATIONAL_CATEGORIES";
    private static final String EXTRA_OTHER_OPERATIONAL_CATEGORIES = "EXTRA_OTHER_OPERATIONAL_CATEGORIES";
    private static final String EXTRA_PRIMARY_PRODUCT_CATEGORIES = "EXTRA_PRIMARY_PRODUCT_CATEGORIES";
    private static final String EXTRA_OTHER_PRODUCT_CATEGORIES = "EXTRA_OTHER_PRODUCT_CATEGORIES";


    /**
     * The selection key is sent to the visibility editor, the result key is read back from it, and
     * the changed-state key saves visibilityGroupSelection across recreation.
     */
    private static final String EXTRA_VISIBILITY_GROUPS_SELECTION = "VISIBILITY_GROUPS_SELECTION extra";
    private static final String EXTRA_VISIBILITY_GROUP_SELECTION_RESULT = "visibility group selection result";
    private static final String EXTRA_VISIBILITY_SELECTION_CHANGED = "changed visibility saved state";

    /**
     * These static accessors hand the activity's fields and methods to code that holds only an
     * activity reference, such as the listener classes built with this activity.
     */
    public static AutoCompleteTextView getBusinessServiceText(ArticleMetadataActivity activity) { return activity.businessServiceText; }
    public static TypedItemAdapter<AssetItemObject> getBusinessServicesAdapter(ArticleMetadataActivity activity) { return activity.businessServicesAdapter; }
    public static TypedItemAdapter<Company> getCompaniesAdapter(ArticleMetadataActivity activity) { return activity.companiesAdapter; }
    public static LinearLayout getCompaniesList(ArticleMetadataActivity activity) { return activity.companiesList; }
    public static Knowledge getKnowledge(ArticleMetadataActivity activity) { return activity.knowledge; }
    public static TypedItemAdapter<Categorization> getOperationalCategoriesAdapter(ArticleMetadataActivity activity) { return activity.operationalCategoriesAdapter; }
    public static LinearLayout getOperationalCategoriesList(ArticleMetadataActivity activity) { return activity.operationalCategoriesList; }
    public static TypedItemAdapter<Organization> getOrganizationsAdapter(ArticleMetadataActivity activity) { return activity.organizationsAdapter; }
    public static LinearLayout getOrganizationsList(ArticleMetadataActivity activity) { return activity.organizationsList; }
    public static TypedItemAdapter<Categorization> getProductCategoriesAdapter(ArticleMetadataActivity activity) { return activity.productCategoriesAdapter; }
    public static LinearLayout getProductCategoriesList(ArticleMetadataActivity activity) { return activity.productCategoriesList; }
    public static SearchHandler getSearchHandler(ArticleMetadataActivity activity) { return activity.searchHandler; }
    public static TypedItemAdapter<Site> getSitesAdapter(ArticleMetadataActivity activity) { return activity.sitesAdapter; }
    public static LinearLayout getSitesList(ArticleMetadataActivity activity) { return activity.sitesList; }
    public static boolean hasAttachmentsFor(ArticleMetadataActivity activity) { return activity.hasAttachments(); }
    public static void loadRelationsFor(ArticleMetadataActivity activity) { activity.loadRelations(); }
    public static void refreshAttachmentsFor(ArticleMetadataActivity activity) { activity.refreshAttachments(); }
    public static void refreshRelationsFor(ArticleMetadataActivity activity) { activity.refreshRelations(); }
    /**
     * The only setter for `dataBinder` in this class. Nothing here that needs the service works
     * until it is called.
     */
    public static void setDataBinder(ArticleMetadataActivity activity, DataService.DataBinder value) { activity.dataBinder = value; }
    public static void setSearchActive(ArticleMetadataActivity activity, boolean value) { activity.searchActive = value; }

    /**
     * Lets outside code re-render one list, for example after it changes an adapter itself.
     */
    public static void populateListFor(ArticleMetadataActivity activity, LinearLayout list, TypedItemAdapter<?> adapter) { activity.populateList(list, adapter); }
    public static void setCategoriesEditable(ArticleMetadataActivity activity, boolean editable) { activity.categoriesEditable = editable; }
}
