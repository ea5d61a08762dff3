/*
 * Runs a multi-step wizard that applies one asset action, made of sub-actions for updating asset
 * records, relating assets and relating people, to the assets passed in the intent. onCreate reads
 * the extras, seeds launchAction with reduced copies of the assets and binds the data service.
 * onServiceBound then asks for the support group when none was passed, and otherwise loads asset
 * relations. setupWizard builds one pager tab and one progress-bar icon per recognized sub-action.
 * Each Save copies the current page's input into launchAction and moves on; on the last page it
 * checks that every sub-action has its data and then sends the bulk action asynchronously.
 */
package com.zaldetra.myitsm.activities;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.edit.EditAssetProfileActivity;
import com.zaldetra.myitsm.components.WizardProgressBar;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.Action;
import com.zaldetra.myitsm.data.model.AssetRelation;
import com.zaldetra.myitsm.data.model.BulkAction;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.LaunchAction;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.SortInfo;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.AssetType;
import com.zaldetra.myitsm.data.model.request.WorkItemsRequest;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.data.model.request.filter.AssetConsoleConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.AssetFilterModel;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AssetRelationsResponse;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.fragments.AddPeopleFragment;
import com.zaldetra.myitsm.fragments.AddRelatedAssetsFragment;
import com.zaldetra.myitsm.fragments.AssetRelationsCreateFragment;
import com.zaldetra.myitsm.fragments.RootFragment;
import com.zaldetra.myitsm.fragments.edit.EditAssetProfileFragment;
import com.google.gson.Gson;

