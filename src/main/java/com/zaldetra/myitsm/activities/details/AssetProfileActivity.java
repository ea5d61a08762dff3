/*
 * Shows one asset's profile in a tabbed pager and builds its options menu from the loaded asset,
 * its permissions and its inventory status. onCreate reads the asset id, class id and type from
 * the intent extras and binds a data service connection. The asset is held in assetItem and a set
 * of configurable actions in actionsMap; invalidateOptionsMenu rebuilds the menu as each arrives.
 * Menu items start editors, status and inventory screens, a related-asset swap screen or an
 * actions wizard for a result. onActivityResult pushes the returned asset into the profile
 * fragment or reports the outcome, and onDestroy releases the pending requests and unbinds the
 * service.
 */
package com.zaldetra.myitsm.activities.details;

import androidx.core.view.MenuItemCompat;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.widget.ShareActionProvider;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.AddRelatedAssetsActivity;
import com.zaldetra.myitsm.activities.AssetActionsWizardActivity;
import com.zaldetra.myitsm.activities.AssetInventoryActivity;
import com.zaldetra.myitsm.activities.DrawerActivity;
import com.zaldetra.myitsm.activities.edit.AssetProfileEditStatusActivity;
import com.zaldetra.myitsm.activities.edit.EditAssetProfileActivity;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.components.view.SlidingTabLayout;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.Action;
import com.zaldetra.myitsm.data.model.AssetStatus;
import com.zaldetra.myitsm.data.model.GetActionsResponse;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.local.SectionItem;
import com.zaldetra.myitsm.data.model.request.AssetRequest;
import com.zaldetra.myitsm.data.model.request.AssetType;
import com.zaldetra.myitsm.data.model.request.filter.FilterModel;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.AdditionalStatusInfo;
import com.zaldetra.myitsm.data.model.response.AssetDetailResponse;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.dialogs.filter.FilterDialog;
import com.zaldetra.myitsm.fragments.ActivityFragment;
import com.zaldetra.myitsm.fragments.LocationMapFragment;
import com.zaldetra.myitsm.fragments.ResourcesFragment;
import com.zaldetra.myitsm.fragments.details.AssetProfileFragment;
import com.zaldetra.myitsm.util.ConfigurableActionsMap;
import com.google.gson.Gson;

