/*
 * Runs the knowledge article profile screen: a drawer activity that shows the article, its
 * resources and its activity timeline as tabs, and puts the article in a fixed left pane when the
 * layout has one. The KnowledgeFragment holds the loaded article, and nearly every method reads it
 * through that fragment, so most helpers do nothing until it has loaded. Menu choices go either to
 * that fragment or to the data service bound in onCreate. Assign-to-me clones the article,
 * searches for support group members, and saveAssignment later sends the original and the edited
 * copy together. finish always returns RESULT_OK, with flags that tell the caller what changed.
 */
package com.zaldetra.myitsm.activities.details;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.viewpager.widget.ViewPager;

import app.adapters.ProfilePagerAdapter;
import app.callbacks.Dismissible;
import app.callbacks.Updatable;
import app.ticket.listeners.KnowledgeAssignListener;
import app.ticket.listeners.KnowledgeActionsListener;
import app.ticket.listeners.KnowledgeNoopCallback;
import app.ticket.listeners.KnowledgeAssignToMeListener;
import app.util2.DataServiceConnection;
import app.util2.FragmentTabInfo;
import app.util2.MetadataRepository;
import app.util2.MessageToaster;
import app.util2.TicketHelper;
import app.util2.TicketNavigator;
import app.util2.ViewStyler;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.DrawerActivity;
import com.zaldetra.myitsm.activities.KnowledgeAssessmentActivity;
import com.zaldetra.myitsm.components.view.SlidingTabLayout;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.Action;
import com.zaldetra.myitsm.data.model.BaseTicketItem;
import com.zaldetra.myitsm.data.model.GetActionsResponse;
import com.zaldetra.myitsm.data.model.KnowledgeArticle;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.local.Knowledge;
import com.zaldetra.myitsm.data.model.local.SectionItem;
import com.zaldetra.myitsm.data.model.request.SearchItemsRequest;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.ResponseObject;
import com.zaldetra.myitsm.data.model.response.SupportGroupPersonResponse;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.fragments.ActivityFragment;
import com.zaldetra.myitsm.fragments.KnowledgeResourcesFragment;
import com.zaldetra.myitsm.fragments.details.KnowledgeFragment;
import com.zaldetra.myitsm.util.ConfigurableActionsMap;
import com.zaldetra.myitsm.util.MyITSMConstants;

import java.util.Arrays;
import java.util.List;

/**
 * The details activity for the Knowledge Article Profile.
 */
