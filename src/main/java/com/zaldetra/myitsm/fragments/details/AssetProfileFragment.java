/*
 * Shows one asset's profile and lets the user replace its thumbnail. onActivityCreated reads the
 * asset id, class id and preview flag from the intent extras or the arguments, wires the views and
 * binds a DataServiceConnection. Once the service is bound, showAsset either fetches the details
 * (when no asset is held) or renders the held asset. Rendering fills the header, generic,
 * type-specific and custom panels, then the owner card, then requests relations. The separate
 * listener and delegate classes receive this fragment and reach its private state only through the
 * static accessors. The fragment is retained across configuration changes, and it also saves the
 * asset and edit mode in instance state.
 */
package com.zaldetra.myitsm.fragments.details;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.text.UiHelpers;
import app.callbacks.BrowserCallback;
import app.details.AssetDetailDataListener;
import app.details.AssetFinancialClickListener;
import app.details.AssetLifecycleDatesClickListener;
import app.details.AssetLinkedItemsClickListener;
import app.details.AssetOutagesClickListener;
import app.details.AssetOwnerDataListener;
import app.details.AssetPeopleClickListener;
import app.details.AssetProfileActionDelegate;
import app.details.AssetProfileClickDelegate;
import app.details.AssetProfileRelationsListener;
import app.details.AssetRelatedItemsClickListener;
import app.details.ContractClickListener;
import app.details.ThumbnailDataListener;
import app.ui.mention.spans.UserMentionSpan;
import app.util2.DataServiceConnection;
import app.util2.MessageToaster;
import app.util2.MetadataRepository;
import app.util2.TicketHelper;
import app.util2.TicketTextHelper;
import app.util2.ViewStyler;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.LabelValueViewActivity;
import com.zaldetra.myitsm.activities.details.AssetProfileActivity;
import com.zaldetra.myitsm.callbacks.LabelValueActionListener;
import com.zaldetra.myitsm.components.CollapsibleTextField;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.components.wrapper.CustomerCardLayout;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.EmailObject;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.TicketMetadataStatusReason;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.local.LabelValue;
import com.zaldetra.myitsm.data.model.request.AssetRequest;
import com.zaldetra.myitsm.data.model.request.AssetType;
import com.zaldetra.myitsm.data.model.request.PersonRequest;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.AssetDetailResponse;
import com.zaldetra.myitsm.data.model.response.AssetExtension;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.CustomPanelMetadata;
import com.zaldetra.myitsm.data.model.response.CustomViewMetaData;
import com.zaldetra.myitsm.data.model.response.Extension;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.data.model.response.Product;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.dialogs.FilePickerDialog;
import com.zaldetra.myitsm.dialogs.PhonePickerFragment;
import com.zaldetra.myitsm.fragments.BaseFragment;
import com.zaldetra.myitsm.fragments.LabelValueViewFragment;
import com.zaldetra.myitsm.util.CustomViewBuilder;
import com.squareup.picasso.Picasso;

import com.squareup.picasso.RequestCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Serves both as the detail screen and as the BrowserCallback target for the thumbnail picker. The
 * host activity must implement EditRequestListener, which onAttach enforces.
 */
public class AssetProfileFragment extends BaseFragment implements DataServiceConnection.BindingCallback, BrowserCallback {

    /**
     * Used as the prefix of the unsupported-type log message in populateAssetViews.
     */
    public static final String CLASS_NAME = "com.zaldetra.myitsm.fragments.details.AssetProfileFragment";

    /**
     * Created once in onActivityCreated and reused while the instance is retained. It is bound
     * there, or by later calls, and unbound in onDestroy.
     */
    private DataServiceConnection dataService;
    /**
     * The host activity, cast in onAttach. requestEdit pushes every rendered asset to it.
     */
    private EditRequestListener listener;
    /**
     * Stays null until the details arrive, the asset is restored from saved state, or setAsset is
     * called. populateAssetViews returns early while it is null. bindThumbnail and
     * canEditRelations dereference it directly.
     */
    private AssetItemObject asset;
    /**
     * Handles for pending provider calls. They are kept so that onDestroyView, showAsset and the
     * thumbnail click can unsubscribe them.
     */
    private InProgress<AssetDetailResponse[]> assetDetailsRequest;
    private InProgress<RelationsResponse[]> relationsRequest;
    private InProgress<String> thumbnailRequest;
    private InProgress<PersonResponse[]> personRequest;
    /**
     * Only saved and restored here; no code in this class reads it otherwise.
     */
    private boolean editMode;
    private LinearLayout rootLayout;
    private TextView emptyText;
    /**
     * The POI header and layout are hidden on every populateAssetViews pass.
     */
    private TextView poiHeaderView;
    private LinearLayout poiLayout;
    private TextView idView;
    private View companyView;
    private View statusView;
    private View statusReasonView;
    private View typeView;
    private View subtypeView;

    /**
     * Asset-type metadata used to turn status, type, impact and urgency names into labels. When it
     * is missing, the activity finishes before any view is wired.
     */
    private TicketMetadata metadata;
    /**
     * Derived from asset.getType() in populateAssetViews and defaults to OTHER. loadRelations and
     * requestEdit read it, so it must be set before they run.
     */
    private AssetType assetType;
    private TextView titleView;
    /**
     * The id and class id passed in by the launcher. They are used for the details, relations,
     * thumbnail and editor requests instead of the loaded asset's own fields.
     */
    private String extraId;
    private String classId;
    /**
     * Read and written only through the static accessors. nextCounter returns the old value and
     * then increments it.
     */
    private int counter;
    /**
     * Relations grouped by relation type key, such as PROCESSOR_TYPE. It is assigned only through
     * setRelations or setRelationsByType, and it is read when building the relation rows and when
     * handling the list result.
     */
    private HashMap<String, ArrayList<Relation>> relationsByType;
    private CustomerCardLayout customerCardLayout;
    private ProgressBar ownerProgressBar;
    private ImageView thumbnailView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Starts true, but onActivityCreated overwrites it from the args whenever args exist. Because
     * getBoolean defaults to false, args that lack the key turn preview off.
     */
    private boolean isPreview = true;
    private Button saveButton;
    /**
     * Switches the thumbnail area between the change button and the upload progress. It is created
     * in onActivityCreated and set to PROGRESS in onUriOpened.
     */
    private ProgressShowToggle progressToggle;
    private ImageView changeThumbnailView;

    /**
     * Implemented by the host activity; receives the shown asset and its type.
     */
    public interface EditRequestListener {

        /**
         * @param extraParams bundle holding the asset and its asset type
         */
        void onDataRefreshed(Bundle extraParams);
    }

    /**
     * Marker subtype with no members of its own. A host implementing it still satisfies the cast
     * in onAttach.
     */
    public interface AssetProfileListener extends EditRequestListener {}

    /** Implemented by a person profile host; receives the shown person under "extraCustomer". */
    public interface ProfileListener { void restoreState(Bundle stateToUse); }

    // Accessors used by the listener classes.