import app.ticket.listeners.AssetProfileLoadListener;
import app.ticket.listeners.AssetProgressCallback;
import app.ticket.listeners.AssetActionsListener;
import app.ticket.listeners.AssetFollowCallback;
import app.adapters.ProfilePagerAdapter;
import app.SessionState;
import app.util2.DataServiceConnection;
import app.util2.FollowTicketResultListener;
import app.util2.UnfollowTicketResultListener;
import app.util2.TicketFollowManager;
import app.util2.MessageToaster;
import app.util2.ViewStyler;
import app.util2.MetadataRepository;
import app.util2.FragmentTabInfo;
import app.text.UiHelpers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AssetProfileActivity extends DrawerActivity
        implements AssetProfileFragment.AssetProfileListener, FilterDialog.FilterCallback, ResourcesFragment.ResourcesParent {
    /**
     * Assigned in onAttachFragment when the pager attaches the timeline tab; null until then, and
     * the filter callbacks below use it without a check.
     */
    public ActivityFragment activityFragment;
    /**
     * Assigned in onAttachFragment; used when the location permission (request code 234) is
     * granted.
     */
    public LocationMapFragment locationFragment;

    /**
     * Created by initTabs; getProfileFragment falls back to its cached fragments when there is no
     * left pane.
     */
    public ProfilePagerAdapter pagerAdapter;

    public String extraId;
    public String extraType;
    public String classId;
    public AssetType assetType;
    public AssetItemObject assetItem;

    public TicketMetadata ticketMetadata;
    public ShareActionProvider shareProvider;
    public ProgressShowToggle progressToggle;
    public DataServiceConnection dataService;
    public TicketFollowManager followManager;

    /**
     * Pending fetch of configurable actions started from onCreateOptionsMenu while actionsMap is
     * null; released in onDestroy.
     */
    public InProgress<GetActionsResponse[]> actionsRequest;
    /**
     * Request returned by the last non-launch configurable action; released in onDestroy.
     */
    public InProgress<?> actionRequest;
    /**
     * Restored from the saved instance state so a recreated activity can add the actions to the
     * menu without fetching them again.
     */
    public ConfigurableActionsMap actionsMap;
    /**
     * Latest asset-details request; reloadDetails releases the previous one before starting a new
     * one so only one is in flight.
     */
    public InProgress<AssetDetailResponse[]> detailsRequest;
    public DataListener<AssetDetailResponse[]> detailsListener = new AssetProfileLoadListener(this);

    /**
     * Static accessors and setters take the activity as an argument so code holding only a
     * reference can read or replace its progress toggle, asset and actions map.
     */
    public static ProgressShowToggle getProgressToggle(AssetProfileActivity activity) {
        return activity.progressToggle;
    }

    public static AssetItemObject getAssetItem(AssetProfileActivity activity) {
        return activity.assetItem;
    }

    public static void setupTabs(AssetProfileActivity activity) {
        activity.initTabs();
    }

    /**
     * Does nothing when the connection is null. The detail request is keyed by the intent's
     * extraId and classId, and its results go to detailsListener.
     */
    public static void reloadDetails(AssetProfileActivity activity) {
        DataServiceConnection dataService = activity.dataService;
        if (dataService != null) {
            dataService.getProvider().unsubscribe(activity.detailsRequest);
            activity.detailsRequest = activity.dataService.getProvider()
                    .assetDetails(activity.detailsListener, new AssetRequest(activity.extraId, activity.classId));
        }
    }

    public static ProgressShowToggle setProgressToggle(AssetProfileActivity activity, ProgressShowToggle toggle) {
        activity.progressToggle = toggle;
        return toggle;
    }

    public static AssetItemObject setAssetItem(AssetProfileActivity activity, AssetItemObject asset) {
        activity.assetItem = asset;
        return asset;
    }

    public static ConfigurableActionsMap setActionsMap(AssetProfileActivity activity, ConfigurableActionsMap map) {
        activity.actionsMap = map;
        return map;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must use the same key as onSaveInstanceState, or the saved actions map is lost and
        // fetched again.
        if (savedInstanceState != null) {
            actionsMap = (ConfigurableActionsMap) savedInstanceState.getSerializable("configurable action map");
        }
        setContentView(R.layout.activity_asset_profile);
        initDrawerViews(R.id.drawer_layout_details);
        getActionBarCompat().setDisplayShowTitleEnabled(true);
        getActionBarCompat().setTitle(R.string.asset_profile);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extraId = extras.getString("extraId");
            classId = extras.getString("classId");
            extraType = extras.getString("extraType");
            // Both messages are one-shot: each is removed from the intent once shown, so a
            // recreated activity does not show it a second time.
            String savedMsg = extras.getString("extraCustomMessage");
            String reconMsg = extras.getString("needsReconciliation");

            if (!TextUtils.isEmpty(savedMsg)) {
                MessageToaster.showSuccess(this, savedMsg);
                // removed from the intent so it is not shown again when the activity is recreated
                getIntent().removeExtra("extraCustomMessage");
            }
            // The reconciliation notice is shown in a dialog with a single OK button rather than a
            // toast.
            if (!TextUtils.isEmpty(reconMsg)) {
                getIntent().removeExtra("needsReconciliation");
                new AlertDialog.Builder(this)
                        .setView(SmartItUtils.createSectionLabelText(this, reconMsg))
                        .setPositiveButton(getString(R.string.ok), null)
                        .show();
            }
        }

        // Menu building reads the asset types from this metadata, so the activity finishes when no
        // asset metadata is available.
        ticketMetadata = MetadataRepository.getTicketMetadataByType("asset");
        if (ticketMetadata == null) {
            finish();
        }

        // The follow manager shares this connection, and every data request in the activity goes
        // through it once bound.
        dataService = new DataServiceConnection(this, new AssetProgressCallback(this));
        followManager = new TicketFollowManager(dataService);
        dataService.bind();
    }

    /**
     * In a two-pane layout the profile fragment sits in the left container; otherwise it is taken
     * from the pager cache. With right-to-left layout and two or more tabs the record tab is
     * cached at index 1, so it is read from there; with one tab, or left-to-right, index 0 is
     * used.
     */
    public final AssetProfileFragment getProfileFragment() {
        AssetProfileFragment profileFragment = (AssetProfileFragment) getFragmentManager().findFragmentById(R.id.left);
        if (profileFragment != null) {
            return profileFragment;
        }
        return (AssetProfileFragment) pagerAdapter.getCachedFragment(ViewStyler.isRtl() && pagerAdapter.getCount() > 1 ? 1 : 0);
    }

    /**
     * Chooses the tabs from the layout and timeline read permission. Two-pane with timeline gives
     * only the activity tab; single-pane with timeline gives record then activity; without
     * timeline, in either layout, only the record tab. A null assetItem counts as no timeline.
     */
    public final void initTabs() {
        FragmentTabInfo recordTab = new FragmentTabInfo(AssetProfileFragment.class, getString(R.string.record));
        FragmentTabInfo activityTab = new FragmentTabInfo(ActivityFragment.class, getString(R.string.activity));
        new ArrayList<>();
        // the record is already shown in the left pane on two-pane layouts
        boolean hasLeftPane = findViewById(R.id.left) != null;
        boolean hasTimeline = assetItem != null
                && AccessMapping.hasReadPermission(assetItem.getAccessMappings(), AccessMappingId.TIMELINE);
        List<FragmentTabInfo> tabs;
        if (hasLeftPane && hasTimeline) {
            tabs = Arrays.asList(activityTab);
        } else if (hasTimeline) {
            tabs = Arrays.asList(recordTab, activityTab);
        } else {
            tabs = Arrays.asList(recordTab);
        }
        // A new adapter replaces any earlier one, so calling this again rebuilds the tabs, for
        // example after the asset loads.
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new ProfilePagerAdapter(getFragmentManager(), tabs);
        pager.setAdapter(pagerAdapter);
        ((SlidingTabLayout) findViewById(R.id.sliding_tabs)).setViewPager(pager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled child leaves the screen unchanged.
        if (resultCode == RESULT_OK) {
            // Codes 100 (edit) and 198 (status or inventory change) are started by this activity's
            // menu, and 199 is handled the same way: the child returns the updated asset in
            // extraParams.
            if (requestCode == 100 || requestCode == 198 || requestCode == 199) {
                AssetItemObject asset = (AssetItemObject) data.getSerializableExtra("extraParams");
                // The returned asset carries no follow state of its own, so it is copied from the
                // current asset to keep the follow icon correct.
                if (asset != null && assetItem != null) {
                    asset.setFollowing(assetItem.isFollowing());
                }
                String savedMsg = data.getStringExtra("extraCustomMessage");
                boolean reload = false;
                // A saved message is toasted only when the asset does not need reconciliation.
                // Otherwise the extraMessage flag decides whether the profile fragment shows its
                // save result. Example: message "Saved", needsReconciliation false gives a toast
                // and reload stays false.
                if (!TextUtils.isEmpty(savedMsg) && asset != null && !asset.getNeedsReconciliation()) {
                    MessageToaster.showSuccess(this, savedMsg);
                } else {
                    reload = data.getBooleanExtra("extraMessage", false);
                }
                applyAsset(asset, reload);
                // Tells the screen that started this one that something changed.
                setResult(RESULT_OK);
            } else if (requestCode == 200) {
                AssetItemObject asset = (AssetItemObject) data.getSerializableExtra("extraParams");
                String customMessage = data.getStringExtra("extraCustomMessage");
                String reconciliationMessage = asset.getNeedsReconciliation()
                        ? getResources().getString(R.string.single_asset_action_success_recon, asset.getName())
                        : null;
                Bundle extras = new Bundle();
                extras.putString("extraId", asset.getReconciliationId());
                extras.putString("classId", asset.getClassId());
                extras.putString("extraType", "asset");
                extras.putBoolean("extraMessage", true);
                extras.putString("extraCustomMessage", customMessage);
                extras.putString("needsReconciliation", reconciliationMessage);
                startActivityForResult(new Intent(this, AssetProfileActivity.class).putExtras(extras), 1002);
            } else if (requestCode == 1111) {
                HashMap<?, StatusInfoResponse[]> statusInfoResponses =
                        (HashMap<?, StatusInfoResponse[]>) data.getSerializableExtra("extraData");
                boolean actionWasSuccessful = true;
                boolean needsReconciliation = false;
                if (statusInfoResponses != null) {
                    // Entries numbered 0 are judged by their nested messages: any non-success
                    // nested message marks failure and leaves all loops through the label. Other
                    // entries must themselves be SUCCESS; a non-success one marks failure and
                    // leaves only the inner loop. A successful entry whose additional info says
                    // reconciliation is needed sets needsReconciliation.
                    outer_loop : for (StatusInfoResponse[] statusInfoResponseArray : statusInfoResponses.values()) {
                            for (StatusInfoResponse statusInfoResponse : statusInfoResponseArray) {
                            if (statusInfoResponse.getNumber() == 0) {
                                AdditionalStatusInfo additionalStatusInfo = statusInfoResponse.getAdditionalInfo();
                                if (additionalStatusInfo != null) {
                                    for (StatusInfoResponse subStatusInfoResponse : additionalStatusInfo.getListOfMessages()) {
                                        if (!StatusInfoResponse.Type.SUCCESS.equals(subStatusInfoResponse.getType())) {
                                            actionWasSuccessful = false;
                                            break outer_loop;
                                        }
                                    }
                                }
                            } else {
                                if (!StatusInfoResponse.Type.SUCCESS.equals(statusInfoResponse.getType())) {
                                    actionWasSuccessful = false;
                                    break;
                                }
                                if (StatusInfoResponse.Type.SUCCESS.equals(statusInfoResponse.getType())) {
                                    AdditionalStatusInfo additionalStatusInfo = statusInfoResponse.getAdditionalInfo();
                                    if (additionalStatusInfo != null && additionalStatusInfo.isNeedsReconciliation()) {
                                        needsReconciliation = true;
                                    }
                                }
                            }
                        }
                    }
                }
                // Example: one array with a number-0 entry whose nested messages are all SUCCESS,
                // and a SUCCESS entry flagged for reconciliation, gives a warning toast. Without
                // the flag it gives a success toast naming the asset and refreshes the profile
                // fragment with a null asset.
                if (actionWasSuccessful) {
                    if (needsReconciliation) {
                        MessageToaster.showWarning(this, getString(R.string.single_asset_action_success_recon));
                    } else {
                        MessageToaster.showSuccess(this, getString(R.string.single_asset_action_success, assetItem.getName()));
                        applyAsset(null, needsReconciliation);
                    }
                } else {
                    MessageToaster.showError(this, getString(R.string.single_asset_action_failure, assetItem.getName()));
                }
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment.getClass() == ActivityFragment.class) {
            fragment.setRetainInstance(true);
            activityFragment = (ActivityFragment) fragment;
        } else if (fragment.getClass() == AssetProfileFragment.class) {
            fragment.setRetainInstance(true);
        }else if (fragment.getClass() == LocationMapFragment.class) {
            locationFragment = (LocationMapFragment) fragment;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is built only once the asset is loaded; onDataRefreshed calls
        // invalidateOptionsMenu, which runs this method again.
        if (assetItem == null) {
            return true; // show nothing while asset is not loaded
        }
        getMenuInflater().inflate(R.menu.asset_profile, menu);

        if (assetItem != null) {
            SmartItUtils.setFollowIcon(menu.findItem(R.id.asset_follow_mi), assetItem.isFollowing());
        }

        // The overflow submenu starts with every item and entries are removed by permission and
        // status.
        final SubMenu more = menu.findItem(R.id.action_show_more_asset).getSubMenu();
        if (!ViewStyler.hasDetailsWritePermission(assetItem)) {
            more.removeItem(R.id.menuEdit);
        }
        if (!ViewStyler.hasStatusWritePermission(assetItem)) {
            more.removeItem(R.id.changeStatus);
        }
        if (!ViewStyler.hasDetailsWritePermission(assetItem)) {
            more.removeItem(R.id.menuSwap);
        }

        // An asset whose status is in inventory cannot be swapped, even with details write
        // permission.
        if (assetItem != null && assetItem.getStatus() != null && assetItem.getStatus().getValue() != null &&
                assetItem.getStatus().getValue().equalsIgnoreCase(AssetStatus.IN_INVENTORY.getRaw())) {
            more.removeItem(R.id.menuSwap);
        }

        boolean hasPutIntoInventory = false;
        // For an asset not in inventory, its type is looked up in the metadata asset types, then
        // its class id among that type's subtypes. Put-into-inventory is offered only when that
        // subtype allows it and details write permission is held.
        if (assetItem != null && (assetItem.getStatus() == null || assetItem.getStatus().getValue() == null ||
                !assetItem.getStatus().getValue().equalsIgnoreCase(AssetStatus.IN_INVENTORY.getRaw()))) {
            TicketMetadataItem subType = MetadataRepository.findItemByName(
                    MetadataRepository.findItemByName(ticketMetadata.getAssetTypes(), assetItem.getType()).getSubType(),
                    assetItem.getClassId());
            if (subType != null) {
                hasPutIntoInventory = subType.getIsPutIntoInventory();
            }
        }

        if (!(hasPutIntoInventory && ViewStyler.hasDetailsWritePermission(assetItem))) {
            more.removeItem(R.id.putIntoInventory);
        }

        // Take-out-of-inventory is the inverse: offered only when the status is in inventory and
        // details write permission is held. Example: status in inventory with write access keeps
        // take-out and removes put-into and swap.
        boolean takeOutOfInventory = false;
        if (assetItem != null && (assetItem.getStatus() != null && assetItem.getStatus().getValue() != null &&
                assetItem.getStatus().getValue().equalsIgnoreCase(AssetStatus.IN_INVENTORY.getRaw()))) {
            takeOutOfInventory = true;
        }

        if (!(takeOutOfInventory && ViewStyler.hasDetailsWritePermission(assetItem))) {
            more.removeItem(R.id.takeOutOfInventory);
        }

        MenuItem shareItem = more.findItem(R.id.menuShare);
        if (shareItem != null) {
            shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
        }

        // asset actions
        if (assetItem != null) {
            // First pass fetches the configurable actions asynchronously; later passes, once
            // actionsMap is set, add the actions filtered by the asset's type and subtype.
            if (actionsMap == null) {
                actionsRequest = dataService.getProvider().getConfigurableActions(TicketType.ASSET).executeAsync(new AssetActionsListener(this));
            } else {
                actionsMap.addFilteredToMenu(more, assetItem.getAssetType(), assetItem.getSubType());
            }

        }

        // An empty overflow is removed so no blank menu button appears.
        if (more.size() == 0) {
            menu.removeItem(R.id.action_show_more_asset);
        }

        // Without a reconciliation id the asset cannot be followed and the overflow is dropped
        // too.
        if (assetItem == null || assetItem.getReconciliationId() == null) {
            menu.removeItem(R.id.asset_follow_mi);
            menu.removeItem(R.id.action_show_more_asset);
        }

        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Requests are released only while the service is bound, since they go through its
        // provider.
        if (dataService.isBound()) {
            dataService.getProvider().unsubscribe(actionRequest);
            followManager.cancelSubscription();

            dataService.getProvider().unsubscribe(actionsRequest);
            dataService.unbind();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuEdit:
                Intent intent = new Intent(this, EditAssetProfileActivity.class);
                // The edit bundle is built from the asset held by the profile fragment, not from
                // assetItem; the result comes back with code 100.
                intent.putExtras(EditAssetProfileActivity.createEditBundle(
                        getProfileFragment().getAsset(), assetType, classId, false));
                startActivityForResult(intent, 100);
                return true;
            case R.id.changeStatus:
                UiHelpers.startActivityWithExtras(this, AssetProfileEditStatusActivity.class,
                        AssetProfileEditStatusActivity.createArguments(assetItem, assetType, true, false), 198);
                return true;
            // Put-into-inventory opens the inventory screen and take-out-of-inventory opens the
            // status screen, both with the last createArguments flag set to true, and both return
            // with code 198.
            case R.id.putIntoInventory:
                UiHelpers.startActivityWithExtras(this, AssetInventoryActivity.class,
                        AssetProfileEditStatusActivity.createArguments(assetItem, assetType, true, true), 198);
                return true;
            case R.id.takeOutOfInventory:
                UiHelpers.startActivityWithExtras(this, AssetProfileEditStatusActivity.class,
                        AssetProfileEditStatusActivity.createArguments(assetItem, assetType, true, true), 198);
                return true;
            case R.id.menuSwap:
                // The swap screen gets the asset, the session's person under extraSupportGroup,
                // the profile fragment's counter when present and action code 2; its result is
                // handled under code 200.
                Intent swapIntent = new Intent(this, AddRelatedAssetsActivity.class);
                swapIntent.putExtra("extraType", TicketType.ASSET.getRaw())
                        .putExtra("extraId", extraId);
                swapIntent.putExtra("extraAsset", (Serializable) assetItem);
                IntentDataHelper.put(swapIntent, SessionState.getInstance().person, "extraSupportGroup");
                AssetProfileFragment profileFragment = getProfileFragment();
                if (profileFragment != null) {
                    swapIntent.putExtra("extra_rel_count", profileFragment.getCounter());
                }
                swapIntent.putExtra("extraAction", 2);
                startActivityForResult(swapIntent, 200);
                return true;
            case R.id.menuShare:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the type and id, for example "asset: 42". The intent is only
                // handed to the share provider; nothing is started here.
                sendIntent.putExtra(Intent.EXTRA_TEXT, extraType + ": " + extraId);
                sendIntent.setType("text/plain");
                if (shareProvider != null) {
                    shareProvider.setShareIntent(sendIntent);
                }
                return true;
            case R.id.asset_follow_mi:
                // The follow item is removed while the asset is missing, but this still guards
                // against a tap before loading completes.
                if (assetItem == null) {
                    MessageToaster.showPleaseWait();
                    return true;
                }
                AssetFollowCallback listener = new AssetFollowCallback(this);
                if (assetItem.isFollowing()) {
                    String userId = MyITSMApplication.settings.getLoginId();
                    String reconciliationId = assetItem.getReconciliationId();
                    // Any pending follow request is dropped before the new one is stored in
                    // followManager.subscription, so only the latest toggle reports back; the
                    // listeners get followManager so the outcome can reach the follow callback.
                    followManager.api.getProvider().unsubscribe(followManager.subscription);
                    followManager.subscription = followManager.api.getProvider().unFollowAsset(
                            userId, extraType, reconciliationId, new UnfollowTicketResultListener(followManager, listener));
                } else {
                    String userId = MyITSMApplication.settings.getLoginId();
                    String reconciliationId = assetItem.getReconciliationId();
                    followManager.api.getProvider().unsubscribe(followManager.subscription);
                    followManager.subscription = followManager.api.getProvider().followAsset(
                            userId, extraType, reconciliationId, new FollowTicketResultListener(followManager, listener));
                }
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default: {
                // Any other item id may be a configurable action added from actionsMap.
                if (actionsMap != null) {
                    Action action = actionsMap.getAction(item.getItemId());
                    if (action != null) {
                        // Launch actions open the wizard with the action, a one-element asset
                        // list, relations write access (default yes) and the customer company as
                        // JSON; the outcome returns under code 1111. Other action types run
                        // directly through the data service.
                        if (action.getActionType() == Action.Type.LAUNCH) {
                            Intent mlcIntent = new Intent();
                            Bundle extras = new Bundle();
                            extras.putSerializable("extraAction", action);
                            ArrayList<AssetItemObject> assetList = new ArrayList<>();
                            assetList.add(assetItem);
                            extras.putSerializable("extraAssetList", assetList);
                            mlcIntent.putExtra("extraId", extraId);
                            mlcIntent.putExtra("extraType", "asset");
                            mlcIntent.putExtra("writeAccess", AccessMapping.hasWritePermissionDefaultYes(assetItem.getAccessMappings(), AccessMappingId.RELATIONS));
                            if (assetItem != null && assetItem.getCompany() != null) {
                                mlcIntent.putExtra("extraCustomerCompany", new Gson().toJson(assetItem.getCompany()));
                            }
                            mlcIntent.putExtras(extras);
                            mlcIntent.setClass(this, AssetActionsWizardActivity.class);
                            startActivityForResult(mlcIntent, 1111);
                        } else {
                            actionRequest = action.execute(this, dataService, assetItem);
                        }
                        return true;
                    }
                }
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem rightDrawer = menu.findItem(R.id.toggle_right_drawer);
        // Hides the right drawer toggle until the asset is loaded.
        if (assetItem == null && rightDrawer != null) {
            rightDrawer.setVisible(false);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 234 is the location permission for the map fragment; other codes go to the profile
        // fragment and then to the superclass.
        if (requestCode != 234) {
        AssetProfileFragment profile = getProfileFragment();
        if (profile != null) {
            profile.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // If request is cancelled, the result arrays are empty.
            if (grantResults != null && grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationFragment.configureMap();
            } else {
                // Before Android M permissions are granted at install, so the rationale check
                // applies only on M and later; when it returns false after a denial the user is
                // told to enable location in settings.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Toast.makeText(this, getResources().getString(R.string.location_enable_permission), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("configurable action map", actionsMap);
        super.onSaveInstanceState(outState);
    }

    /* Listeners */

    @Override
    public void onDataRefreshed(Bundle output) {
        if (output != null) {
            assetItem = (AssetItemObject) output.getSerializable("extraParams");
            assetType = (AssetType) output.getSerializable("extraAssetType");
        }
        invalidateOptionsMenu();

        // Vendor access is always turned off. Add note follows timeline write permission (default
        // yes), the POI id is passed when present, and filter buttons are hidden when the asset
        // has no reconciliation id; without an asset the timeline is hidden.
        if (activityFragment != null) {
            activityFragment.setVendorAccess(false);
            if (assetItem != null) {
                activityFragment.setAddNoteVisible(AccessMapping.hasWritePermissionDefaultYes(assetItem.getAccessMappings(), AccessMappingId.TIMELINE));
                if (assetItem.getPoiInfo() != null && assetItem.getPoiInfo().getId() != null) {
                    activityFragment.setPoiId(assetItem.getPoiInfo().getId());
                }

                if (assetItem.getReconciliationId() == null) {
                    activityFragment.hideFilterButtons();
                }

            } else {
                activityFragment.hideTimeline();
            }
        }
    }

    /**
     * Passes the asset to the profile fragment if one exists; when showSuccess is true the
     * fragment also shows its save result. With no fragment nothing happens.
     */
    public void applyAsset(AssetItemObject asset, boolean showSuccess) {
        AssetProfileFragment profile = getProfileFragment();
        if (profile != null) {
            profile.showAsset(asset);
            if (showSuccess) {
                profile.showSaveResult();
            }
        }
    }

    /* Filter listener */

    @Override
    public void onFilterApplied(FilterModel filter) {
        // Filter callbacks forward to the timeline fragment; the remaining filter callbacks do
        // nothing on this screen.
        activityFragment.onFilterApplied(filter);
    }

    @Override
    public void onClearFilters() {
        activityFragment.onClearFilters();
    }

    @Override
    public void onRelationshipTypeSelected(RelationshipType relationshipType) {

    }

    @Override
    public void onItemSelected(SectionItem selectedItem) {

    }

    @Override
    public void onSaveFilters() {

    }

    /**
     * Further static shortcuts: load reloads details and updateAssetViews rebuilds the tabs.
     */
    public static AssetItemObject getAsset(AssetProfileActivity activity) { return activity.assetItem; }
    public static void loadAsset(AssetProfileActivity activity) { reloadDetails(activity); }
    public static void setAsset(AssetProfileActivity activity, AssetItemObject value) { activity.assetItem = value; }
    public static void updateAssetViews(AssetProfileActivity activity) { activity.initTabs(); }
}