import app.listeners.AssetRelationsListener;
import app.listeners.WizardTabClickListener;
import app.listeners.AssetWizardPageListener;
import app.listeners.JumpToSectionClickListener;
import app.listeners.AssetWizardPersonListener;
import app.listeners.AssetWizardResultListener;
import app.adapters.TabPagerAdapter;
import app.callbacks.IconListener;
import app.util2.SerializationUtils;
import app.util2.DataServiceConnection;
import app.util2.MessageToaster;
import app.util2.FragmentTabInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AssetActionsWizardActivity extends AppBaseActivity
    implements DataServiceConnection.BindingCallback, IconListener, FilterDialog.FilterCallback {
    /**
     * Passed as the last argument of every relations WorkItemsRequest built here.
     */
    public static final String[] emptyStringArray = new String[0];
    /**
     * Read by the filter callbacks and prepareSectionList. The Save handler uses its own local
     * from the pager instead, so nothing in this class changes this field.
     */
    public int currentPage = 0;
    /**
     * Decides what the home button does: when false it returns to the pager, and when true it
     * cancels the wizard. The section click listeners set it back to true.
     */
    public boolean overviewVisible = true;
    public WizardProgressBar progressBar;
    public TextView pageTitle;
    public ViewPager pager;
    public TabPagerAdapter pagerAdapter;
    public DataServiceConnection dataManager;
    /**
     * The three request handles are kept so that an older subscription can be cancelled before it
     * is replaced, or when the activity is destroyed.
     */
    public InProgress<PersonResponse[]> supportGroupRequest;
    public InProgress<AssetRelationsResponse[]> relationsRequest;
    public InProgress<?> bulkActionRequest;
    public Action action;
    public SortInfo sortInfo = new SortInfo();
    /**
     * Asset being processed by wizard
     */
    public List<AssetItemObject> assetItems;
    /**
     * Support group used to create the sim asset list
     */
    public Person supportGroup;
    /**
     * Handed to the relate-assets tab as "extraData". It can be replaced through setRelationsData.
     */
    public Map<String, ArrayList<AssetRelation>> relationsData;

    public String contextId;
    public AssetConsoleConfiguration consoleConfiguration;
    public AssetFilterModel filterModel;
    /**
     * Set once the bulk action has been sent. A later Save while it is true shows a please-wait
     * toast.
     */
    public boolean saving;
    public ProgressDialog progressDialog;

    public boolean isRtl;

    /**
     * Static, so every instance shares it. setupWizard recomputes it from the number of
     * sub-actions.
     */
    public static int progressStep = 50;
    public Company customerCompany;

    // Inferred attributes for bulk update action
    public TicketType ticketType = TicketType.ASSET;
    /**
     * Gathers the bulk request across pages: onCreate sets the source assets, and each Save adds
     * the current page's update, asset relations or people relations.
     */
    public LaunchAction launchAction = new LaunchAction();

    /**
     * Built once per activity, so each relations request reports to the same listener.
     */
    public final DataListener<AssetRelationsResponse[]> relationsListener =
        new AssetRelationsListener(this);

    /**
     * Requests asset relations for the support group. If the service is not bound yet it only
     * binds, and the request is made later from onServiceBound. The console configuration is built
     * once and reuses any filterModel already set, so a stored filter survives reloads.
     */
    public final void loadAssetRelations() {
        if (consoleConfiguration == null) {
            consoleConfiguration = new AssetConsoleConfiguration(supportGroup, false);
            if (filterModel == null) {
                filterModel = consoleConfiguration.getModel();
            }
            consoleConfiguration.setModel(filterModel);
        }
        // Define the request
        AssetFilterModel filterModel = this.filterModel;
        if (dataManager.isBound()) {
            // Drops the previous relations subscription so that only the newest request reaches
            // relationsListener.
            dataManager.getProvider().unsubscribe(relationsRequest);
            // Reuses a dialog that is already showing rather than stacking a second one.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog =
                    ProgressDialog.show(this, "", getString(R.string.please_wait));
            }
            relationsRequest = dataManager.getProvider().getAssetRelations(relationsListener,
                new WorkItemsRequest(
                    filterModel,
                    new IndexChunkInfo(0, 100),
                    sortInfo, emptyStringArray));
        } else {
            // Binding leads back to onServiceBound, which calls this method again when
            // supportGroup is set.
            dataManager.bind();
        }
    }

    /**
     * Builds the pager tabs, the section list entries and the progress-bar icons from the action's
     * sub-actions. It stops before creating the pager when there is no action or no sub-action, so
     * pager and pagerAdapter stay null in those cases.
     */
    public final void setupWizard() {

        List<FragmentTabInfo> tabs = new ArrayList<>();

        if (action == null) {
            return;
        }

        setTitle(action.getLabel());
        Action[] subActions = action.getSubAction();
        if(subActions == null || subActions.length == 0){
            if (SmartItUtils.loggingEnabled) SmartItUtils.logger.info("{},  No sub actions present . is this valid asset action  ?", "AssetActionsWizardActi");
            return;
        }
        List<Action> listSubActions = Arrays.asList(subActions);

        // Arrays.asList is a view backed by the array, so this sort also reorders the array that
        // getSubAction returned.
        Collections.sort(listSubActions);

        int tabIndex = 0;

        Bundle args;
        // Only the names "assetUpdate", "assetRelation" and "peopleRelation" add a tab, so there
        // are at most three tabs. Any other name adds nothing but still advances tabIndex.
        for (final Action subAction : listSubActions) {

            args = new Bundle();

            if (TextUtils.equals(subAction.getName(), "assetUpdate")) {
                args.clear();
                // With exactly one asset the edit page opens on that asset's own data. With
                // several assets it gets a bundle built from the sub-action alone.
                if (assetItems.size() == 1) {
                    final AssetItemObject selected = assetItems.get(0);
                    // The asset type is wrapped in double quotes before AssetType.fromRaw parses
                    // it.
                    args = EditAssetProfileActivity.createEditBundle(selected,
                        AssetType.fromRaw("\"" + selected.getType() + "\""),
                        selected.getClassId(), false, true, subAction);
                } else {
                    args = EditAssetProfileActivity.createWizardBundle(subAction);
                }
                // add update asset records fragment and adjust checked image view
                tabs.add(new FragmentTabInfo(EditAssetProfileFragment.class,
                    getString(R.string.update_asset_records),
                    args));

                // Shows this section in the section list and makes it jump straight to this tab.
                findViewById(R.id.update_asset_records_section).setVisibility(
                    View.VISIBLE);
                findViewById(R.id.update_asset_records_section)
                    .setOnClickListener(new WizardTabClickListener(this, tabIndex));

            } else if (TextUtils.equals(subAction.getName(), "assetRelation")) {
                args.clear();

                // add related assets fragment and adjust image view
                // the relate asset action only passes an asset when a single one is selected
                AssetItemObject selectedAsset = null;
                if (assetItems.size() == 1) {
                    selectedAsset = assetItems.get(0);
                }
                // The relate-assets tab receives the support group, ticket type, the single
                // selected asset (null when several are selected), the relations map, the context
                // id and the customer company as JSON.
                args.putInt("extraAction", 1);
                IntentDataHelper.put(args, this.supportGroup, "extraSupportGroup");
                args.putString("extraType", ticketType.getRaw());
                args.putSerializable("extraAsset", selectedAsset);
                args.putSerializable("extraData", (Serializable)this.relationsData);
                args.putString("extraId", contextId);
                // Serialized with Gson here; onCreate reads the same key back with Gson.
                args.putString("extraCustomerCompany", new Gson().toJson(customerCompany));
                tabs.add(
                    new FragmentTabInfo(RootFragment.class, getString(R.string.relate_assets), args));

                findViewById(R.id.relate_assets_section).setVisibility(View.VISIBLE);
                // Copied into a final local so the lambda keeps this tab's index, not the
                // counter's later value.
                final int pageIndex = tabIndex;
                findViewById(R.id.relate_assets_section).setOnClickListener(v -> {
                    overviewVisible = true;
                    AssetActionsWizardActivity.this.invalidateOptionsMenu();
                    showPager();
                    pager.setCurrentItem(pageIndex);
                });
            } else if (TextUtils.equals(subAction.getName(), "peopleRelation")) {
                args.clear();
                // add related people fragment and adjust image view
                IntentDataHelper.put(args, supportGroup, "filter.utils.extra.supportgroup");
                args.putInt("extraAction", 1);

                tabs.add(new FragmentTabInfo(AddPeopleFragment.class,
                    getString(R.string.relate_people), args));

                findViewById(R.id.relate_people_section).setVisibility(View.VISIBLE);
                final int pageIndex = tabIndex;
                findViewById(R.id.relate_people_section).setOnClickListener(v -> {
                    overviewVisible = true;
                    AssetActionsWizardActivity.this.invalidateOptionsMenu();
                    showPager();
                    pager.setCurrentItem(pageIndex);
                });
            }

            // Counts every sub-action, matched or not, and gives each section its click target.
            tabIndex++;
        }

        progressBar = (WizardProgressBar) findViewById(R.id.progress_bar);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.green_progressbar));
        if (action != null) {
            Action[] children = action.getSubAction();

            //no children
            if (children == null || children.length == 0) {
                if (SmartItUtils.loggingEnabled) SmartItUtils.logger.info("AssetActionsWizardActi,  No sub actions present . is this valid asset action  ?");
            } else if (children.length == 1) {
                progressBar.setVisibility(View.GONE);
            } else if (children.length > 1) {
                // Pre-calculate the positions in the slider
                progressStep = 100 / (children.length - 1);
                // Icons are spread evenly across 0 to 100 by integer division. Three steps give
                // progressStep 50 and positions 0, 50, 100; four steps give 33 and positions 0,
                // 33, 66, 99.
                int pos = 0;
                int progress;
                for (Action step : children) {
                    progress = pos * progressStep;
                    // Right-to-left layouts mirror each position, so three steps sit at 100, 50,
                    // 0.
                    if (isRtl) {
                        progress = 100 - progress;
                    }
                    if (TextUtils.equals(step.getName(), "assetUpdate")) {
                        progressBar.addEntry(new WizardProgressBar.IconEntry(progress,
                            WizardProgressBar.IconType.CONFIGITEMS2,
                            getString(R.string.update_asset_records), true));
                    } else if (TextUtils.equals(step.getName(), "assetRelation")) {
                        progressBar.addEntry(new WizardProgressBar.IconEntry(progress,
                            WizardProgressBar.IconType.CILINK,
                            getString(R.string.relate_assets), true));
                    } else if (TextUtils.equals(step.getName(), "peopleRelation")) {
                        progressBar.addEntry(new WizardProgressBar.IconEntry(progress,
                            WizardProgressBar.IconType.PEOPLELINK,
                            getString(R.string.relate_people), true));
                    }
                    pos++;
                }
            }
        }

        pager = (ViewPager) findViewById(R.id.pager);
        // Keeps up to four pages on each side alive, so with at most three tabs every page stays
        // in memory while the user pages, and its input is still there when Save reads it.
        pager.setOffscreenPageLimit(4);
        pagerAdapter = new TabPagerAdapter(getFragmentManager(), tabs);
        pager.setAdapter(pagerAdapter);
        // In right-to-left layouts the wizard opens on the last page, which is the visually first
        // one.
        if (isRtl && pager.getAdapter() != null) {
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        } else {
            pager.setCurrentItem(0);
        }
        if (tabs.size() > 1) {
            // Only runs with more than one tab, which needs at least two sub-actions, so the
            // progress bar has been given entries.
            pageTitle.setText(progressBar.getEntry(0).label);
        }
        pager.addOnPageChangeListener(new AssetWizardPageListener(this));

        // With a single sub-action there is nothing to switch between, so both section controls
        // are hidden.
        if (subActions.length == 1) {
            findViewById(R.id.page_selector).setVisibility(View.GONE);
            findViewById(R.id.change_sections).setVisibility(View.GONE);
        } else {
            findViewById(R.id.page_selector).setVisibility(View.VISIBLE);
            findViewById(R.id.page_selector).setOnClickListener(new JumpToSectionClickListener(this));
        }
    }



    /**
     * Shows the ViewPager if not already shown
     */
    public final void showPager() {
        // Restores the wizard title and hides the section list. The page selector is shown only
        // when there is more than one sub-action.
        setTitle(action.getLabel());
        findViewById(R.id.change_sections).setVisibility(View.GONE);
        if (action.getSubAction() != null && action.getSubAction().length > 1) {
            findViewById(R.id.page_selector).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.page_selector).setVisibility(View.GONE);
        }
        findViewById(R.id.pager).setVisibility(View.VISIBLE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate the layout
        super.setContentView(R.layout.activity_asset_actions_wizard);

        setTitle(R.string.provider_action);

        // Allow the back button
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        setHomeUpIndicator();

        // Load the state from the Activity
        // The intent extras are kept across recreation, so they are read whenever present.
        if (savedInstanceState != null && getIntent().getExtras() == null) {
            action = (Action) savedInstanceState.getSerializable("ss_action");
        } else {
            final Bundle extras = getIntent().getExtras();
            String textValue;
            if (extras != null) {
                action = (Action) extras.getSerializable("extraAction");
                assetItems = (List<AssetItemObject>) extras.getSerializable("extraAssetList");
                // The support group arrives as a Parcelable, unlike the other extras, which are
                // Serializable.
                supportGroup = (Person) extras.getParcelable("filter.utils.extra.supportgroup");
                relationsData = (Map<String, ArrayList<AssetRelation>>) extras
                    .getSerializable("extraData");
                contextId = extras.getString("extraId");
                textValue = extras.getString("extraCustomerCompany");
                if (textValue != null) {
                    customerCompany = SerializationUtils.GSON.fromJson(textValue, Company.class);
                }
            }
        }

        pageTitle = (TextView) findViewById(R.id.page_title);

        // Configuration.getLayoutDirection returns View.LAYOUT_DIRECTION_RTL, which is 1, for
        // right-to-left locales.
        int direction = getResources().getConfiguration().getLayoutDirection();
        if (direction == 1) {
            isRtl = true;
        }

        // Initialize bulk action model
        launchAction.setSourceType(TicketType.ASSET);
        // Needs a non-null action and asset list at this point, because both are read without
        // checks.
        launchAction.getAction().setActionType(action.getActionType());
        launchAction.getAction().setResource(action.getResource());
        launchAction.getAction().setActionId(action.getId());
        // Only a reduced copy of each asset is sent with the bulk action
        ArrayList<AssetItemObject> tmpAssetItems = new ArrayList<AssetItemObject>();
        // Each copy keeps only the instance id, reconciliation id, description and class id of the
        // asset.
        for (AssetItemObject assetItemObject : assetItems) {
            AssetItemObject assetObj = new AssetItemObject();
            assetObj.setInstanceId(assetItemObject.getInstanceId());
            assetObj.setReconciliationId(assetItemObject.getReconciliationId());
            assetObj.setDesc(assetItemObject.getDesc());
            assetObj.setClassId(assetItemObject.getClassId());
            tmpAssetItems.add(assetObj);
        }
        launchAction.setSourceList(tmpAssetItems.toArray(new AssetItemObject[]{}));

        // Every section starts hidden; setupWizard reveals one for each matching sub-action.
        findViewById(R.id.update_asset_records_section).setVisibility(View.GONE);
        findViewById(R.id.relate_assets_section).setVisibility(View.GONE);
        findViewById(R.id.relate_people_section).setVisibility(View.GONE);
        findViewById(R.id.page_selector).setVisibility(View.GONE);
        findViewById(R.id.change_sections).setVisibility(View.GONE);

        // Binding completes asynchronously through onServiceBound, which starts loading the data.
        dataManager = new DataServiceConnection(this, this);
        dataManager.bind();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the save/cancel menu whose items are handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.view_save, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending bulk action before unbinding, so its listener is not called after the
        // activity is gone.
        if (dataManager != null && dataManager.isBound()) {
            dataManager.getProvider().unsubscribe(bulkActionRequest);
            dataManager.unbind();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                if (SmartItUtils.loggingEnabled) SmartItUtils.logger.info("AssetActionsWizardActi,  Save");
                // The page the user is on now, read from the pager rather than from the
                // currentPage field.
                int currentPage = pager.getCurrentItem();
                if (saving) {
                    MessageToaster.showLongToastRes(R.string.please_wait);
                }
                // Triggers save operations
                Fragment tf = pagerAdapter.getCachedFragment(currentPage);
                // Related assets check
                if (tf instanceof RootFragment) {
                    // The relate-assets tab hosts two stages, tagged "stage1" (choosing assets)
                    // and "stage2" (choosing a relationship), inside root_frame.
                    Fragment stage1 = getFragmentManager().findFragmentByTag("stage1");
                    Fragment stage2 = getFragmentManager().findFragmentByTag("stage2");
                    // The first Save on stage 1 with linked items opens stage 2 and returns,
                    // without moving to the next page. With no linked items the wizard simply
                    // advances.
                    if (stage1 != null && stage2 == null) {
                        AddRelatedAssetsFragment raf = (AddRelatedAssetsFragment) stage1;
                        if (raf.hasLinkedItems()) {
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            stage2 = new AssetRelationsCreateFragment();
                            Bundle details = raf.buildResultBundle();
                            // Stage 2 is told how many assets the wizard is acting on.
                            details.putInt("selection_count",
                                assetItems.size());
                            stage2.setArguments(details);
                            ft.replace(R.id.root_frame, stage2, "stage2");
                            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            // Added to the back stack so that back returns from stage 2 to stage
                            // 1.
                            ft.addToBackStack(null);
                            ft.commit();
                            return true;
                        }
                    } else if (stage2 != null) {
                        AssetRelationsCreateFragment arcf = (AssetRelationsCreateFragment) stage2;
                        ArrayList<AssetRelation> relations = arcf.buildRelations();
                        // Relations are stored only when a relationship type is chosen and the
                        // list is non-empty. Otherwise assetRelation stays unset, and the final
                        // check reports missing fields.
                        if (arcf.hasSelectedRelationshipType()) {
                            if (relations != null && !relations.isEmpty()) {
                                launchAction.getAction()
                                    .setAssetRelation(relations.toArray(new AssetRelation[]{}));
                                launchAction.getAction().getParameters()
                                    .setDirection(arcf.hasParentSelection());
                            }
                        }
                    }
                } else if (tf instanceof AddPeopleFragment) {
                    AddPeopleFragment paf = (AddPeopleFragment) tf;
                    // People relations are stored only when the people page has a selection.
                    if (paf.hasSelection()) {
                        launchAction.getAction().setPeopleRelation(paf.buildRelations());
                    }
                } else if (tf instanceof EditAssetProfileFragment) {
                    EditAssetProfileFragment assetProfileFragment = (EditAssetProfileFragment) tf;
                    // The asset update is stored only when the wizard fields validate.
                    if (assetProfileFragment.validateWizardFields()) {
                        launchAction.getAction().setAssetUpdate(assetProfileFragment.buildAssetRequest());
                    }
                }

                // Only the last tab submits; earlier tabs just advance one page after storing
                // their data.
                if (currentPage == pagerAdapter.tabs.size() - 1) {
                    final BulkAction.ActionParameters parameters = launchAction.getAction().getParameters();
                    // With no parameters object the switch ends here: nothing is sent and no page
                    // change happens.
                    if (parameters == null) {
                        break;
                    }
                    final Action[] subActions = action.getSubAction();
                    boolean valid = true;
                    String actionName;
                    // Each sub-action requires its own parameter. For example, with "assetUpdate"
                    // and "peopleRelation" both assetUpdate and peopleRelation must be non-null,
                    // and the first missing one stops the loop.
                    for (Action subAction : subActions) {
                        actionName = subAction.getName();
                        if (TextUtils.equals(actionName, "assetUpdate")) {
                            if (parameters.getAssetUpdate() == null) {
                                valid = false;
                                break;
                            }
                        } else if (TextUtils.equals(actionName, "assetRelation")) {
                            if (parameters.getAssetRelation() == null) {
                                valid = false;
                                break;
                            }
                        } else if (TextUtils.equals(actionName, "peopleRelation")) {
                            if (parameters.getPeopleRelation() == null) {
                                valid = false;
                                break;
                            }
                        }
                    }

                    if (valid) {
                        saving = true;
                        if (progressDialog == null || !progressDialog.isShowing()) {
                            progressDialog =
                                ProgressDialog.show(this, "",
                                    getString(R.string.please_wait));
                        }
                        // The request is kept in bulkActionRequest so onDestroy can unsubscribe
                        // it. The result goes to AssetWizardResultListener.
                        bulkActionRequest = dataManager.getProvider()
                            .executeBulkAction(launchAction)
                            .executeAsync(new AssetWizardResultListener(this));
                    } else {
                        // Display error, these fields are required
                        MessageToaster.showError(this,
                            getString(R.string.missing_required_fields));
                    }
                } else {
                    pager.setCurrentItem(currentPage + 1);
                }
                break;
            case R.id.action_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case android.R.id.home:
                // While overviewVisible is false, home returns to the pager instead of closing the
                // wizard.
                if (!overviewVisible) {
                    showPager();
                    overviewVisible = true;
                    AssetActionsWizardActivity.this.invalidateOptionsMenu();
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public void onSaveFilters() {
        // The three filter callbacks forward only to a RootFragment on the page at currentPage. On
        // any other page they do nothing.
        Fragment tf = pagerAdapter.getCachedFragment(currentPage);
        if (tf instanceof RootFragment) {
            ((RootFragment) tf).onSaveFilters();
        }
    }

    @Override
    public void onFilterApplied(FilterModel model) {
        Fragment tf = pagerAdapter.getCachedFragment(currentPage);
        if (tf instanceof RootFragment) {
            ((RootFragment) tf).onFilterApplied(model);
        }
    }

    @Override
    public void onClearFilters() {
        Fragment tf = pagerAdapter.getCachedFragment(currentPage);
        if (tf instanceof RootFragment) {
            ((RootFragment) tf).onClearFilters();
        }
    }

    /**
     * Runs once the data service is bound. Without a support group it first asks for the group of
     * the logged-in user through AssetWizardPersonListener. With one, it loads the asset relations
     * straight away.
     */
    @Override
    public void onServiceBound() {
        // Load support option list based on data associated with instance provided
        if (supportGroup == null) {
            if (dataManager.isBound()) {
                // Any dialog already showing is dismissed before the new one is shown, so only one
                // stays on screen.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = ProgressDialog.show(this, "",
                    getString(R.string.please_wait));
                // Cancels an earlier support-group request so only the newest answer is delivered.
                dataManager.getProvider().unsubscribe(supportGroupRequest);
                supportGroupRequest = dataManager.getProvider()
                    .supportGroupPerson(new AssetWizardPersonListener(this),
                        MyITSMApplication.settings.getLoginId());
            } else {
                dataManager.bind();
            }

        } else {
            loadAssetRelations();
        }
    }

    @Override
    public void setIconMarked(WizardProgressBar.IconType iconType, boolean value) {
        progressBar.setIconMarked(iconType, value);
    }

    /**
     * Static accessors give code outside the class access to the wizard's views and state.
     * setShowMenu and setOverviewVisible both write the same overviewVisible field.
     */
    public static TextView getPageTitle(AssetActionsWizardActivity activity) { return activity.pageTitle; }
    public static ViewPager getPager(AssetActionsWizardActivity activity) { return activity.pager; }
    public static TabPagerAdapter getPagerAdapter(AssetActionsWizardActivity activity) { return activity.pagerAdapter; }
    public static WizardProgressBar getProgressBar(AssetActionsWizardActivity activity) { return activity.progressBar; }
    public static ProgressDialog getProgressDialog(AssetActionsWizardActivity activity) { return activity.progressDialog; }
    public static void refreshPager(AssetActionsWizardActivity activity) { activity.showPager(); }
    public static void reloadRelations(AssetActionsWizardActivity activity) { activity.loadAssetRelations(); }
    public static void setOverviewVisible(AssetActionsWizardActivity activity, boolean value) { activity.overviewVisible = value; }
    public static void setRelationsData(AssetActionsWizardActivity activity, Map<String, ArrayList<AssetRelation>> value) { activity.relationsData = value; }
    public static void setShowMenu(AssetActionsWizardActivity activity, boolean value) { activity.overviewVisible = value; }
    public static void setupSections(AssetActionsWizardActivity activity) { activity.setupWizard(); }

    /**
     * Marks the section of the page on screen as selected in the section list, so the list opens
     * on where the user is.
     */
    public static void prepareSectionList(AssetActionsWizardActivity activity) {
        // The title of the current page is matched against each section label to mark that section
        // as selected. Before the adapter exists, current is null and no section is marked.
        CharSequence current = activity.pagerAdapter != null ? activity.pagerAdapter.getPageTitle(activity.currentPage) : null;
        activity.findViewById(R.id.update_asset_records_section).setSelected(activity.getString(R.string.update_asset_records).equals(current));
        activity.findViewById(R.id.relate_assets_section).setSelected(activity.getString(R.string.relate_assets).equals(current));
        activity.findViewById(R.id.relate_people_section).setSelected(activity.getString(R.string.relate_people).equals(current));
    }
}