public class KnowledgeActivity extends DrawerActivity implements KnowledgeResourcesFragment.Parent,
        Updatable, Dismissible, FilterDialog.FilterCallback {

    public static final String logTag = KnowledgeActivity.class.getName();
    public DataServiceConnection serviceHelper;
    /**
     * Configurable menu actions. This is null until fetched or restored from the saved instance
     * state, and it is set from outside through setActionsMap.
     */
    public ConfigurableActionsMap actionsMap;
    public KnowledgeFragment knowledgeFragment;
    public ActivityFragment activityFragment;
    /**
     * Unchanged clone of the article, taken when assign-to-me starts; saveAssignment sends it next
     * to the edited copy.
     */
    public KnowledgeArticle originalArticle;
    /**
     * Pending update whose article is a second clone that assignTo edits; each assign-to-me
     * replaces it.
     */
    public Knowledge knowledge = new Knowledge();
    public KnowledgeResourcesFragment resourcesFragment;
    /**
     * Handles of in-flight requests, kept so onDestroy can unsubscribe each one.
     */
    public InProgress<ResponseObject<KnowledgeArticle>> updateRequest;
    public InProgress<?> actionExecution;
    public InProgress<GetActionsResponse[]> actionsRequest;
    public InProgress<SupportGroupPersonResponse[]> assigneeRequest;
    /**
     * Reported to the caller by finish; update sets it just before closing.
     */
    public boolean resourceChanged;
    /**
     * Receives the support group member results of the assign-to-me search.
     */
    public final DataListener<SupportGroupPersonResponse[]> assigneeListener = new KnowledgeAssignListener(this);
    /**
     * Reported to the caller by finish; onSaveAndResolve sets it just before closing.
     */
    public boolean saveAndResolveClicked;

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Exact class matches, so subclasses of these fragments are not captured; each field is
        // filled as its fragment attaches, whether from the left pane or from the pager.
        if (fragment.getClass() == KnowledgeResourcesFragment.class) {
            resourcesFragment = (KnowledgeResourcesFragment) fragment;
        } else if (fragment.getClass() == KnowledgeFragment.class) {
            knowledgeFragment = (KnowledgeFragment) fragment;
        } else if (fragment.getClass() == ActivityFragment.class) {
            activityFragment = (ActivityFragment) fragment;
            activityFragment.setVendorAccess(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the action map lets onCreateOptionsMenu add the actions without another
        // request.
        if (savedInstanceState != null) {
            actionsMap = (ConfigurableActionsMap) savedInstanceState.getSerializable("configurable action map");
        }

        getActionBarCompat().setTitle(R.string.knowledge_article);
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        getActionBarCompat().setDisplayShowTitleEnabled(true);
        setHomeUpIndicator();

        setContentView(R.layout.activity_knowledge);
        initDrawerViews(R.id.drawer_layout_ka);
        // ticketId is inherited; refreshActivityFragment later passes it to the activity tab.
        ticketId = getIntent().getStringExtra("extraId");
        // Add the left fragment only on first creation, because after recreation the fragment
        // manager restores it and adding it again would duplicate it.
        if (savedInstanceState == null) {
            // The left container exists only in some layout variants.
            if (findViewById(R.id.left) != null) {
                KnowledgeFragment fragment;
                fragment = new KnowledgeFragment();
                fragment.setArguments(getIntent().getExtras());
                getFragmentManager().beginTransaction().add(R.id.left, fragment, KnowledgeFragment.TAG).commit();
            }
        }

        FragmentTabInfo knowledgeTab = new FragmentTabInfo(KnowledgeFragment.class, getString(R.string.article),
                getIntent().getExtras());
        FragmentTabInfo activityTab = new FragmentTabInfo(ActivityFragment.class, getString(R.string.activity));
        FragmentTabInfo resourcesTab = new FragmentTabInfo(KnowledgeResourcesFragment.class, getString(R.string.resources));
        List<FragmentTabInfo> tabs;
        // With a left pane the article is already shown there, so the pager gets two tabs;
        // otherwise the article is the first of three.
        if (findViewById(R.id.left) != null) {
            tabs = Arrays.asList(resourcesTab, activityTab);
        } else {
            tabs = Arrays.asList(knowledgeTab, resourcesTab, activityTab);
        }
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // With at most three pages, a limit of 2 keeps every tab alive, so the fragment fields set
        // in onAttachFragment keep pointing at live fragments while paging.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new ProfilePagerAdapter(getFragmentManager(), tabs));

        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        slidingTabLayout.setViewPager(pager);

        // Bind the data service; later menu actions and onDestroy reach the provider through
        // serviceHelper.
        serviceHelper = new DataServiceConnection(this, new KnowledgeNoopCallback(this));
        serviceHelper.bind();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_knowledge_article, menu);

        MenuItem rightDrawerItem = menu.findItem(R.id.action_show_more_knowledge);
        KnowledgeArticle article = knowledgeFragment.getKnowledgeArticle();

        // Before the article loads, the overflow item is disabled and none of the submenu pruning
        // runs.
        if (article == null) {
            rightDrawerItem.setEnabled(false);
        } else {
            SmartItUtils.setFollowIcon(menu.findItem(R.id.knowledge_follow_mi), article.isFollowing());
            SubMenu subMenu = rightDrawerItem.getSubMenu();
            // The relation item's title flips between remove and save depending on whether a
            // relation type is already set.
            if (knowledgeFragment.canChangeRelation()) {
                MenuItem relationMenuItem = subMenu.findItem(R.id.toggle_relation_knowledge_mi);
                relationMenuItem.setTitle(knowledgeFragment.hasRelationType() ? R.string.button_label_remove_from_ticket : R.string.button_label_save_to_ticket);
            } else {
                subMenu.removeItem(R.id.toggle_relation_knowledge_mi);
            }
            if (!knowledgeFragment.canLinkToTicket()) {
                subMenu.removeItem(R.id.save_and_resolve_knowledge_mi);
            }
            // Each check removes its item outright, so the submenu ends up holding only the
            // actions this article and user allow.
            if (!AccessMapping.hasWritePermission(knowledgeFragment.getKnowledgeArticle().getAccessMappings(), AccessMappingId.STATUS)) {
                subMenu.removeItem(R.id.change_status_knowledge_mi);
            }
            if (!knowledgeFragment.getKnowledgeArticle().getPerfAssessment()) {
                subMenu.removeItem(R.id.perform_knowledge_assessment);
            }
            // Assign-to-me stays only when the article is editable, is not already assigned to the
            // current user, and self-assignment is writable.
            if (!knowledgeFragment.canEdit() || knowledgeFragment.getKnowledgeArticle() == null) {
                subMenu.removeItem(R.id.menu_assign_to_me);
            } else if (ViewStyler.isCurrentUser(knowledgeFragment.getKnowledgeArticle().getAssignee())
                    || !AccessMapping.hasWritePermission(knowledgeFragment.getKnowledgeArticle().getAccessMappings(),
                    AccessMappingId.ASSIGNEE_SELF_ASSIGNMENT)) {
                subMenu.removeItem(R.id.menu_assign_to_me);
            }
            if (!knowledgeFragment.getKnowledgeArticle().isDecisionTree()) {
                subMenu.removeItem(R.id.menu_dt_start_over);
            }
            // The first build fetches the configurable actions asynchronously and adds none of
            // them; once actionsMap is set or restored, a later build appends them to the submenu.
            if (actionsMap == null) {
                actionsRequest = serviceHelper.getProvider().getConfigurableActions(TicketType.KNOWLEDGE_ARTICLE).executeAsync(new KnowledgeActionsListener(this));
            } else {
                actionsMap.addToMenu(subMenu);
            }
            // If pruning left nothing in the submenu, drop the overflow entry entirely.
            if (subMenu.size() == 0) {
                menu.removeItem(R.id.action_show_more_knowledge);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // The provider is reached through the binding, so pending requests are unsubscribed only
        // while bound, and the service is unbound afterwards.
        if (serviceHelper.isBound()) {
            serviceHelper.getProvider().unsubscribe(actionExecution);
            serviceHelper.getProvider().unsubscribe(actionsRequest);
            serviceHelper.getProvider().unsubscribe(assigneeRequest);
            serviceHelper.getProvider().unsubscribe(updateRequest);
            serviceHelper.unbind();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.knowledge_follow_mi) {
            // When the fragment returns false, a please-wait message is shown instead of the
            // toggle.
            if (!knowledgeFragment.toggleFollow()) {
                MessageToaster.showPleaseWait();
            }
            return true;
        } else if (item.getItemId() == R.id.toggle_relation_knowledge_mi) {
            if (!knowledgeFragment.toggleRelation()) {
                MessageToaster.showPleaseWait();
            }
            return true;
        } else if (item.getItemId() == R.id.save_and_resolve_knowledge_mi) {
            knowledgeFragment.resolveArticle();
            return true;
        } else if (item.getItemId() == R.id.change_status_knowledge_mi) {
            if (!knowledgeFragment.openStatusUpdate()) {
                MessageToaster.showPleaseWait();
            }
            return true;
        } else if (item.getItemId() == R.id.perform_knowledge_assessment) {
            // The assessment screen receives the article id, the type string and the whole
            // article.
            Bundle b = new Bundle();
            b.putString("extraId", knowledgeFragment.getKnowledgeArticle().getId());
            b.putString("extraType", "knowledge");
            IntentDataHelper.put(b, knowledgeFragment.getKnowledgeArticle(), "knowledge article extra");
            Intent intent = new Intent(this, KnowledgeAssessmentActivity.class);
            intent.putExtras(b);
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.menu_assign_to_me) {
            try {
                // Two clones are taken: originalArticle keeps the state before the change, and
                // knowledge.article is the one assignTo edits, so saveAssignment can send both. If
                // cloning fails, the error is only logged (when logging is on) and the search
                // still runs.
                originalArticle = (KnowledgeArticle) knowledgeFragment.getKnowledgeArticle().clone();
                knowledge = new Knowledge();
                knowledge.article = (KnowledgeArticle) originalArticle.clone();
            } catch (CloneNotSupportedException e) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error(logTag + e.getMessage());
                }
            }
            // Replace any dialog still showing, so only one progress dialog is up during the
            // search.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = ProgressDialog.show(this, "",
                    getString(R.string.please_wait));
            // Search for available people with the knowledge assignee role in the owner's and the
            // author's companies, passing the current login id. Results go to assigneeListener, in
            // chunks sized by the stored chunk info.
            SearchItemsRequest request = new SearchItemsRequest();
            request.setOwnerCompany(knowledgeFragment.getKnowledgeArticle().getOwner().getCompany().getName());
            request.setAuthorCompany(knowledgeFragment.getKnowledgeArticle().getAuthor().getCompany().getName());
            request.setAvailable(true);
            request.setPersonLoginId(MyITSMApplication.settings.getLoginId());
            request.setRole("knowledgeassignee");
            assigneeRequest = serviceHelper.getProvider().getAssigneeSupportGroupMembers("",
                    assigneeListener, MetadataRepository.getChunkInfo(MyITSMConstants.ChunkInfoKey.ASSIGNED_SG_PERSON_CHUNK_KEY),
                    request);
            return true;
        } else if (item.getItemId() == R.id.menu_dt_start_over) {
            knowledgeFragment.refreshDecisionTreeHistory();
            return true;
        }
        // Any other id may belong to a configurable action appended from actionsMap; its execution
        // handle is kept so onDestroy can unsubscribe it.
        if (actionsMap != null) {
            Action action = actionsMap.getAction(item.getItemId());
            if (action != null) {
                actionExecution = action.execute(this, serviceHelper, knowledgeFragment.getKnowledgeArticle());
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem rightDrawerMenuItem = menu.findItem(R.id.toggle_right_drawer);
        // Hide the right drawer toggle until the article has loaded.
        if (knowledgeFragment.getKnowledgeArticle() == null) {
            if (rightDrawerMenuItem != null) {
                rightDrawerMenuItem.setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved even when null; onCreate reads it back under the same key.
        outState.putSerializable("configurable action map", actionsMap);
        super.onSaveInstanceState(outState);
    }

    public KnowledgeArticle getArticle() {
        return knowledgeFragment.getKnowledgeArticle();
    }

    public void reloadResources() {
        // Acts only when no article is loaded, hiding the related information in the resources
        // tab.
        if (resourcesFragment != null && knowledgeFragment.getKnowledgeArticle() == null) {
            resourcesFragment.hideRelatedInfo();
        }
    }

    public void updateTimelinePermission() {
        if (activityFragment != null && knowledgeFragment.getKnowledgeArticle() != null) {
            // Add-note visibility follows the timeline write permission, using the default-yes
            // variant of the permission check.
            activityFragment.setAddNoteVisible(AccessMapping.hasWritePermissionDefaultYes(knowledgeFragment.getKnowledgeArticle().getAccessMappings(), AccessMappingId.TIMELINE));
        }
    }

    public void refreshActivityFragment() {
        // Uses the id from the launching intent's extraId.
        setActivityFragmentId(ticketId);
    }

    @Override
    public void onItemSelected(SectionItem sectionItem) {
        // Opens the detail screen for the chosen related item, with extras built from that same
        // item.
        TicketNavigator.openDetail(this, sectionItem, TicketNavigator.buildExtras(sectionItem));
    }

    public void updateResourcesArticle() {
        if (resourcesFragment != null && knowledgeFragment.getKnowledgeArticle() != null) {
            resourcesFragment.showArticle(knowledgeFragment.getKnowledgeArticle());
        }
    }

    public void setSubtitleToDisplayId() {
        BaseTicketItem ticket = knowledgeFragment.getKnowledgeArticle();
        // The subtitle is set only for a printable display id; otherwise the existing subtitle
        // stays.
        if (ticket != null && !TicketHelper.isNotPrintable(ticket.getDisplayId())) {
            getActionBarCompat().setSubtitle(ticket.getDisplayId());
        }
    }

    public void updateActivityVisibility(boolean visibility) {
        if (activityFragment != null && knowledgeFragment.getKnowledgeArticle() != null) {
            activityFragment.setFlaggedStatus(visibility);
        }
    }

    public void setActivityFragmentId(String id) {
        // Fragment and article must both be present; otherwise the id is dropped, not queued.
        if (activityFragment != null && knowledgeFragment.getKnowledgeArticle() != null) {
            activityFragment.setTicketId(id);
        }
    }

    @Override
    public void finish() {
        // Categorizations are added only when an article is loaded. The two flags are always sent,
        // so a plain back press returns both as false. ACTION_SYNC is added only when the fragment
        // reports an update.
        Bundle bundle = new Bundle();
        if (knowledgeFragment.getKnowledgeArticle() != null) {
            bundle.putSerializable("knowledge ticket categorizations",
                    knowledgeFragment.getKnowledgeArticle().getCategorizations());
        }
        Intent intent = new Intent().putExtra("result save and resolve clicked",
                saveAndResolveClicked).
                putExtra("result on resource change handler", resourceChanged).putExtras(bundle);
        if (knowledgeFragment.wasTicketUpdated()) {
            intent.putExtra(Intent.ACTION_SYNC, "full ticket updated");
        }
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void update() {
        // Marks the resources as changed before closing, so the caller sees the flag.
        resourceChanged = true;
        finish();
    }

    @Override
    public void onClearFilters() {
        // Filter callbacks all forward to the activity tab.
        activityFragment.onClearFilters();
    }

    /**
     * Applies the chosen assignee to the pending update and to the displayed article.
     */
    public final Knowledge assignTo(Person person) {
        // With a person, the pending copy takes its group, organization, id and company from the
        // person's default support group, while the displayed article takes its organization and
        // company from the person. For example, a person in group G of company A whose own company
        // is B gives the pending copy company A and the displayed article company B. A null person
        // clears only the pending assignee; the displayed article keeps its old one.
        if (person != null) {
            knowledge.article.setAssigneeGroup(person.getDefaultSupportGroup().getName());
            knowledge.article.setAssigneeOrganization(person.getDefaultSupportGroup().getOrganization());
            knowledge.article.setAssigneeGroupId(person.getDefaultSupportGroup().getId());
            knowledge.article.setAssigneeCompany(person.getDefaultSupportGroup().getCompany().getName());
            knowledge.article.setAssignee(person);
            knowledgeFragment.getKnowledgeArticle().setAssignee(person);
            knowledgeFragment.getKnowledgeArticle().setAssigneeOrganization(person.getOrganization());
            knowledgeFragment.getKnowledgeArticle().setAssigneeGroup(person.getDefaultSupportGroup().getName());
            knowledgeFragment.getKnowledgeArticle().setAssigneeGroupId(person.getDefaultSupportGroup().getId());
            if (person.getCompany() != null) {
                knowledgeFragment.getKnowledgeArticle().setAssigneeCompany(person.getCompany().getName());
            }
        } else {
            knowledge.article.setAssignee(null);
        }
        return knowledge;
    }

    @Override
    public void onSaveAndResolve() {
        saveAndResolveClicked = true;
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 60101 that carries extraOperation is treated as a
        // picked assignee, and it is saved at once; any other result just closes the progress
        // dialog.
        if (resultCode == Activity.RESULT_OK && requestCode == 60101
                && data.hasExtra("extraOperation")) {
            Person person = (Person) IntentDataHelper.get(data.getExtras(), "extraParams");
            saveAssignment(assignTo(person));
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void saveAssignment(Knowledge knowledge) {
        // The dialog is reshown only when one exists but is hidden; a null dialog stays null here.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(this, "",
                    getString(R.string.please_wait));
        }
        // Sends the pre-change clone and the edited knowledge in one chained update.
        // KnowledgeAssignToMeListener receives the response, and the handle is kept for onDestroy.
        updateRequest = serviceHelper.getProvider().updateKnowledgeChain(originalArticle, knowledge).executeAsync(
                new KnowledgeAssignToMeListener(this));
    }

    @Override
    public void onFilterApplied(FilterModel filter) {
        activityFragment.onFilterApplied(filter);
    }

    /**
     * Saving filters has no effect on this screen.
     */
    @Override
    public void onSaveFilters() {

    }

    /**
     * Static wrappers over instance members, called with an explicit activity argument.
     */
    public static Knowledge buildKnowledgeForAssignee(KnowledgeActivity activity, Person person) { return activity.assignTo(person); }
    public static KnowledgeFragment getKnowledgeFragment(KnowledgeActivity activity) { return activity.knowledgeFragment; }
    /**
     * Both getters return the same progress dialog field.
     */
    public static ProgressDialog getProgressDialog(KnowledgeActivity activity) { return activity.progressDialog; }
    public static ProgressDialog getProgressDialogAlt(KnowledgeActivity activity) { return activity.progressDialog; }
    public static void setActionsMap(KnowledgeActivity activity, ConfigurableActionsMap value) { activity.actionsMap = value; }

    /**
     * Each alias forwards to one of the helpers above, so they share those helpers' null guards.
     */
    public void onArticleNotFound() { reloadResources(); }
    public void updateHeader() { updateResourcesArticle(); }
    public void refreshHeader() { updateResourcesArticle(); }
    public void updateTitle() { setSubtitleToDisplayId(); }
    public void refreshToolbar() { setSubtitleToDisplayId(); }
    public void updateTabs() { refreshActivityFragment(); }
    public void refreshActions() { updateTimelinePermission(); }
    public void setSearchTerm(String id) { setActivityFragmentId(id); }
    public void setFlagged(boolean flagged) { updateActivityVisibility(flagged); }
    public void updateFlagState(boolean flagged) { updateActivityVisibility(flagged); }

    /**
     * Static wrappers that reach saveAssignment and the inherited ticket id.
     */
    public static void saveKnowledgeFromActivity(KnowledgeActivity activity, Knowledge knowledge) { activity.saveAssignment(knowledge); }
    public static String getTicketId(KnowledgeActivity activity) { return activity.getTicketId(); }
}