    public static String extraIdOf(AssetProfileFragment fragment) {
        return fragment.extraId;
    }

    public static AssetItemObject assetOf(AssetProfileFragment fragment) {
        return fragment.asset;
    }

    public static AssetType assetTypeOf(AssetProfileFragment fragment) {
        return fragment.assetType;
    }

    /**
     * Adds one row each for the processor, disk drive and operating system relations, showing the
     * count of each. A missing type yields "" and is skipped by addRelationRow. For example, 2
     * processors and no disk drives produce a single row with the value "2". The view check lets a
     * callback arriving after the view is gone do nothing.
     */
    public static void addRelationRows(AssetProfileFragment fragment) {
        if (fragment.getView() != null) {
            LinearLayout layout = (LinearLayout) fragment.getView().findViewById(R.id.type_layout);
            ArrayList<Relation> processors = fragment.relationsByType.get(PROCESSOR_TYPE);
            String processorCount = processors != null ? Integer.toString(processors.size()) : "";
            ArrayList<Relation> diskDrives = fragment.relationsByType.get(DISK_DRIVE_TYPE);
            String diskDriveCount = diskDrives != null ? Integer.toString(diskDrives.size()) : "";
            ArrayList<Relation> operatingSystems = fragment.relationsByType.get(OPERATING_SYSTEM_TYPE);
            String operatingSystemCount = operatingSystems != null ? Integer.toString(operatingSystems.size()) : "";
            fragment.addRelationRow(PROCESSOR_TYPE, processorCount, ViewStyler.getOrCreateRow(fragment.getActivity(), layout));
            fragment.addRelationRow(DISK_DRIVE_TYPE, diskDriveCount, ViewStyler.getOrCreateRow(fragment.getActivity(), layout));
            fragment.addRelationRow(OPERATING_SYSTEM_TYPE, operatingSystemCount, ViewStyler.getOrCreateRow(fragment.getActivity(), layout));
            ViewStyler.fillRowWithSpacers(layout);
        }
    }

    /**
     * Always binds the owner card in editable form, matching what showAsset does.
     */
    public static void bindEditableOwnerCard(AssetProfileFragment fragment) {
        fragment.bindOwnerCard(true);
    }

    public static SwipeRefreshLayout swipeRefreshLayoutOf(AssetProfileFragment fragment) {
        return fragment.swipeRefreshLayout;
    }

    public static void refreshAssetViews(AssetProfileFragment fragment) {
        fragment.populateAssetViews();
    }

    public static void notifyEditListener(AssetProfileFragment fragment) {
        fragment.requestEdit();
    }

    /**
     * Shows the button that opens the full editor, but only in preview mode. It mirrors the same
     * step in showAsset.
     */
    public static void showDetailsButton(AssetProfileFragment fragment) {
        if (fragment.isPreview) {
            fragment.saveButton.setVisibility(View.VISIBLE);
            fragment.saveButton.setOnClickListener(fragment::openAssetEditor);
        }
    }

    public static void reloadRelations(AssetProfileFragment fragment) {
        fragment.loadRelations();
    }

    public static LinearLayout rootLayoutOf(AssetProfileFragment fragment) {
        return fragment.rootLayout;
    }

    public static TextView emptyTextOf(AssetProfileFragment fragment) {
        return fragment.emptyText;
    }

    public static View.OnClickListener lifecycleClickListenerOf(AssetProfileFragment fragment) {
        return fragment.lifecycleClickListener;
    }

    public static View.OnClickListener financialClickListenerOf(AssetProfileFragment fragment) {
        return fragment.financialClickListener;
    }

    public static ProgressShowToggle progressToggleOf(AssetProfileFragment fragment) {
        return fragment.progressToggle;
    }

    public static void refreshThumbnail(AssetProfileFragment fragment) {
        fragment.bindThumbnail();
    }

    public static TicketMetadata metadataOf(AssetProfileFragment fragment) {
        return fragment.metadata;
    }

    /**
     * Post-increment: with counter at 3, this returns 3 and leaves 4 behind.
     */
    public static int nextCounter(AssetProfileFragment fragment) {
        return fragment.counter++;
    }

    public static HashMap relationsOf(AssetProfileFragment fragment) {
        return fragment.relationsByType;
    }

    /**
     * Returns its argument so that callers can assign and use the value in one expression.
     */
    public static AssetItemObject setAsset(AssetProfileFragment fragment, AssetItemObject asset) {
        fragment.asset = asset;
        return asset;
    }

    /**
     * Asks AccessMapping whether the asset's mappings grant write access to asset relations. The
     * asset must already be loaded.
     */
    public static boolean canEditRelations(AssetProfileFragment fragment) {
        return AccessMapping.hasWritePermissionDefaultYes(fragment.asset.getAccessMappings(),
                AccessMappingId.ASSETRELATIONS);
    }

    public static void openRelatedItem(AssetProfileFragment fragment, LabelValue item, ArrayList list) {
        fragment.openRelatedAsset(item, list);
    }

    public static String formatDateFor(AssetProfileFragment fragment, Long time) {
        return fragment.formatDate(time);
    }

    /**
     * True only when the details are writable and TicketHelper lists at least one action for the
     * asset ticket type.
     */
    public static boolean hasAvailableActions(AssetProfileFragment fragment) {
        return ViewStyler.hasDetailsWritePermission(fragment.asset) && TicketHelper.getAvailableActions(TicketType.ASSET).length > 0;
    }

    public static void showRelationList(AssetProfileFragment fragment, ArrayList items, String title, LabelValueActionListener listener) {
        fragment.showLabelValueList(items, title, listener);
    }

    public static void refreshOwnerCard(AssetProfileFragment fragment, boolean isEditable) {
        fragment.bindOwnerCard(isEditable);
    }

    public static int setCounter(AssetProfileFragment fragment, int counter) {
        fragment.counter = counter;
        return counter;
    }

    public static HashMap setRelations(AssetProfileFragment fragment, HashMap relations) {
        fragment.relationsByType = relations;
        return relations;
    }

    /**
     * Starts an owner lookup by login id. The result goes to personDataListener, and the handle
     * replaces personRequest so that onDestroyView can unsubscribe it.
     */
    public static void requestPerson(AssetProfileFragment fragment, String loginId) {
        fragment.personRequest = fragment.dataService.getProvider().person(fragment.personDataListener, new PersonRequest(loginId));
    }

    @Override
    public void onRefresh() {
        // Starts image capture with tag 0 through TicketHelper, targeting this fragment.
        TicketHelper.startImageCapture(getFragmentManager(), this, 0);
    }

    /**
     * Runs the one-time setup once the view exists. It reads the launch parameters, loads
     * metadata, wires the header views, restores state, binds the data service and attaches the
     * click listeners. The listeners are attached after the early returns, so they are never wired
     * when the view or metadata is missing.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a view there is nothing to wire, and every later step calls getView().
        if (getView() == null) {
            return;
        }

        // Prefer the extras of the launching intent, else the fragment arguments.
        Bundle args = UiHelpers.getIntentExtras(this);

        // Fragment arguments are used only when the launching intent carries no extras.
        if (args == null) {
            args = getArguments();
        }

        if (args != null) {
            extraId = args.getString("extraId");
            classId = args.getString("classId");
            isPreview = args.getBoolean("is preview extra");
        }

        // The renderer reads metadata unconditionally, so a missing entry ends the screen here
        // rather than crashing later.
        metadata = MetadataRepository.getTicketMetadataByType(TicketType.ASSET.getRaw());
        if (metadata == null) {
            getActivity().finish();
            return;
        }

        if (getView() != null) {
            thumbnailView = (ImageView) getView().findViewById(R.id.thumbnail_image);
            changeThumbnailView = (ImageView) getView().findViewById(R.id.change_thumbnail);
            titleView = (TextView) getView().findViewById(R.id.assetTitle);
            companyView = getView().findViewById(R.id.assets_company);
            statusView = getView().findViewById(R.id.assetStatus);
            statusReasonView = getView().findViewById(R.id.assetStatusReason);
            // The save button is located through a helper and then explicitly hidden. showAsset or
            // showDetailsButton reveals it only in preview mode.
            saveButton = (Button) UiHelpers.setVisibilityAndFind(this, R.id.saveButton, View.GONE, R.id.viewDtlsButton);
            saveButton.setVisibility(View.GONE);
            typeView = getView().findViewById(R.id.asset_type);
            subtypeView = getView().findViewById(R.id.asset_subtype);
        }

        // We've got some state to restore.
        if (savedInstanceState != null) {
            // A restored asset is rendered right away, before the service binds. showAsset later
            // renders it again once the service is ready.
            asset = (AssetItemObject) savedInstanceState.getSerializable("savedTicket");
            editMode = savedInstanceState.getBoolean("edit_mode");
            populateAssetViews();
        }

        // A retained instance keeps its connection, so a second call to onActivityCreated reuses
        // it instead of creating another.
        if (dataService == null) {
            dataService = new DataServiceConnection(getActivity(), this);
        }

        // When the service is already bound, for example after rotation of a retained fragment,
        // the held asset is shown at once. Otherwise bind() leads to onServiceBound, which does
        // the same. A null asset then triggers a fetch.
        if (dataService.isBound()) {
            showAsset(asset);
        } else {
            dataService.bind();
        }

        // Cancels any running thumbnail upload first, so that a stale upload response cannot
        // overwrite the new choice. It then opens an image-only picker targeted at this fragment.
        changeThumbnailView.setOnClickListener(view -> {
            dataService.getProvider().unsubscribe(thumbnailRequest);
            FilePickerDialog filePickerDialog = FilePickerDialog.newInstance("image/*", 1);
            Bundle argument = new Bundle();
            argument.putBoolean("args_to_show_video", true);
            filePickerDialog.setArguments(argument);
            filePickerDialog.setTargetFragment(this, 0);
            SmartItUtils.showDialogReplacing(filePickerDialog, getActivity().getFragmentManager(), FilePickerDialog.CLASS_NAME);
        });

        // Must exist before onUriOpened runs, since that method switches it to PROGRESS without a
        // null check.
        progressToggle = new ProgressShowToggle(getActivity(), getView().findViewById(R.id.thumbnail_upload_progress), changeThumbnailView, ProgressShowToggle.State.CONTENT);

        View lifeCycleLayout = getView().findViewById(R.id.lifecycle_dates_layout);
        // The lifecycle layout may be absent from some layouts, so it is wired only when found.
        // The views below are assumed to exist in every layout.
        if (lifeCycleLayout != null) {
            lifeCycleLayout.setOnClickListener(lifecycleClickListener);
        }
        getView().findViewById(R.id.linked_items_view_all).setOnClickListener(linkedItemsClickListener);
        getView().findViewById(R.id.linked_assets_items_view_all).setOnClickListener(linkedAssetsClickListener);
        getView().findViewById(R.id.people_view_all).setOnClickListener(peopleClickListener);
        getView().findViewById(R.id.asset_outages_view_all).setOnClickListener(outagesClickListener);
        getView().findViewById(R.id.contract).setOnClickListener(contractClickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled; cancelled results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // This code matches the request started by showLabelValueList on phones. key_id
            // carries the relation type back, which selects the list that the chosen row's index
            // points into. The instanceof check also rejects a missing extra.
            case 603011:
                if (data.getSerializableExtra("key_data") instanceof LabelValue) {
                    LabelValue item = (LabelValue) data.getSerializableExtra("key_data");
                    String type = data.getStringExtra("key_id");
                    if (relationsByType.get(type) != null) {
                        openRelatedAsset(item, relationsByType.get(type));
                    }

                }
                break;
            // Forwards this request code's result to FilePickerDialog with tag 0, with this
            // fragment as the callback.
            case 101:
                FilePickerDialog.handleDropboxResult(data, 0, this);
                break;

            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails fast if the host does not implement EditRequestListener, and puts the host's
        // toString in the message.
        try {
            listener = (EditRequestListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it dataService, asset, metadata and the request handles,
        // across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, caches the views that do not depend on data, and sets up the
        // not-found text and pull-to-refresh.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_asset_profile, container, false);
        rootLayout = (LinearLayout) view.findViewById(R.id.assetProfileFragment);
        emptyText = (TextView) view.findViewById(R.id.emptyAssetText);
        poiHeaderView = (TextView) view.findViewById(R.id.poi_header);
        poiLayout = (LinearLayout) view.findViewById(R.id.poi_layout);
        String typeLabel = TicketHelper.getPluralTypeLabel(getActivity(), "asset");
        // Fills the not-found message with the plural label for assets.
        emptyText.setText(String.format(getResources().getString(R.string.ticket_not_found), typeLabel));
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_asset);
        swipeRefreshLayout.setColorSchemeResources(R.color.yellow_regular, R.color.blue_regular,
                R.color.red_regular, R.color.green_regular);
        // Pull-to-refresh passes null, which makes showAsset drop any pending detail request and
        // fetch the asset again.
        swipeRefreshLayout.setOnRefreshListener(() -> showAsset((AssetItemObject) null));
        return view;
    }

    @Override
    public void onDestroy() {
        // Unbinds only here, not in onDestroyView, so the connection outlives view recreation
        // while the instance is retained.
        if (dataService != null && dataService.isBound()) {
            dataService.unbind();
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unsubscribes the detail, relation and owner requests so that their listeners do not
        // touch views that no longer exist. The thumbnail upload handle is not included here.
        if (dataService != null && dataService.isBound()) {
            dataService.getProvider().unsubscribe(assetDetailsRequest);
            dataService.getProvider().unsubscribe(relationsRequest);
            dataService.getProvider().unsubscribe(personRequest);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Lets SmartItUtils handle the permission result first; the superclass sees it only when
        // SmartItUtils reports it as unhandled.
        if (!SmartItUtils.handlePermissionResult(requestCode, grantResults, getActivity(), this)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onActivityCreated, so a rename must be made in both places.
        outState.putSerializable("savedTicket", asset);
        outState.putBoolean("edit_mode", editMode);
    }

    /**
     * Shows the reconciliation notice when the saved asset needs reconciliation, and a plain
     * success toast otherwise. The asset must be loaded.
     */
    public void showSaveResult() {
        if (asset.getNeedsReconciliation()) {
            UiHelpers.showStringToast(this, R.string.asset_reconciliation_message, getActivity());
        } else {
            MessageToaster.showSuccess(getActivity(), getString(R.string.saved_successfully));
        }
    }

    /**
     * Renders the held asset into every section of the view. It clears and rebuilds the generic,
     * type-specific and custom panels each time, so repeated calls do not duplicate rows. It
     * returns when there is no asset or no view. It also assigns customerCardLayout and
     * ownerProgressBar, which bindOwnerCard needs, so it must run before bindOwnerCard.
     */
    private void populateAssetViews() {
        if (asset == null || getView() == null) {
            return;
        }

        String title = asset.getName(); // Used as the action bar title

        idView = (TextView) getView().findViewById(R.id.assets_id);
        customerCardLayout = (CustomerCardLayout) getView().findViewById(R.id.customerCardLayout);
        // The owner card stays hidden until bindOwnerCard fills it and makes it visible.
        customerCardLayout.setVisibility(View.GONE);

        ownerProgressBar = (ProgressBar) getView().findViewById(R.id.asset_owner_progressBar);

        // Maps the server type string to an AssetType by exact match. For example, "Software"
        // gives SOFTWARE. "Network" and "Common" count as supported but stay OTHER. A null or
        // unknown type stays OTHER and is logged.
        assetType = AssetType.OTHER;
        String type = this.asset.getType();
        boolean isSupportedAssetType = false;

        if (type != null) {
            if (type.equals("Business Service")) {
                assetType = AssetType.BUSINESS_SERVICE;
                isSupportedAssetType = true;
            } else if (type.equals("Software")) {
                assetType = AssetType.SOFTWARE;
                isSupportedAssetType = true;
            } else if (type.equals("Hardware")) {
                assetType = AssetType.HARDWARE;
                isSupportedAssetType = true;
            } else if (type.equals("Computer System")) {
                assetType = AssetType.COMPUTER_SYSTEM;
                isSupportedAssetType = true;
            } else if (type.equals("Equipment")) {
                assetType = AssetType.EQUIPMENT;
                isSupportedAssetType = true;
            } else if (type.equals("Common")) {
                assetType = AssetType.OTHER;
                isSupportedAssetType = true;
            } else if (type.equals("Network")) {
                isSupportedAssetType = true;
            }
        }

        if (!isSupportedAssetType && SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} Server returned illegal or unsupported asset type, common style was applied", CLASS_NAME);
        }

        if (getView() != null) {
            // When the asset has no status, the status views are left as they were. Otherwise the
            // status item found by name must exist, because its label is read without a check.
            if (null != asset.getStatus()) {
                TicketMetadataItem statusItem  = MetadataRepository.findItemByName(metadata.getStatuses(), asset.getStatus().getValue());
                setValueOrHide(statusItem.getLabel(), (TextView) statusView, getView().findViewById(R.id.assetStatusText));
                if (statusItem.getStatusReasons() != null && asset.getStatus().getReason() != null) {
                    // Replaces the raw reason with its metadata label, matching names without
                    // regard to case. For example, "in repair" matches a reason named "In Repair"
                    // and shows that reason's label. When nothing matches, the raw reason is
                    // shown.
                    List<TicketMetadataStatusReason> statusReasons = statusItem.getStatusReasons();
                    String assetStatusReason = asset.getStatus().getReason();
                    for (TicketMetadataStatusReason reason : statusReasons) {
                        if (reason.getName().equalsIgnoreCase(assetStatusReason)) {
                            assetStatusReason = reason.getLabel();
                            break;
                        }
                    }
                    setValueOrHide(assetStatusReason, (TextView) statusReasonView, getView().findViewById(R.id.assetStatusReasonText));
                } else {
                    statusReasonView.setVisibility(View.GONE);
                    getView().findViewById(R.id.assetStatusReasonText).setVisibility(View.GONE);
                }
            }

            String assetTypeLabel = MetadataRepository.getLabelOrName(metadata.getAssetTypes(), asset.getType());
            setValueOrHide(assetTypeLabel, (TextView) typeView, getView().findViewById(R.id.asset_type_text));

            // With a type, subtypes are looked up in that type's metadata item, which must exist.
            // Without a type, the raw subtype is shown.
            String assetSubType = this.asset.getType() != null
                    ? MetadataRepository.getLabelOrName(
                    MetadataRepository.findItemByName(metadata.getAssetTypes(), this.asset.getType()).getSubType(),
                    this.asset.getSubType()
            )
                    : this.asset.getSubType();
            setValueOrHide(assetSubType, (TextView) subtypeView, getView().findViewById(R.id.assets_subtype_text));
            setValueOrHide(this.asset.getCompany().getName(), (TextView) companyView, getView().findViewById(R.id.assets_company_text));

            TextView tagNumberView = (TextView) getView().findViewById(R.id.assets_tag_number);
            TextView partNumberView = (TextView) getView().findViewById(R.id.assets_part_number);

            // The title has no separate label view, so null is passed for the label and only the
            // title itself is shown or hidden.
            setValueOrHide(asset.getName(), titleView, null);
            setValueOrHide(asset.getTagNumber(), tagNumberView, getView().findViewById(R.id.assets_tag_number_text));
            setValueOrHide(asset.getPartNumber(), partNumberView, getView().findViewById(R.id.assets_part_number_text));
            setValueOrHide(asset.getAssetId(), idView, getView().findViewById(R.id.assets_id_text));
            bindThumbnail();
        }

        if (getView() != null) {
            CollapsibleTextField summaryLayout = (CollapsibleTextField) getView().findViewById(R.id.descriptionLayout);

            // Both the description field and its heading are hidden when the description is null
            // or empty.
            if (!TextUtils.isEmpty(asset.getDesc())) {
                summaryLayout.setText(asset.getDesc());
                summaryLayout.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.summaryTextView).setVisibility(View.VISIBLE);
            } else {
                summaryLayout.setVisibility(View.GONE);
                getView().findViewById(R.id.summaryTextView).setVisibility(View.GONE);
            }
        }

        // Hide the 'Contract' field if it is Business Service
        if (assetType.equals(AssetType.BUSINESS_SERVICE)) {
            // Nothing in this method makes the contract view visible again, so once hidden it
            // stays hidden for later passes over the same view.
            UiHelpers.setViewVisibility(this, R.id.contract, View.GONE);
        }

        // If you can't update this ticket then completely hide the thumbnail change button
        if (AccessMapping.hasWritePermissionDefaultYes(asset.getAccessMappings(), AccessMappingId.DETAILS)) {
            changeThumbnailView.setVisibility(View.VISIBLE);
        } else {
            changeThumbnailView.setVisibility(View.GONE);
        }

        View financialLayout = getView().findViewById(R.id.financial_layout);
        if (financialLayout != null) {
            // Without read permission on financial data, the section is hidden rather than left
            // unwired.
            if (AccessMapping.hasReadPermission(asset.getAccessMappings(), AccessMappingId.FINANCIAL)) {
                financialLayout.setOnClickListener(financialClickListener);
            } else {
                financialLayout.setVisibility(View.GONE);
            }
        }

        poiHeaderView.setVisibility(View.GONE);
        poiLayout.setVisibility(View.GONE);

        // Supports both AppCompat and framework activities; the title is set only when an action
        // bar exists.
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        } else {
            android.app.ActionBar actionBar = getActivity().getActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }
        /** Now the generic layout **/

        if ((getView() != null)) {
            LinearLayout genericLayout = (LinearLayout) getView().findViewById(R.id.generic_layout);
            // Cleared first, because every row below is appended.
            genericLayout.removeAllViews();

            ViewStyler.addLabelValueRow(getActivity(), getString(R.string.manufacturer), asset.getManufacturer(), ViewStyler.getOrCreateRow(getActivity(), genericLayout));

            Product product = asset.getProduct();
            if (product != null) {
                ViewStyler.addLabelValueRow(UiHelpers.showFromFragment(this, genericLayout, getActivity(), getString(R.string.asset_product_name), product.getName()),
                        getString(R.string.model), product.getModel(), ViewStyler.getOrCreateRow(getActivity(), genericLayout));
            }

            // The showFromFragment call is an argument, so it runs before the outer
            // addLabelValueRow. The supplier row is therefore added before the serial number row.
            ViewStyler.addLabelValueRow(UiHelpers.showFromFragment(this, genericLayout, getActivity(), getString(R.string.supplier), asset.getSupplier()),
                    getString(R.string.serial_number), asset.getSerialNumber(), ViewStyler.getOrCreateRow(getActivity(), genericLayout));

            // Only the first categorization is shown. An absent or empty list passes "", which
            // hides the value and its heading.
            if (product != null && product.getCategorizations() != null && !product.getCategorizations().isEmpty()) {
                setValueOrHide(product.getCategorizations().get(0).toString(), (TextView) getView().findViewById(R.id.product_cat_value),
                        getView().findViewById(R.id.product_cat_textview));
            } else {
                setValueOrHide("", (TextView) getView().findViewById(R.id.product_cat_value),
                        getView().findViewById(R.id.product_cat_textview));
            }

            String impactLabel = MetadataRepository.getLabelOrName(metadata.getImpacts(), asset.getImpact());
            String urgencyLabel = MetadataRepository.getLabelOrName(metadata.getUrgencies(), asset.getUrgency());

            // Arguments are evaluated before their call, so the innermost call runs first. The
            // rows are therefore added in the order impact, urgency, system role, floor, then
            // room.
            ViewStyler.addLabelValueRow(UiHelpers.showFromFragment(this, genericLayout,
                    UiHelpers.showFromFragment(this, genericLayout,
                    UiHelpers.showFromFragment(this, genericLayout,
                    UiHelpers.showFromFragment(this, genericLayout, getActivity(),
                    getString(R.string.impact_upper_case), impactLabel),
                    getString(R.string.label_asset_urgency), urgencyLabel),
                    getString(R.string.system_role), asset.getSystemRole()),
                    getString(R.string.floor), asset.getFloor()),
                    getString(R.string.room), asset.getRoom(), ViewStyler.getOrCreateRow(getActivity(), genericLayout));
            // Shows "" when there are no lifecycle dates; formatDate also turns a null or 0 time
            // into "".
            String modifiedDate = asset.getLifecycleDates() != null ? formatDate(asset.getLifecycleDates().modifiedDate) : "";
            ViewStyler.addLabelValueRow(getActivity(), getString(R.string.search_modified_date), modifiedDate, ViewStyler.getOrCreateRow(getActivity(), genericLayout));

            Person lastModifiedBy = this.asset.getLastModifiedBy();
            View item = null;

            // Makes the whole full name a clickable mention of the modifier's login id, with the
            // span covering from 0 to the name's length.
            if (lastModifiedBy != null) {
                String fullName = lastModifiedBy.getFullName();
                item = ViewStyler.addLabelValueRow(getActivity(), getString(R.string.last_modified_by), fullName, ViewStyler.getOrCreateRow(getActivity(), genericLayout));

                if (item != null) {
                    TextView textView = (TextView) item.findViewById(R.id.value);
                    UserMentionSpan span = new UserMentionSpan(getActivity(), lastModifiedBy.getLoginId());
                    TicketTextHelper.applyClickableSpan(textView, 0, fullName.length(), span);
                }
            }

            // The submitter row requires a full name, since the span length is taken from it.
            if (this.asset.getSubmitter() != null && this.asset.getSubmitter().getFullName() != null) {
                String fullName = this.asset.getSubmitter().getFullName();
                item = ViewStyler.addLabelValueRow(getActivity(), getString(R.string.submitter), fullName, ViewStyler.getOrCreateRow(getActivity(), genericLayout));

                if (item != null) {
                    TextView textView = (TextView) item.findViewById(R.id.value);
                    UserMentionSpan span = new UserMentionSpan(getActivity(), this.asset.getSubmitter().getLoginId());
                    TicketTextHelper.applyClickableSpan(textView, 0, fullName.length(), span);
                }

            }

            // On phones there is no side panel, so lifecycle dates and, with read permission,
            // financial data get inline "show" links. Tapping a link goes to the click and action
            // delegates, which hold this fragment.
            if (!SmartItUtils.isTablet(getActivity())) {

                item = ViewStyler.addLabelValueRow(getActivity(), getString(R.string.label_lifecycle_dates),
                        getString(R.string.label_show), ViewStyler.getOrCreateRow(getActivity(), genericLayout));

                if (item != null) {
                    TextView textView = (TextView) item.findViewById(R.id.value);
                    String data = textView.getText().toString();
                    AssetProfileClickDelegate delegate = new AssetProfileClickDelegate(this);
                    TicketTextHelper.applyClickableSpan(textView, 0, data.length(), delegate);
                }

                boolean shouldDisplayFinancial = asset != null && AccessMapping.hasReadPermission(asset.getAccessMappings(), AccessMappingId.FINANCIAL);

                if (shouldDisplayFinancial) {

                    item = ViewStyler.addLabelValueRow(getActivity(), getString(R.string.label_financial),
                            getString(R.string.label_show), ViewStyler.getOrCreateRow(getActivity(), genericLayout));

                    if (item != null) {
                        TextView textView = (TextView) item.findViewById(R.id.value);
                        String data = textView.getText().toString();
                        AssetProfileActionDelegate delegate = new AssetProfileActionDelegate(this);
                        TicketTextHelper.applyClickableSpan(textView, 0, data.length(), delegate);
                    }
                }
            }

            ViewStyler.fillRowWithSpacers(genericLayout);
        }

        // Now type specific layout
        if (getView() != null) {
            // Computer systems with an extension get host, system type, capability and
            // virtual-type rows. Any other type, or a missing extension, hides the type section.
            AssetExtension extension = this.asset.getAssetExtension();

            if (extension == null) {
                UiHelpers.setViewVisibility(this, R.id.type_layout, View.GONE);
            } else {
                LinearLayout typeSpecificLayout = (LinearLayout) getView().findViewById(R.id.type_layout);
                typeSpecificLayout.removeAllViews();

                if (assetType == AssetType.COMPUTER_SYSTEM) {
                    ViewStyler.addLabelValueRow(getActivity(), getString(R.string.site_host_name), extension.getHostName(), ViewStyler.getOrCreateRow(getActivity(), typeSpecificLayout));
                    // A null system type is replaced by "" before the label lookup. Likewise, the
                    // virtual type is "" when the metadata has no virtual-type list.
                    String systemType = MetadataRepository.getLabelOrName(metadata.getSystemType(), extension.getSystemType() == null ? "" : extension.getSystemType());
                    ViewStyler.addLabelValueRow(UiHelpers.showFromFragment(this, typeSpecificLayout, getActivity(), getString(R.string.system_type), systemType),
                            getString(R.string.label_asset_capability_list), extension.getCapabilityList(), ViewStyler.getOrCreateRow(getActivity(), typeSpecificLayout));
                    String primaryCapabilityValue = MetadataRepository.getLabelOrName(metadata.getPrimaryCapabilities(), extension.getPrimaryCapability() != null ? extension.getPrimaryCapability() : "");
                    ViewStyler.addLabelValueRow(getActivity(), getString(R.string.label_asset_primary_capability), primaryCapabilityValue, ViewStyler.getOrCreateRow(getActivity(), typeSpecificLayout));
                    String vSystemType = metadata.getVirtualSystemType() != null ? MetadataRepository.getLabelOrName(metadata.getVirtualSystemType(), extension.getVirtualSystemType()) : "";
                    ViewStyler.addLabelValueRow(getActivity(), getString(R.string.virtual_system_type), vSystemType, ViewStyler.getOrCreateRow(getActivity(), typeSpecificLayout));
                    ViewStyler.fillRowWithSpacers(typeSpecificLayout);
                } else {
                    UiHelpers.setViewVisibility(this, R.id.type_layout, View.GONE);
                }
            }

        }

        /** Populate the Custom Asset Screen **/
        CustomViewMetaData customViewMetaData = MetadataRepository.getCustomAssetScreen();
        // Fills custom panels from the custom asset screen metadata. Only panels named "Generic"
        // and "Type Specific" have a target layout; any other name is skipped.
        if (getView() != null && customViewMetaData != null && customViewMetaData.getPanels() != null) {
            CustomPanelMetadata[] customPanels = customViewMetaData.getPanels();
            for (CustomPanelMetadata customPanelMetadata : customPanels) {
                LinearLayout customPanelLayout = null;
                switch (customPanelMetadata.getName()) {
                    case "Generic":
                        customPanelLayout = (LinearLayout) getView().findViewById(R.id.customGenericPanel);
                        break;
                    case "Type Specific":
                        customPanelLayout = (LinearLayout) getView().findViewById(R.id.customTypeSpecificPanel);
                        ArrayList<CustomFieldMetadata> customFieldMetaData = new ArrayList<>();
                        // Keeps only the fields whose first extension has the asset's class id,
                        // and drops fields with no extension. For example, fields for classes A
                        // and B on an asset of class A leave only the A fields.
                        for (CustomFieldMetadata customFields : customPanelMetadata.getFields()) {
                            if (!customFields.getExtension().isEmpty() &&
                                    ((Extension) customFields.getExtension().get(0)).getClassId().equals(this.asset.getClassId())) {
                                customFieldMetaData.add(customFields);
                            }
                        }
                        customPanelMetadata.setFields(customFieldMetaData.toArray(new CustomFieldMetadata[customFieldMetaData.size()]));
                        break;
                }
                // The panel view is added only when the builder returns a visible view; otherwise
                // the host layout is hidden.
                if (customPanelLayout != null) {
                    customPanelLayout.removeAllViews();
                    View customPanelView = new CustomViewBuilder(getActivity(), this.asset, "asset", this.asset.getClassId()).createPanelView(true, customPanelMetadata);
                    if ((customPanelView.getVisibility() != View.GONE) && (customPanelView.getVisibility() != View.INVISIBLE)) {
                        customPanelLayout.addView(customPanelView);
                        customPanelLayout.setVisibility(View.VISIBLE);
                    } else {
                        customPanelLayout.setVisibility(View.GONE);
                    }
                }
            }
        }

        // The whole type-dependent block shows only when the type rows or the custom type panel
        // produced children.
        if (((LinearLayout) getView().findViewById(R.id.type_layout)).getChildCount() == 0
                && ((LinearLayout) getView().findViewById(R.id.customTypeSpecificPanel)).getChildCount() == 0) {
            UiHelpers.setViewVisibility(this, R.id.type_dependent_layout, View.GONE);
        } else {
            UiHelpers.setViewVisibility(this, R.id.type_dependent_layout, View.VISIBLE);
        }

    }

    /**
     * Sends the asset and its derived type to the host under "extraParams" and "extraAssetType".
     * It runs on every showAsset with an asset, after assetType has been set.
     */
    private void requestEdit() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extraParams", asset);
        bundle.putSerializable("extraAssetType", assetType);
        listener.onDataRefreshed(bundle);
    }

    /**
     * Computer systems request both person and asset relations; every other type requests person
     * relations only. The response goes to relationsDataListener.
     */
    private void loadRelations() {

        String[] relations = assetType == AssetType.COMPUTER_SYSTEM
                ? new String[]{"person", "asset"}
                : new String[]{"person"};

        relationsRequest = dataService.getProvider().assetRelations(relationsDataListener,
                new AssetRequest(extraId, this.classId), relations);
    }

    /**
     * Without a bitmap, the asset icon is centered inside the view. A real thumbnail is
     * center-cropped to fill it.
     */
    private void bindThumbnail() {
        Bitmap thumbnail = asset.getThumbnail();

        if (thumbnail == null) {
            thumbnailView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            thumbnailView.setImageResource(R.drawable.icon_asset);
        } else {
            thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnailView.setImageBitmap(thumbnail);
        }
    }

    @Override
    public void onCancel() {
        // Starts video capture with tag 0 through TicketHelper, targeting this fragment.
        TicketHelper.startVideoCapture(getFragmentManager(), this, 0);
    }

    @Override
    public void onDismiss() {
        // Opens a picker for any file type. The number allowed comes from ViewStyler's tier limit
        // for the asset ticket type, and the picker is targeted at this fragment.
        FilePickerDialog filePickerDialog = FilePickerDialog.newInstance("*/*", ViewStyler.getTierLimit(TicketType.ASSET.getRaw()));
        Bundle argument = new Bundle();
        argument.putBoolean("args_to_show_video", true);
        filePickerDialog.setArguments(argument);
        filePickerDialog.setTargetFragment(this, 0);
        SmartItUtils.showDialogReplacing(filePickerDialog, getFragmentManager(), FilePickerDialog.CLASS_NAME);
    }

    public AssetItemObject getAsset() {
        return asset;
    }

    public int getCounter() {
        return counter;
    }

    /**
     * Hides the value and its optional label when the value is null or empty; otherwise sets the
     * text and shows both.
     */
    private void setValueOrHide(String value, TextView textView, View label) {
        if (value == null || value.isEmpty()) {
            if (label != null) {
                label.setVisibility(View.GONE);
            }
            textView.setVisibility(View.GONE);

        } else {
            textView.setText(value);
            if (label != null) {
                label.setVisibility(View.VISIBLE);
            }
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps a relation or section key to its title string and falls back to the generic title. For
     * example, PROCESSOR_TYPE gives the processor string, while null or an unknown key gives
     * R.string.title.
     */
    private int getTypeTitleRes(String type) {

        int title = R.string.title;
        if (DISK_DRIVE_TYPE.equals(type)) {
            title = R.string.harddrive;
        } else if (OPERATING_SYSTEM_TYPE.equals(type)) {
            title = R.string.operating_system;
        } else if (PROCESSOR_TYPE.equals(type)) {
            title = R.string.processor;
        } else if (FINANCIAL_TYPE.equals(type)) {
            title = R.string.label_financial;
        } else if (LIFECYCLE_TYPE.equals(type)) {
            title = R.string.label_lifecycle_dates;
        }

        return title;
    }

    /**
     * The row id holds the position in the relation list that addRelationRow assigned. For
     * example, id "2" opens list.get(2). A relation with an empty or null id opens nothing.
     * Otherwise a new asset profile starts for it.
     */
    private void openRelatedAsset(LabelValue item, ArrayList<Relation> list) {
        int index = Integer.parseInt(item.getId());
        String id = list.get(index).getId();
        if (id != null && id.length() != 0) {
            Bundle data = UiHelpers.createSingleBundle("extraId", id);
            data.putString("classId", list.get(index).getRealObject().getClassId());
            data.putString("extraType", "asset");
            startActivity(new Intent(getActivity(), AssetProfileActivity.class).putExtras(data));
        }
    }

    /**
     * The title doubles as the relation type key; it picks the title resource and is returned as
     * key_id. Tablets show a dialog that calls the listener directly. Phones start an activity
     * whose result comes back through onActivityResult, and the listener is not used there.
     */
    private void showLabelValueList(ArrayList<LabelValue> items, String title, LabelValueActionListener listener) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extraParams", items);
        bundle.putInt("extraTitle", getTypeTitleRes(title));
        if (title != null) {
            bundle.putString("key_id", title);
        }

        if (SmartItUtils.isTablet(getActivity())) {
            LabelValueViewFragment fragment = new LabelValueViewFragment();
            fragment.setArguments(bundle);
            if (listener != null) {
                fragment.setListener(listener);
            }
            fragment.show(getFragmentManager(), "");
        } else {
            Intent intent = new Intent(getActivity(), LabelValueViewActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 603011);
        }
    }

    /**
     * On a first launch the asset is null, so this fetches it. After a restore it renders the
     * saved asset.
     */
    @Override
    public void onServiceBound() {
        showAsset(this.asset);
    }

    /**
     * A null asset cancels any pending detail request and fetches the details again by extraId and
     * classId. A non-null asset is stored and rendered, and then the host, the save button, the
     * owner card and the relations follow. populateAssetViews must come first, since the later
     * steps read assetType and the views it wires.
     */
    public void showAsset(AssetItemObject asset) {
            if (null == asset) {
                if (null != dataService) {
                    dataService.getProvider().unsubscribe(assetDetailsRequest);
                    assetDetailsRequest = this.dataService.getProvider().assetDetails(assetDetailsDataListener,
                            new AssetRequest(extraId, classId));
                }
            } else {
                this.asset = asset;
                populateAssetViews();
                requestEdit();
                if (isPreview) {
                    saveButton.setVisibility(View.VISIBLE);
                    saveButton.setOnClickListener(this::openAssetEditor);
                }
                this.bindOwnerCard(true);
                loadRelations();
        }
    }

    @Override
    public void onUriOpened(Uri uri, int tag) {

        // Shows the picked image at once through Picasso, with the asset icon as the placeholder.
        // It then switches to the progress state and uploads the image. The handle is kept so that
        // the next picker click can cancel it.
        RequestCreator imageRequestBuilder = Picasso.with(getActivity()).load(uri);
        imageRequestBuilder.centerCrop();
        imageRequestBuilder.fit();
        imageRequestBuilder.placeholder(R.drawable.icon_asset);
        imageRequestBuilder.into(thumbnailView, null);
        progressToggle.setState(ProgressShowToggle.State.PROGRESS);
        thumbnailRequest = dataService.getProvider().updateThumbnail(extraId, uri, "asset", new ThumbnailDataListener(this));
    }

    /**
     * Adds a labelled count row with a "show" link. A count that is empty or "0" adds nothing.
     */
    private void addRelationRow(final String type, String title, ViewGroup baseView) {
        if (TextUtils.isEmpty(title) || title.equals("0")) {
            return;
        }

        View singleRow = LayoutInflater.from(getActivity()).inflate(R.layout.asset_flattern_view_item, null);

        TextView label = (TextView) singleRow.findViewById(R.id.label);
        TextView value = (TextView) singleRow.findViewById(R.id.value);
        TextView show = (TextView) singleRow.findViewById(R.id.show);
        show.setVisibility(View.VISIBLE);
        // Builds the list when tapped, from the relations held at that moment. Each entry's id is
        // its index, which openRelatedAsset later reads back. Nothing opens when the type has no
        // relations.
        show.setOnClickListener(view -> {
            ArrayList<LabelValue> labelValues = new ArrayList<>();
            ArrayList<Relation> relations = relationsByType.get(type);
            if (relations != null && !relations.isEmpty()) {
                int index;
                for (index = 0; index < relations.size(); ++index) {
                    LabelValue item = new LabelValue(-1, relations.get(index).getRealObject().getName());
                    item.setId(Integer.toString(index));
                    item.setIsClickable(true);
                    item.setHideLabel(true);
                    labelValues.add(item);
                }

                showLabelValueList(labelValues, type, new LabelValueActionListener() {
                    @Override
                    public void onValueSelected(LabelValue selected) {
                        AssetProfileFragment.openRelatedItem(AssetProfileFragment.this, selected, relations);
                    }

                    @Override
                    public void onValuesSelected(String tag, ArrayList<LabelValue> selected, int count) {
                    }
                });
            }

        });
        label.setText(getTypeTitleRes(type));
        value.setText(title);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the rows placed side by side share the width equally.
        layoutParams.weight = 1;
        baseView.addView(singleRow, layoutParams);
    }

    /**
     * Receives the asset detail response. The field is built at construction with this fragment,
     * so it exists before any request uses it.
     */
    private final DataListener<AssetDetailResponse[]> assetDetailsDataListener = new AssetDetailDataListener(AssetProfileFragment.this);


    private String formatDate(Long time) {
        // A null or zero time gives "". Any other time is formatted with the default locale and
        // time zone as an abbreviated month, the day and year, and 12-hour time with an AM/PM
        // marker. If formatting throws, null is returned.
        if (time == null || time == 0) {
            return "";
        }

        String strDate = null;
        try {
            Date date = new Date(time);
            SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy h:mm a");
            strDate = formatter.format(date);
        } catch (Exception e) {

        }

        return strDate;
    }

    /**
     * Fills the owner card with the owner, the relationship label and the site, and wires the
     * phone button to a phone picker for the owner. It needs the card and progress bar that
     * populateAssetViews assigns. The progress bar is hidden even when there is no asset.
     */
    private void bindOwnerCard(boolean isEditable) {

        if (getView() == null) {
            return;
        }

        if (this.asset != null) {
            String relationShipType = "";
            // The relationship label stays "" when the asset has no owner relationship type.
            if (this.asset.getOwnerRelationShipType() != null) {
                relationShipType = this.asset.getOwnerRelationShipType().getDisplayString();
            }

            customerCardLayout.populatePerson(this.asset.getOwner(), relationShipType,
                    isEditable, true);
            customerCardLayout.bindSite(this.asset.getSite());
            customerCardLayout.setVisibility(View.VISIBLE);

            View phoneButton = getView().findViewById(R.id.person_action_customer_card);
            if (phoneButton != null) {
                phoneButton.setOnClickListener(v -> {
                    EmailObject emailObject = new EmailObject();
                    emailObject.setPerson(this.asset.getOwner());
                    PhonePickerFragment.createInstance(emailObject).show(getFragmentManager(), PersonProfileFragment.class.getSimpleName());
                });
            }

        }

        ownerProgressBar.setVisibility(View.GONE);
    }

    /**
     * Receives the owner lookup started by requestPerson.
     */
    private final DataListener<PersonResponse[]> personDataListener = new AssetOwnerDataListener(this);

    /**
     * Receives the relation lookup started by loadRelations.
     */
    private final DataListener<RelationsResponse[]> relationsDataListener = new AssetProfileRelationsListener(this);

    /**
     * Opens the editor for this asset type by extraId and classId. Nothing happens when the ticket
     * type yields no intent.
     */
    private void openAssetEditor(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("extraId", extraId);
        bundle.putString("extraType", TicketType.ASSET.getRaw());
        bundle.putString("classId", classId);
        Intent intent = TicketType.ASSET.generateActivityIntent();

        if (intent != null) {
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * The confirmation callback needs no action on this screen.
     */
    @Override
    public void onConfirm() {
    }

    /**
     * Click handlers for the section "view all" links and the contract view. Each is built at
     * construction with this fragment and attached in onActivityCreated.
     */
    private final View.OnClickListener contractClickListener = new ContractClickListener(AssetProfileFragment.this);
    private final View.OnClickListener linkedAssetsClickListener = new AssetLinkedItemsClickListener(AssetProfileFragment.this);
    private final View.OnClickListener linkedItemsClickListener = new AssetRelatedItemsClickListener(AssetProfileFragment.this);
    private final View.OnClickListener lifecycleClickListener = new AssetLifecycleDatesClickListener(AssetProfileFragment.this);
    private final View.OnClickListener peopleClickListener = new AssetPeopleClickListener(AssetProfileFragment.this);
    private final View.OnClickListener financialClickListener = new AssetFinancialClickListener(AssetProfileFragment.this);
    private final View.OnClickListener outagesClickListener = new AssetOutagesClickListener(AssetProfileFragment.this);

    /**
     * Keys into relationsByType and getTypeTitleRes. The financial and lifecycle keys are used
     * only for title lookup.
     */
    private static final String DISK_DRIVE_TYPE = "BMC_DISKDRIVE";
    private static final String FINANCIAL_TYPE = "type_financial";
    private static final String LIFECYCLE_TYPE = "type_lifecycle";
    private static final String OPERATING_SYSTEM_TYPE = "BMC_OPERATINGSYSTEM";
    private static final String PROCESSOR_TYPE = "BMC_PROCESSOR";

    /**
     * Thin aliases for the accessors above, with the same behavior under other names.
     */
    public static void bindOwnerCardDefault(AssetProfileFragment fragment) { bindEditableOwnerCard(fragment); }
    public static boolean canAddRelatedAsset(AssetProfileFragment fragment) { return canEditRelations(fragment); }
    public static boolean canEditAssetRelations(AssetProfileFragment fragment) { return canEditRelations(fragment); }
    public static int getAndIncrementCounter(AssetProfileFragment fragment) { return nextCounter(fragment); }
    public static AssetType getAssetType(AssetProfileFragment fragment) { return fragment.assetType; }
    public static TextView getEmptyText(AssetProfileFragment fragment) { return fragment.emptyText; }
    public static String getExtraId(AssetProfileFragment fragment) { return fragment.extraId; }
    public static View.OnClickListener getFinancialClickListener(AssetProfileFragment fragment) { return fragment.financialClickListener; }
    public static View.OnClickListener getLifecycleClickListener(AssetProfileFragment fragment) { return fragment.lifecycleClickListener; }
    public static TicketMetadata getMetadata(AssetProfileFragment fragment) { return fragment.metadata; }
    public static ProgressShowToggle getProgressToggle(AssetProfileFragment fragment) { return fragment.progressToggle; }
    public static HashMap<String, ArrayList<Relation>> getRelationsByType(AssetProfileFragment fragment) { return fragment.relationsByType; }
    public static LinearLayout getRootLayout(AssetProfileFragment fragment) { return fragment.rootLayout; }
    public static SwipeRefreshLayout getSwipeRefreshLayout(AssetProfileFragment fragment) { return fragment.swipeRefreshLayout; }
    public static void loadPersonByLogin(AssetProfileFragment fragment, String loginId) { requestPerson(fragment, loginId); }
    public static void repopulateAssetViews(AssetProfileFragment fragment) { fragment.populateAssetViews(); }
    public static void setOwnerEditable(AssetProfileFragment fragment, boolean isEditable) { fragment.bindOwnerCard(isEditable); }
    public static void setRelationsByType(AssetProfileFragment fragment, HashMap<String, ArrayList<Relation>> value) { fragment.relationsByType = value; }
    public static void showLabelValueListFor(AssetProfileFragment fragment, ArrayList<LabelValue> items, String title, LabelValueActionListener listener) { fragment.showLabelValueList(items, title, listener); }
    public static void showSaveButton(AssetProfileFragment fragment) { showDetailsButton(fragment); }
    public static void triggerEdit(AssetProfileFragment fragment) { fragment.requestEdit(); }
    public static void updateRelationCounts(AssetProfileFragment fragment) { addRelationRows(fragment); }
    public static AssetItemObject getAsset(AssetProfileFragment fragment) { return fragment.asset; }
    public static String formatDate(AssetProfileFragment fragment, Long time) { return fragment.formatDate(time); }
}
