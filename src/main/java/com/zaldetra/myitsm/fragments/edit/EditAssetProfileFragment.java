/*
 * Edits or creates an asset record on a form: onActivityCreated reads the arguments, fills
 * defaults into the asset, binds views, wires pickers and scanners, and seeds the lifecycle and
 * financial value lists. Pickers report back either through onActivityResult on phones or through
 * onResult from tablet dialogs, and both paths update the same shared fields such as asset,
 * company, site, owner and the two value lists. Saving validates required fields, then changes the
 * owner relation, submits the asset request, or both, through the DataServiceConnection bound in
 * onCreate. Pending requests are kept in fields so onDestroy can unsubscribe them before
 * unbinding.
 */
package com.zaldetra.myitsm.fragments.edit;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.LabelValueViewActivity;
import com.zaldetra.myitsm.activities.QRCodeActivity;
import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.activities.edit.EditAssetProfileActivity;
import com.zaldetra.myitsm.callbacks.LabelValueActionListener;
import com.zaldetra.myitsm.components.CompanyAutoCompleteTextView;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.components.PersonAutoCompleteTextView;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.Action;
import com.zaldetra.myitsm.data.model.AssetStatus;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.SystemConfigurations;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.local.LabelValue;
import com.zaldetra.myitsm.data.model.request.AssetAllRequestBuilder;
import com.zaldetra.myitsm.data.model.request.AssetType;
import com.zaldetra.myitsm.data.model.request.LinkItemsRequest;
import com.zaldetra.myitsm.data.model.request.PersonSearchRequest;
import com.zaldetra.myitsm.data.model.response.AccessMapping;
import com.zaldetra.myitsm.data.model.response.AssetExtension;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AssetUpdateResponse;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.CustomPanelMetadata;
import com.zaldetra.myitsm.data.model.response.CustomViewMetaData;
import com.zaldetra.myitsm.data.model.response.Extension;
import com.zaldetra.myitsm.data.model.response.QueryMenuItem;
import com.zaldetra.myitsm.data.model.response.StatusInfoResponse;
import com.zaldetra.myitsm.dialogs.FilePickerDialog;
import com.zaldetra.myitsm.fragments.AppBaseFragment;
import com.zaldetra.myitsm.fragments.CapabilityListUpdateFragment;
import com.zaldetra.myitsm.fragments.CommonTicketUpdateBaseFragment;
import com.zaldetra.myitsm.fragments.LabelValueViewFragment;
import com.zaldetra.myitsm.util.CustomViewBuilder;
import com.zaldetra.myitsm.util.MyITSMConstants;
import com.squareup.picasso.Picasso;

import app.adapters.ItemListAdapter;
import app.adapters.TicketMetadataAdapter;
import app.callbacks.BrowserCallback;
import app.callbacks.BundleCallback;
import app.asset.listeners.AssetProductClickListener;
import app.asset.listeners.AssetUpdateDataListener;
import app.asset.listeners.CapabilityClickListener;
import app.asset.listeners.ChangeLocationClickListener;
import app.asset.listeners.CompanyChangeClickListener;
import app.asset.listeners.CompanyManufacturerListener;
import app.asset.listeners.CompanySupplierListener;
import app.asset.listeners.DatePickClickListener;
import app.asset.listeners.ItemSelectedListener;
import app.asset.listeners.SearchTextWatcher;
import app.asset.listeners.StatusEditClickListener;
import app.asset.listeners.StatusInfoIgnoreListener;
import app.asset.listeners.StatusRefreshDataListener;
import app.asset.listeners.ThumbnailDataListener;
import app.util2.CategorizationUtils;
import app.util2.DataServiceConnection;
import app.util2.MenuIconHelper;
import app.util2.MetadataRepository;
import app.util2.TicketHelper;
import app.util2.ViewStyler;
import app.text.UiHelpers;
import com.squareup.picasso.RequestCreator;
import app.util.SmartItUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Hosts the form and is also the callback target for file picking (BrowserCallback), editor
 * results (BundleCallback) and the data service binding; the listener objects created in the field
 * initializers below receive this fragment and work on its public fields.
 */
public class EditAssetProfileFragment extends AppBaseFragment implements BrowserCallback, BundleCallback, DataServiceConnection.BindingCallback {
    /**
     * The four arrays are read in parallel by position and each holds 20 entries: index 4, for
     * example, pairs the manufacturer label view, its label string, its required-message string
     * and the manufacturer input. A zero marks a requirement with no label or input of its own
     * here, such as index 1 for availability date or indexes 10 and 11 for site region and site
     * group.
     */
    public static final int[] LABEL_VIEW_IDS = new int[]{
            R.id.ci_id_label, 0, R.id.assets_company_text, R.id.assets_floor_text, R.id.assets_manufactures,
            R.id.assets_title_text, R.id.assets_part_number_text, R.id.assets_room_text,
            R.id.assets_serial_number_txt, R.id.assets_site, 0, 0, R.id.asset_status_text, 0, R.id.assets_supplier_txt,
            R.id.assets_system_role_txt, R.id.assets_tag_number_text, 0, R.id.assets_impact_txt, R.id.assets_urgency_txt

    };
    /**
     * Label strings in the same positions as LABEL_VIEW_IDS, with zeros in exactly the same slots.
     */
    public static final int[] LABEL_STRING_IDS = new int[]{
            R.string.asset_id, 0, R.string.company, R.string.floor, R.string.manufacturer,
            R.string.name, R.string.label_part_number, R.string.room, R.string.serial_number, R.string.site, 0, 0,
            R.string.status, 0, R.string.supplier, R.string.system_role, R.string.label_tag_number, 0, R.string.impact, R.string.label_asset_urgency
    };
    /**
     * Required-message strings, one per position and none of them zero, passed with the other
     * three arrays to ViewStyler.markRequiredFields.
     */
    public static final int[] REQUIRED_MESSAGE_IDS = new int[]{
            R.string.req_ciid, R.string.req_availability_date, R.string.req_company, R.string.req_floor,
            R.string.req_manufacturer, R.string.req_name, R.string.req_partnumber, R.string.req_room,
            R.string.req_serialnumber, R.string.req_site_name, R.string.req_site_region, R.string.req_site_siteGroup,
            R.string.req_status_reason, R.string.req_status_value, R.string.req_supplier, R.string.req_systemrole,
            R.string.req_tagnumber, R.string.req_desc, R.string.req_impact, R.string.req_urgency

    };
    /**
     * Input views matched by position; index 9 is the site search view, and the zeros sit at
     * positions 1, 10, 11, 13 and 17, the same as in LABEL_VIEW_IDS.
     */
    public static int[] VALUE_VIEW_IDS = new int[]{
            R.id.ci_id_value, 0, R.id.assets_company, R.id.assets_floor, R.id.assets_manufacturerContent,
            R.id.asset_title, R.id.assets_part_number, R.id.assets_room, R.id.assets_serial_number, R.id.assets_site_search,
            0, 0, R.id.asset_status, 0, R.id.assets_supplier, R.id.assets_system_role, R.id.assets_tag_number, 0, R.id.assets_impact, R.id.assets_urgency

    };
    public static final String LOG_TAG = "EditAssetProfileFragment";
    /**
     * Set when a tablet dialog is shown for capability or custom field editing, and cleared at the
     * start of onResult.
     */
    public boolean dialogOpen;
    /**
     * A weak reference does not keep the activity from being collected while the retained fragment
     * lives on; it is set only when the host is an EditAssetProfileActivity.
     */
    public WeakReference<EditAssetProfileActivity> activityRef;
    /**
     * True while the asset is being created: the owner and thumbnail sections are hidden,
     * submitAsset calls createAsset instead of updateAssetAll, and all custom field values are
     * sent rather than only the modified ones.
     */
    public boolean isNewTicket;
    /**
     * In wizard mode required-field marking is skipped, the first validation block on save is
     * bypassed, and when the sub-action lists fields only those rows are shown.
     */
    public boolean inWizard;
    public Action subAction;
    public DataServiceConnection dataManager;
    public CustomViewBuilder customViewBuilder;
    /**
     * The company chosen on this form; a changeCompany result replaces it without touching the
     * asset's own company, and submitAsset sends this field's name.
     */
    public Company company;
    public CompanyAutoCompleteTextView manufacturerField;
    public CompanyAutoCompleteTextView supplierField;
    public AssetType assetType;
    public AssetItemObject asset;
    public TextView companyView;
    public TextView companyLabelView;
    public TextView statusView;
    public TextView statusLabelView;
    public EditText titleField;
    public EditText typeField;
    public EditText subtypeField;
    public EditText assetIdField;
    public EditText serialNumberField;
    public EditText tagNumberField;
    public EditText systemRoleField;
    public EditText partNumberField;
    public EditText floorField;
    public EditText roomField;
    public EditText hostNameField;
    public EditText descriptionField;
    public TextView capabilityListView;
    public TextView primaryCapabilityView;
    public TextView primaryCapabilityLabel;
    /**
     * Raw primary capability value sent on submit; the view beside it shows the same value or the
     * none-set label.
     */
    public String primaryCapability;
    public Spinner systemTypeSpinner;
    public EditText installationDateField;
    /**
     * Last date picked for the installation field; a cleared result leaves it unchanged.
     */
    public Calendar selectedCalendar;
    public Spinner virtualSystemTypeSpinner;
    public ImageView thumbnailView;

    public ProgressShowToggle thumbnailToggle;
    public Spinner impactSpinner;
    public Spinner urgencySpinner;
    public TicketMetadataAdapter systemTypeAdapter;
    public TicketMetadataAdapter virtualSystemTypeAdapter;
    public TicketMetadataAdapter impactAdapter;
    public TicketMetadataAdapter urgencyAdapter;
    public TextView productText;
    public TextView productCategoryView;
    public TextView financialView;
    public TextView financialLabel;
    public TextView lifecycleView;
    public TextView lifecycleLabel;
    public PersonAutoCompleteTextView ownerField;
    public TextView siteView;
    public TicketMetadata metadata;
    public Site site;
    public Person owner;
    /**
     * Owner role compared with the asset's stored role on save; it is seeded from the asset and
     * can be replaced through setOwnerRelationshipType.
     */
    public RelationshipType ownerRelationshipType;

    public Spinner ownerRoleSpinner;
    public RelationshipTypeAdapter relationshipTypeAdapter;
    /**
     * Handles of in-flight requests; onDestroy unsubscribes all three, and a new thumbnail pick
     * unsubscribes the previous upload first.
     */
    public InProgress<String> thumbnailRequest;
    public InProgress<StatusInfoResponse> relationRemoveRequest;
    public InProgress<AssetUpdateResponse[]> assetUpdateRequest;// async post need to unsubscribe this
    /**
     * Receives the result of the owner relation removal started in removeOwnerRelation.
     */
    public final DataListener<StatusInfoResponse> statusListener = new StatusInfoIgnoreListener(this);
    public ProgressDialog progressDialog;
    public FontIconTextView tagScanButton;
    public FontIconTextView ciScanButton;
    /**
     * Loaded from resources in onActivityCreated before any label gets it appended.
     */
    public String requiredMarker;
    /**
     * Tag of the scan button last pressed, compared by reference when the scan result arrives to
     * decide which field receives the text.
     */
    public Object scanTag;
    /**
     * Shared by formatDate, parseDate and applyDate so every date shown can be parsed back; the
     * pattern is abbreviated month, day, four-digit year and 12-hour time with an AM/PM marker, in
     * the default locale.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy h:mm a");
    public CompanyAutoCompleteTextView.CompanyAutoCompleteListener manufacturerListener = new CompanyManufacturerListener(this);
    public CompanyAutoCompleteTextView.CompanyAutoCompleteListener supplierListener = new CompanySupplierListener(this);
    public View.OnClickListener companyClickListener = new CompanyChangeClickListener(this);
    public View.OnClickListener productClickListener = new AssetProductClickListener(this);
    public View.OnClickListener statusClickListener = new StatusEditClickListener(this);

    /**
     * Receives the create or update response started in submitAsset.
     */
    public final DataListener<AssetUpdateResponse[]> assetUpdateListener = new AssetUpdateDataListener(this);
    /**
     * Receives the result of adding an owner relation on save.
     */
    public final DataListener<StatusInfoResponse> relationListener = new StatusRefreshDataListener(this);

    public View.OnClickListener installationDateClickListener = new DatePickClickListener(this);
    /**
     * Filled by ViewStyler.markRequiredFields outside wizard mode and checked on save; in wizard
     * mode it stays empty.
     */
    public List<View> requiredViews = new ArrayList<>();
    public View.OnClickListener siteClickListener = new ChangeLocationClickListener(this);
    /**
     * Passed to LabelValueViewFragment; receives the updated lifecycle or financial values.
     */
    public LabelValueActionListener labelValueListener = new LabelValueActionListener() {
        @Override
        public void onValueSelected(LabelValue message) {

        }

        @Override
        public void onValuesSelected(String fragmentTag, ArrayList<LabelValue> values, int filledCount) {
            // Tablet path of the label-value editor; the phone path reaches the same
            // updateLabelValues through onActivityResult with request 603011.
            updateLabelValues(fragmentTag, values, filledCount);
        }
    };
    /**
     * Lifecycle dates in fixed order: 0 purchase, 1 received, 2 installation, 3 availability, 4
     * return, 5 last scan, 6 disposal. Save validation and submitAsset read entries by these
     * positions.
     */
    public ArrayList<LabelValue> lifecycleValues;
    /**
     * Number of entries holding a value, shown as the selection count; after each edit it is
     * replaced by the editor's own count.
     */
    public int lifecycleFilledCount;
    /**
     * Financial values in fixed order: 0 budget code, 1 project number, 2 invoice number, 3 cost
     * center, read by position on save and submit.
     */
    public ArrayList<LabelValue> financialValues;
    public int financialFilledCount;
    public View.OnClickListener primaryCapabilityClickListener = new CapabilityClickListener(this);

    /**
     * Both editors receive the live list and a tag; updateLabelValues uses that tag to decide
     * which list the edited values replace.
     */
    public View.OnClickListener lifecycleClickListener = view -> showLabelValueEditor(lifecycleValues, "type_lifecycle", labelValueListener);
    public View.OnClickListener financialClickListener = view -> showLabelValueEditor(financialValues, "type_financial", labelValueListener);

    /**
     * Does all setup in one pass: argument reading and asset defaults first, then view binding and
     * listeners when a view exists, then field population on first creation, then the wizard or
     * custom panel layout, and last the required-field marking over the whole window.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Without arguments the method returns before any view is bound, so every view field stays
        // null.
        if (getArguments() == null) {
            return;
        }

        assetType = (AssetType) getArguments().getSerializable("extraAssetType");
        isNewTicket = getArguments().getBoolean("extraIsNewTicket");
        inWizard = getArguments().getBoolean("assetInWizard");
        // The asset may be absent from the arguments when creating; it is replaced by an empty
        // object below.
        asset = getArguments().getParcelable("asset");

        metadata = MetadataRepository.getTicketMetadataByType("asset");

        // Metadata supplies the default company, statuses, types and spinner lists; without it the
        // host activity is finished and no further setup happens.
        if (metadata == null) {
            getActivity().finish();
            return;
        }

        if (asset == null) {

            asset = new AssetItemObject();
        }

        String classId = getArguments().getString("classId");

        // The classId argument only fills an empty class id; a class id already on the asset wins.
        if (TextUtils.isEmpty(asset.getClassId())) {

            asset.setClassId(classId);
        }

        //set company data
        if (asset.getCompany() == null || asset.getCompany().getName() == null) {

            //if empty set to metadata default company
            SystemConfigurations systemConfig = metadata.getSystemConfigurations();
            // Default company from the system configuration, used when the asset has no company or
            // its company has no name.
            Company company = new Company(systemConfig.getDefaultCompany());

            asset.setCompany(company);
        }

        company = asset.getCompany();

        // The type comes from the assetType argument only when the asset has none and the argument
        // is present.
        if (asset.getType() == null) {
            if (assetType != null) {
                asset.setType(assetType.getRaw());
            }
        }

        //no status yet, set default Status
        if (asset.getStatus() == null || asset.getStatus().getValue() == null) {
            // A missing status or status value becomes DEPLOYED, so the status label and the
            // status sent on save always have a value.
            String rawStatus = AssetStatus.DEPLOYED.getRaw();
            Status st = new Status();
            st.setValue(rawStatus);
            asset.setStatus(st);
        }

        // View lookups and listener wiring happen only when the fragment has a view.
        if (getView() != null) {

            titleField = (EditText) getView().findViewById(R.id.asset_title);
            // Must be set before the first appendRequiredMarker call, which concatenates it onto
            // the label text.
            requiredMarker = getResources().getString(R.string.red_asterisk);
            appendRequiredMarker((TextView) getView().findViewById(R.id.assets_title_text));
            TextView sysDef = (TextView) getView().findViewById(R.id.section_header4);
            appendRequiredMarker(sysDef);

            companyView = (TextView) getView().findViewById(R.id.asset_comapny);
            companyLabelView = (TextView) getView().findViewById(R.id.assets_company_text);
            statusView = (TextView) getView().findViewById(R.id.asset_status);
            statusLabelView = (TextView) getView().findViewById(R.id.asset_status_text);

            if (asset.getCompany() != null) {

                setTextIfPresent(asset.getCompany().getName(), companyView);
            }

            setTextIfPresent(MetadataRepository.getLabelOrName(metadata.getStatuses(), asset.getStatus().getValue()), statusView);

            typeField = (EditText) getView().findViewById(R.id.assets_type);
            subtypeField = (EditText) getView().findViewById(R.id.assets_subtype);

            // For new assets the owner section and thumbnail block are hidden; the thumbnail click
            // handler below also ignores taps in that case.
            if (isNewTicket) {
                getView().findViewById(R.id.section_header5).setVisibility(View.GONE);
                getView().findViewById(R.id.owner_layout).setVisibility(View.GONE);
                getView().findViewById(R.id.assetThumbnailLayout).setVisibility(View.GONE);
            } else {
                getView().findViewById(R.id.section_header5).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.owner_layout).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.assetThumbnailLayout).setVisibility(View.VISIBLE);
            }

            // The type label comes from the asset types in metadata; the subtype label is then
            // looked up among the subtypes of the matching type, using the asset's class id.
            String assetClassType = MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType("asset").getAssetTypes(), asset.getType());

            if (asset.getType() != null) {

                String assetSubclassType = MetadataRepository.getLabelOrName(MetadataRepository.findItemByName(metadata.getAssetTypes(), asset.getType()).getSubType(), asset.getClassId()); //asset class id

                setTextIfPresent(assetClassType, typeField);
                setTextIfPresent(assetSubclassType, subtypeField);
            }
            tagNumberField = (EditText) getView().findViewById(R.id.assets_tag_number);
            partNumberField = (EditText) getView().findViewById(R.id.assets_part_number);

            thumbnailView = (ImageView) getView().findViewById(R.id.thumbnail_image);
            final ImageView changeThumbnail = (ImageView) getView().findViewById(R.id.change_thumbnail);
            changeThumbnail.setVisibility(View.VISIBLE);
            // Switches between the upload progress bar and the change-thumbnail icon, starting
            // with the icon shown; onUriOpened switches it to progress.
            thumbnailToggle = new ProgressShowToggle(getActivity(),
                    getView().findViewById(R.id.thumbnail_upload_progress), changeThumbnail, ProgressShowToggle.State.CONTENT);

            // Host, system type, capability and virtual type rows live in this layout and are
            // shown here only for computer systems; buildCustomPanels may show it again for other
            // types that have type-specific custom fields.
            if (assetType == AssetType.COMPUTER_SYSTEM) {

                UiHelpers.setViewVisibility(EditAssetProfileFragment.this, R.id.type_specific_layout, View.VISIBLE);

            } else {

                UiHelpers.setViewVisibility(EditAssetProfileFragment.this, R.id.type_specific_layout, View.GONE);
            }

            hostNameField = (EditText) getView().findViewById(R.id.assets_host);
            systemTypeSpinner = (Spinner) getView().findViewById(R.id.assets_systemtype);

            capabilityListView = (TextView) getView().findViewById(R.id.assets_capability_list);
            primaryCapabilityLabel = (TextView) getView().findViewById(R.id.assets_primarycapability_txt);
            primaryCapabilityView = (TextView) getView().findViewById(R.id.assets_primary_capability);

            virtualSystemTypeSpinner = (Spinner) getView().findViewById(R.id.assets_v_system_type);
            assetIdField = (EditText) getView().findViewById(R.id.ci_id_value);
            serialNumberField = (EditText) getView().findViewById(R.id.assets_serial_number);

            manufacturerField = (CompanyAutoCompleteTextView) getView().findViewById(R.id.assets_manufacturerContent);
            supplierField = (CompanyAutoCompleteTextView) getView().findViewById(R.id.assets_supplier);

            systemRoleField = (EditText) getView().findViewById(R.id.assets_system_role);

            impactSpinner = (Spinner) getView().findViewById(R.id.assets_impact);
            urgencySpinner = (Spinner) getView().findViewById(R.id.assets_urgency);

            productText = (TextView) getView().findViewById(R.id.assets_product_text);
            productCategoryView = (TextView) getView().findViewById(R.id.product_cat_textview);

            descriptionField = (EditText) getView().findViewById(R.id.assets_description);
            floorField = (EditText) getView().findViewById(R.id.assets_floor);
            roomField = (EditText) getView().findViewById(R.id.assets_room);

            // Existing assets without write permission on the financial access mapping lose the
            // financial row; new assets always keep it.
            if (!isNewTicket) {
                boolean showFinancial = asset != null && AccessMapping.hasWritePermission(asset.getAccessMappings(), AccessMappingId.FINANCIAL);

                if (!showFinancial) {
                    UiHelpers.setViewVisibility(EditAssetProfileFragment.this, R.id.financial_layout, View.GONE);
                }
            }

            financialView = (TextView) getView().findViewById(R.id.assets_financial);
            financialLabel = (TextView) getView().findViewById(R.id.assets_financial_txt);
            lifecycleView = (TextView) getView().findViewById(R.id.assets_lifecycle_dates);
            lifecycleLabel = (TextView) getView().findViewById(R.id.assets_lifecycle_dates_txt);
            ownerField = (PersonAutoCompleteTextView) getView().findViewById(R.id.assets_owner_search);
            siteView = (TextView) getView().findViewById(R.id.assets_site_value);
            siteView.setOnClickListener(siteClickListener);
            ownerRoleSpinner = (Spinner) getView().findViewById(R.id.assets_owner_role);
            // Owner role changes go through ItemSelectedListener, which gets this fragment.
            ownerRoleSpinner.setOnItemSelectedListener(new ItemSelectedListener(this));

            companyView.setOnClickListener(companyClickListener);
            companyLabelView.setOnClickListener(companyClickListener);
            manufacturerField.setCompanyAutoCompleteListener(manufacturerListener);
            // Manufacturer and supplier auto-completes search companies filtered by company type,
            // and their listeners receive the picks; submitAsset sends asset.getManufacturer and
            // getSupplier rather than the typed text.
            manufacturerField.setCompanyType("Manufacturer");
            manufacturerField.setSearchType("company");
            manufacturerField.setShowALL(false);

            ProgressBar loadingIndicator = (ProgressBar) getView().findViewById(R.id.manufacturer_loading_indicator);
            manufacturerField.setLoadingIndicator(loadingIndicator);
            manufacturerField.attachTextWatcher();
            manufacturerField.setupClearButton();

            supplierField.setCompanyAutoCompleteListener(supplierListener);
            supplierField.setCompanyType("Supplier");
            supplierField.setShowALL(false);
            supplierField.setSearchType("company");
            ProgressBar supplierLoadingIndicator = (ProgressBar) getView().findViewById(R.id.supplier_loading_indicator);
            supplierField.setLoadingIndicator(supplierLoadingIndicator);
            supplierField.attachTextWatcher();
            supplierField.setupClearButton();

            statusView.setOnClickListener(statusClickListener);
            statusLabelView.setOnClickListener(statusClickListener);
            productText.setOnClickListener(productClickListener);
            productCategoryView.setOnClickListener(productClickListener);
            // Capabilities are stored as one string joined by "; " and split here, so "A; B"
            // becomes the list [A, B]; onResult joins the edited list back with the same
            // separator.
            capabilityListView.setOnClickListener(view -> {

                Bundle bundle = UiHelpers.createTwoEntryBundle("extraType", "asset", "extraEditOperationType", "capabilityList");

                String commaSeparatedCapability = null;
                if (asset.getAssetExtension() != null) {

                    commaSeparatedCapability = asset.getAssetExtension().getCapabilityList();
                }

                ArrayList<String> capability = commaSeparatedCapability == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(commaSeparatedCapability.split("; ")));

                bundle.putStringArrayList("extraCapabilityList", capability);

                // Tablets show the editor as a dialog targeted at this fragment; phones start an
                // activity with request 60301, whose result onActivityResult hands to onResult.
                if (SmartItUtils.isTablet(getActivity())) {

                    CommonTicketUpdateBaseFragment fragment = TicketUpdateBaseActivity.createFragment(bundle);

                    if (fragment != null) {
                        fragment.setTargetFragment(EditAssetProfileFragment.this, 0);
                        fragment.setArguments(bundle);
                        // show the fragment
                        fragment.show(getFragmentManager(), CapabilityListUpdateFragment.TAG);
                        dialogOpen = true;
                    }
                } else {
                    // open a new activity
                    Intent intent = new Intent(getActivity(), TicketUpdateBaseActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 60301);
                }

            });
            primaryCapabilityView.setOnClickListener(primaryCapabilityClickListener);
            primaryCapabilityLabel.setOnClickListener(primaryCapabilityClickListener);
            financialView.setOnClickListener(financialClickListener);
            financialLabel.setOnClickListener(financialClickListener);

            lifecycleView.setOnClickListener(lifecycleClickListener);
            lifecycleLabel.setOnClickListener(lifecycleClickListener);

            PersonSearchRequest personSearchRequest = new PersonSearchRequest();

            ownerField.setFieldType(personSearchRequest);

            // Clearing the owner field drops the selected owner, so a later save removes the
            // asset's existing owner relation.
            ownerField.setOnClearListener(() -> {
                if (ownerField != null) {
                    owner = null;
                    ownerField.reset();
                }
            });

            ownerField.addTextChangedListener(new SearchTextWatcher(this));

            // Only a picked Person sets the owner; other item types leave it unchanged.
            ownerField.setOnItemClickListener((parent, itemView, position, id) -> {
                Object object = parent.getItemAtPosition(position);

                try {
                    if (object instanceof Person) {

                        Person person = (Person) object;
                        owner = person;
                    }
                } catch (Exception e) {

                    if (SmartItUtils.loggingEnabled) {

                        SmartItUtils.logger.error(LOG_TAG, e);
                    }
                }
            });

            // The picker opens only for existing assets; any thumbnail upload still pending is
            // unsubscribed first, and the chosen image arrives in onUriOpened.
            changeThumbnail.setOnClickListener(view -> {

                if (!isNewTicket) {

                    dataManager.getProvider().unsubscribe(thumbnailRequest);

                    FilePickerDialog dialog = FilePickerDialog.newInstance("image/*", 1);
                    Bundle args = new Bundle();
                    args.putBoolean("args_to_show_video", true);
                    dialog.setArguments(args);
                    dialog.setTargetFragment(EditAssetProfileFragment.this, 0);
                    SmartItUtils.showDialogReplacing(dialog, getActivity().getFragmentManager(), FilePickerDialog.CLASS_NAME);
                }
            });

            updateThumbnailImage();

            // Caps five text fields at 254 characters; setFilters replaces any filters the layout
            // had set on them.
            for (EditText e : new EditText[]{titleField, serialNumberField, manufacturerField, partNumberField, tagNumberField}) {

                if (e != null) {

                    InputFilter[] filterArray = new InputFilter[1];
                    filterArray[0] = new InputFilter.LengthFilter(254);
                    e.setFilters(filterArray);
                }
            }

            // Default label; population below overwrites it when the asset extension has a primary
            // capability.
            primaryCapabilityView.setText(getString(R.string.label_none_set));

            // Each spinner list starts with EMPTYITEM so position 0 means no choice; with three
            // impacts in metadata the impact spinner has four entries and the impacts sit at
            // positions 1 to 3.
            List<TicketMetadataItem> virtualSystemTypes = new ArrayList<>();
            virtualSystemTypes.add(TicketMetadataItem.EMPTYITEM);

            if (metadata.getVirtualSystemType() != null) {

                virtualSystemTypes.addAll(metadata.getVirtualSystemType());
            }

            virtualSystemTypeAdapter = new TicketMetadataAdapter(getActivity(), virtualSystemTypes);
            virtualSystemTypeSpinner.setAdapter(virtualSystemTypeAdapter);

            List<TicketMetadataItem> impacts = new ArrayList<>();
            impacts.add(TicketMetadataItem.EMPTYITEM);

            if (metadata.getImpacts() != null) {

                impacts.addAll(metadata.getImpacts());
            }

            impactAdapter = new TicketMetadataAdapter(getActivity(), impacts);
            impactSpinner.setAdapter(impactAdapter);

            List<TicketMetadataItem> otherUrgencies = new ArrayList<>();
            otherUrgencies.add(TicketMetadataItem.EMPTYITEM);

            if (metadata.getUrgencies() != null) {

                otherUrgencies.addAll(metadata.getUrgencies());
            }

            urgencyAdapter = new TicketMetadataAdapter(getActivity(), otherUrgencies);
            urgencySpinner.setAdapter(urgencyAdapter);

            List<TicketMetadataItem> systemTypes = new ArrayList<>();
            systemTypes.add(TicketMetadataItem.EMPTYITEM);

            if (metadata.getSystemType() != null) {

                systemTypes.addAll(metadata.getSystemType());
            }

            systemTypeAdapter = new TicketMetadataAdapter(getActivity(), systemTypes);
            systemTypeSpinner.setAdapter(systemTypeAdapter);

            // Six owner roles in fixed order; save reads the role by the spinner's position, and
            // population selects it with getPosition.
            List<RelationshipType> relationTypes = new ArrayList<>();
            relationTypes.add(RelationshipType.OWNED_BY);
            relationTypes.add(RelationshipType.USED_BY);
            relationTypes.add(RelationshipType.CREATED_BY);
            relationTypes.add(RelationshipType.APPROVED_BY);
            relationTypes.add(RelationshipType.MANAGED_BY);
            relationTypes.add(RelationshipType.SUPPORTED_BY);

            relationshipTypeAdapter = new RelationshipTypeAdapter(getActivity(), relationTypes);
            ownerRoleSpinner.setAdapter(relationshipTypeAdapter);

            // Built only when null: setRetainInstance keeps these fields across recreation, so
            // edits made in the editors survive instead of being rebuilt from the asset.
            if (lifecycleValues == null) {
                lifecycleValues = new ArrayList<>();
                // Counts dates the asset already has; with only purchase and return dates set the
                // count is 2 and the view shows the count_selected text for 2.
                lifecycleFilledCount = 0;
                AssetItemObject.LifecycleDates lifecycleDates = null;

                if (asset != null && asset.getLifecycleDates() != null) {
                    lifecycleDates = asset.getLifecycleDates();
                }

                LabelValue purchaseDate = new LabelValue();
                purchaseDate.setLabel(R.string.purchase_date);
                // The mandatory flag comes from the asset requirement for this date's string, the
                // same one checked at position 0 on save.
                UiHelpers.setMandatoryFromString(EditAssetProfileFragment.this, R.string.req_lifecycle_purchasedate, TicketType.ASSET.getRaw(), purchaseDate);

                purchaseDate.setEditViewType(MyITSMConstants.EditViewType.EDIT_VIEW_DATE);
                if (lifecycleDates != null && lifecycleDates.purchaseDate != null) {

                    purchaseDate.setValue(formatDate(lifecycleDates.purchaseDate));
                    lifecycleFilledCount++;
                }

                LabelValue receivedDate = UiHelpers.addLabelValue(lifecycleValues, purchaseDate, R.string.received_date);
                UiHelpers.setMandatoryFromString(EditAssetProfileFragment.this, R.string.req_lifecycle_receiveddate, TicketType.ASSET.getRaw(), receivedDate);

                receivedDate.setEditViewType(MyITSMConstants.EditViewType.EDIT_VIEW_DATE);
                if (lifecycleDates != null && lifecycleDates.receivedDate != null) {

                    receivedDate.setValue(formatDate(lifecycleDates.receivedDate));
                    lifecycleFilledCount++;
                }

                LabelValue installationDate =
                        UiHelpers.addLabelValue(lifecycleValues, receivedDate, R.string.installation_date);
                UiHelpers.setMandatoryFromString(EditAssetProfileFragment.this, R.string.req_lifecycle_installationdate, TicketType.ASSET.getRaw(), installationDate);

                installationDate.setEditViewType(MyITSMConstants.EditViewType.EDIT_VIEW_DATE);
                if (lifecycleDates != null && lifecycleDates.installationDate != null) {

                    installationDate.setValue(formatDate(lifecycleDates.installationDate));
                    lifecycleFilledCount++;
                }

                LabelValue availabilityDate =
                        UiHelpers.addLabelValue(lifecycleValues, installationDate, R.string.available_date);
                UiHelpers.setMandatoryFromString(EditAssetProfileFragment.this, R.string.req_availability_date, TicketType.ASSET.getRaw(), availabilityDate);

                availabilityDate.setEditViewType(MyITSMConstants.EditViewType.EDIT_VIEW_DATE);
                if (lifecycleDates != null && lifecycleDates.availableDate != null) {

                    availabilityDate.setValue(formatDate(lifecycleDates.availableDate));
                    lifecycleFilledCount++;
                }

                LabelValue returnDate =
                        UiHelpers.addLabelValue(lifecycleValues, availabilityDate, R.string.return_date);
                UiHelpers.setMandatoryFromString(EditAssetProfileFragment.this, R.string.req_lifecycle_returndate, TicketType.ASSET.getRaw(), returnDate);

                returnDate.setEditViewType(MyITSMConstants.EditViewType.EDIT_VIEW_DATE);
                if (lifecycleDates != null && lifecycleDates.returnDate != null) {

                    returnDate.setValue(formatDate(lifecycleDates.returnDate));
                    lifecycleFilledCount++;
                }

                lifecycleValues.add(returnDate);

                // Last scan date is never mandatory and has no requirement string, matching the
                // save check that skips position 5.
                LabelValue lastScanDate = new LabelValue();
                lastScanDate.setLabel(R.string.last_scan_date);
                lastScanDate.setIsMandatory(false);
                lastScanDate.setEditViewType(MyITSMConstants.EditViewType.EDIT_VIEW_DATE);
                if (lifecycleDates != null && lifecycleDates.lastScanDate != null) {

                    lastScanDate.setValue(formatDate(lifecycleDates.lastScanDate));
                    lifecycleFilledCount++;
                }

                LabelValue disposalDate =
                        UiHelpers.addLabelValue(lifecycleValues, lastScanDate, R.string.disposal_date);
                UiHelpers.setMandatoryFromString(EditAssetProfileFragment.this, R.string.req_lifecycle_disposaldate, TicketType.ASSET.getRaw(), disposalDate);

                disposalDate.setEditViewType(MyITSMConstants.EditViewType.EDIT_VIEW_DATE);
                if (lifecycleDates != null && lifecycleDates.disposalDate != null) {

                    disposalDate.setValue(formatDate(lifecycleDates.disposalDate));
                    lifecycleFilledCount++;
                }

                lifecycleValues.add(disposalDate);
            }

            lifecycleView.setText(formatSelectionCount(lifecycleFilledCount));

            if (financialValues == null) {
                financialValues = new ArrayList<>();
                financialFilledCount = 0;
                AssetItemObject.Financial financial = null;

                if (asset != null && asset.getFinancial() != null) {
                    financial = asset.getFinancial();
                }

                LabelValue budgetCode = new LabelValue();
                budgetCode.setLabel(R.string.budget_code);
                UiHelpers.setMandatoryFromString(EditAssetProfileFragment.this, R.string.req_budgetcode, TicketType.ASSET.getRaw(), budgetCode);

                budgetCode.setEditViewType(MyITSMConstants.EditViewType.EDIT_VIEW_PLAIN);
                // Budget code and project number count only when they are non-empty strings; a
                // blank value is treated as unset.
                if (financial != null && !TextUtils.isEmpty(financial.budgetCode)) {

                    budgetCode.setValue(financial.budgetCode);
                    financialFilledCount++;
                }

                LabelValue projectNumber =
                        UiHelpers.addLabelValue(financialValues, budgetCode, R.string.project_number);
                UiHelpers.setMandatoryFromString(EditAssetProfileFragment.this, R.string.req_projectnumber, TicketType.ASSET.getRaw(), projectNumber);

                projectNumber.setEditViewType(MyITSMConstants.EditViewType.EDIT_VIEW_PLAIN);
                if (financial != null && !TextUtils.isEmpty(financial.projectNumber)) {

                    projectNumber.setValue(financial.projectNumber);
                    financialFilledCount++;
                }

                LabelValue invoiceNumber =
                        UiHelpers.addLabelValue(financialValues, projectNumber, R.string.invoice_number);
                UiHelpers.setMandatoryFromString(EditAssetProfileFragment.this, R.string.req_invoicenumber, TicketType.ASSET.getRaw(), invoiceNumber);

                invoiceNumber.setEditViewType(MyITSMConstants.EditViewType.EDIT_VIEW_PLAIN);
                // The invoice number is read from the asset itself, not from the financial object,
                // but only when the financial object exists.
                if (financial != null && !TextUtils.isEmpty(asset.getInvoiceNumber())) {

                    invoiceNumber.setValue(asset.getInvoiceNumber());
                    financialFilledCount++;
                }

                LabelValue costCenter =
                        UiHelpers.addLabelValue(financialValues, invoiceNumber, R.string.cost_center);
                UiHelpers.setMandatoryFromString(EditAssetProfileFragment.this, R.string.req_costcenter, TicketType.ASSET.getRaw(), costCenter);

                costCenter.setEditViewType(MyITSMConstants.EditViewType.EDIT_VIEW_QUERYMENU);
                // Cost center is picked from a query menu and gets the company name as its extra,
                // or null without a company; the name is taken when the list is built.
                if (company == null) {
                    costCenter.setExtra(null);
                } else {
                    costCenter.setExtra(company.getName());
                }

                if (financial != null && !TextUtils.isEmpty(financial.costCenter)) {

                    costCenter.setValue(financial.costCenter);
                    financialFilledCount++;
                }

                financialValues.add(costCenter);
            }

            financialView.setText(formatSelectionCount(financialFilledCount));

            tagScanButton = (FontIconTextView) getView().findViewById(R.id.assets_tag_scan);

            tagScanButton.setOnClickListener(view -> {

                // Each scan button stores its own tag before launching, and the 156 result
                // compares scanTag with the tag and CI buttons' tags; anything else goes to the
                // serial number, so the buttons need distinct tag objects.
                scanTag = view.getTag();
                launchQrScan(R.string.tag_title);
            });

            ciScanButton = (FontIconTextView) getView().findViewById(R.id.assets_ci_scan);

            ciScanButton.setOnClickListener(view -> {

                scanTag = view.getTag();
                launchQrScan(R.string.ci_title);
            });

            FontIconTextView serialScan = (FontIconTextView) getView().findViewById(R.id.assets_serial_scan);

            serialScan.setOnClickListener(view -> {

                scanTag = view.getTag();
                launchQrScan(R.string.serial_no_title);
            });

        }

        // Fields are copied from the asset only on first creation; when saved state exists they
        // are left as restored.
        if (savedInstanceState == null) {

            if (asset != null) {
                // Populate the posted fields
                setTextIfPresent(asset.getName(), titleField);
                setTextIfPresent(asset.getDesc(), descriptionField);
                // The product row shows the first categorization's text when any exists.
                if (asset.getProduct() != null && asset.getProduct().getCategorizations() != null && asset.getProduct().getCategorizations().size() > 0)
                    setTextIfPresent(asset.getProduct().getCategorizations().get(0).toString(), productText);
                setTextIfPresent(asset.getAssetId(), assetIdField);
                setTextIfPresent(asset.getSerialNumber(), serialNumberField);
                setTextIfPresent(asset.getManufacturer(), manufacturerField);
                setTextIfPresent(asset.getTagNumber(), tagNumberField);
                setTextIfPresent(asset.getPartNumber(), partNumberField);
                setTextIfPresent(asset.getSupplier(), supplierField);
                setTextIfPresent(asset.getSystemRole(), systemRoleField);

                // Spinners select the adapter position whose item name matches the asset's value.
                if (impactSpinner != null && asset.getImpact() != null) {
                    impactSpinner.setSelection(impactAdapter.indexOfName(asset.getImpact()));
                }
                if (urgencySpinner != null && asset.getUrgency() != null) {
                    urgencySpinner.setSelection(urgencyAdapter.indexOfName(asset.getUrgency()));
                }
                setTextIfPresent(asset.getFloor(), floorField);
                setTextIfPresent(asset.getRoom(), roomField);
                // Owner text, owner and role come from the asset; the role spinner moves only when
                // the asset has a role.
                if (asset.getOwner() != null) {
                    ownerField.setText(asset.getOwner().getFullName());
                    this.owner = asset.getOwner();
                    ownerRelationshipType = asset.getOwnerRelationShipType();
                    if (ownerRelationshipType != null) {
                        ownerRoleSpinner.setSelection(relationshipTypeAdapter.getPosition(ownerRelationshipType));
                    }
                }

                if (asset.getSite() != null) {
                    String siteString = MetadataRepository.getSiteDisplayName(asset.getSite());

                    // A site whose display name is not printable shows the none-set label, but the
                    // site object is still kept for submit.
                    if (!TicketHelper.isNotPrintable(siteString)) {
                        siteView.setText(siteString);
                    } else {
                        siteView.setText(getString(R.string.label_none_set));
                    }
                    site = asset.getSite();
                }

                AssetExtension assetExt = asset.getAssetExtension();
                if (assetExt != null) {
                    if (assetType == AssetType.COMPUTER_SYSTEM) {
                        String hostName = assetExt.getHostName();
                        if (getView() != null) {

                            UiHelpers.setViewVisibility(EditAssetProfileFragment.this, R.id.type_specific_layout, View.VISIBLE);
                        }

                        setTextIfPresent(hostName, hostNameField);
                        if (systemTypeSpinner != null) {
                            systemTypeSpinner.setSelection(systemTypeAdapter.indexOfName(assetExt.getSystemType()));
                        }
                        setTextIfPresent(formatCapabilityList(assetExt.getCapabilityList()), capabilityListView);
                        if (primaryCapabilityView != null) {

                            // The view shows the raw value or none-set, while primaryCapability
                            // keeps the raw value, possibly empty, for submit.
                            String capability = TextUtils.isEmpty(assetExt.getPrimaryCapability()) ? getString(R.string.label_none_set) : assetExt.getPrimaryCapability();
                            primaryCapability = assetExt.getPrimaryCapability();
                            primaryCapabilityView.setText(capability);
                        }

                        if (virtualSystemTypeSpinner != null) {
                            virtualSystemTypeSpinner.setSelection(virtualSystemTypeAdapter.indexOfName(assetExt.getVirtualSystemType()));
                        }
                    } else {
                        if (getView() != null) {

                            UiHelpers.setViewVisibility(EditAssetProfileFragment.this, R.id.type_specific_layout, View.GONE);
                        }
                    }
                }
            }
        }

        subAction = (Action) getArguments().getSerializable("subaction");

        // Wizard with a field list: every section is hidden, then each listed field's row is shown
        // and its label marked required. For fields [site, floor] only the site and floor rows
        // remain visible.
        if (inWizard && subAction != null) {

            String[] fields = subAction.getFields();

            if (fields != null && fields.length != 0) {

                getView().findViewById(R.id.name_layout).setVisibility(View.GONE);
                getView().findViewById(R.id.type_layout).setVisibility(View.GONE);

                View[] viewsToHide = new View[]{
                        getView().findViewById(R.id.ci_id_layout), getView().findViewById(R.id.subtype_layout), getView().findViewById(R.id.status_layout),
                        getView().findViewById(R.id.company_layout), getView().findViewById(R.id.part_layout), getView().findViewById(R.id.tag_layout),
                        getView().findViewById(R.id.host_layout), getView().findViewById(R.id.system_layout), getView().findViewById(R.id.capability_list_layout),
                        getView().findViewById(R.id.primary_cap_layout), getView().findViewById(R.id.virtual_layout), getView().findViewById(R.id.ci_id_layout),
                        getView().findViewById(R.id.serial_layout), getView().findViewById(R.id.manufacturer_layout), getView().findViewById(R.id.supplier_layout),
                        getView().findViewById(R.id.sys_role_layout), getView().findViewById(R.id.impact_layout), getView().findViewById(R.id.urgency_layout),
                        getView().findViewById(R.id.floor_layout),
                        getView().findViewById(R.id.room_layout), getView().findViewById(R.id.prod_cat_layout), getView().findViewById(R.id.lifecycle_layout),
                        getView().findViewById(R.id.financial_layout),
                        getView().findViewById(R.id.description_layout), getView().findViewById(R.id.section_header1),
                        getView().findViewById(R.id.section_header2), getView().findViewById(R.id.section_header3), getView().findViewById(R.id.section_header4),
                        getView().findViewById(R.id.section_header5), getView().findViewById(R.id.site_layout), getView().findViewById(R.id.owner_layout),
                        getView().findViewById(R.id.owner_inner_layout), getView().findViewById(R.id.role_layout),
                        getView().findViewById(R.id.assetThumbnailLayout)
                };
                for (View viewToHide : viewsToHide) {
                    viewToHide.setVisibility(View.GONE);
                }

                for (int i = 0; i < fields.length; i++) {

                    if (fields[i].equals("name")) {

                        UiHelpers.setViewVisibility(EditAssetProfileFragment.this, R.id.name_layout, View.VISIBLE);

                    } else if (fields[i].equals("company")) {

                        TextView companyTextView = (TextView) UiHelpers.setVisibilityAndFind(EditAssetProfileFragment.this, R.id.company_layout, View.VISIBLE, R.id.assets_company_text);
                        appendRequiredMarker(companyTextView);

                    } else if (fields[i].equals("site")) {

                        TextView siteTextView = (TextView) UiHelpers.setVisibilityAndFind(EditAssetProfileFragment.this, R.id.site_layout, View.VISIBLE, R.id.assets_site);
                        appendRequiredMarker(siteTextView);

                    } else if (fields[i].equals("status")) {

                        TextView statusTextView = (TextView) UiHelpers.setVisibilityAndFind(EditAssetProfileFragment.this, R.id.status_layout, View.VISIBLE, R.id.asset_status_text);
                        appendRequiredMarker(statusTextView);

                    } else if (fields[i].equals("partNumber")) {

                        TextView partTextView = (TextView) UiHelpers.setVisibilityAndFind(EditAssetProfileFragment.this, R.id.part_layout, View.VISIBLE, R.id.assets_part_number_text);
                        appendRequiredMarker(partTextView);

                    } else if (fields[i].equals("manufacturer")) {

                        TextView manufacturerTextView = (TextView) UiHelpers.setVisibilityAndFind(EditAssetProfileFragment.this, R.id.manufacturer_layout, View.VISIBLE, R.id.assets_manufactures);
                        appendRequiredMarker(manufacturerTextView);

                    } else if (fields[i].equals("room")) {

                        TextView roomTextView = (TextView) UiHelpers.setVisibilityAndFind(EditAssetProfileFragment.this, R.id.room_layout, View.VISIBLE, R.id.assets_room_text);
                        appendRequiredMarker(roomTextView);

                    } else if (fields[i].equals("supplier")) {

                        TextView supplierTextView = (TextView) UiHelpers.setVisibilityAndFind(EditAssetProfileFragment.this, R.id.supplier_layout, View.VISIBLE, R.id.assets_supplier_txt);
                        appendRequiredMarker(supplierTextView);

                    } else if (fields[i].equals("floor")) {

                        TextView floorTextView = (TextView) UiHelpers.setVisibilityAndFind(EditAssetProfileFragment.this, R.id.floor_layout, View.VISIBLE, R.id.assets_floor_text);
                        appendRequiredMarker(floorTextView);

                    } else if (fields[i].equals("primaryCapability")) {

                        UiHelpers.setViewVisibility(EditAssetProfileFragment.this, R.id.primary_cap_layout, View.VISIBLE);
                        appendRequiredMarker(primaryCapabilityLabel);

                    } else if (fields[i].equals("installationDate")) {

                        // The installation date field is bound only here, so installationDateField
                        // stays null unless the wizard lists installationDate; the owner layout is
                        // made visible as well.
                        getView().findViewById(R.id.owner_layout).setVisibility(View.VISIBLE);
                        getView().findViewById(R.id.installation_date_layout).setVisibility(View.VISIBLE);
                        appendRequiredMarker((TextView) getView().findViewById(R.id.assets_installation_date_txt));
                        installationDateField = (EditText) getView().findViewById(R.id.assets_installation_date);
                        installationDateField.setOnClickListener(installationDateClickListener);

                    } else if (fields[i].equals("productName") || fields[i].equals("model") || fields[i].equals("productCategoryTier1") || fields[i].equals("productCategoryTier2") || fields[i].equals("productCategoryTier3")) {
                        TextView prodCatTxt = (TextView) UiHelpers.setVisibilityAndFind(EditAssetProfileFragment.this, R.id.prod_cat_layout, View.VISIBLE, R.id.product_cat_textview);
                        // Several product field names map to the same row; the label counts as
                        // already marked once its text ends with "*", so the marker is added at
                        // most once provided the rendered marker ends with that character.
                        if (!prodCatTxt.getText().toString().endsWith("*")) {

                            appendRequiredMarker((TextView) getView().findViewById(R.id.product_cat_textview));
                        }
                    }
                }
            }
        } else {
            // Outside the wizard, custom panels are built first because both listener setters read
            // customViewBuilder, which buildCustomPanels creates.
            buildCustomPanels(MetadataRepository.getCustomAssetScreen());
            setGroupFieldListeners();
            setNonGroupFieldListeners();

        }

        if (getActivity() instanceof EditAssetProfileActivity) {

            activityRef = new WeakReference<>((EditAssetProfileActivity) getActivity());
        }

        if (!inWizard) {
            // Marking runs on the whole window and returns the views that save checks for
            // emptiness.
            requiredViews = ViewStyler.markRequiredFields("asset", getActivity().getWindow().getDecorView(), REQUIRED_MESSAGE_IDS, LABEL_VIEW_IDS, LABEL_STRING_IDS, VALUE_VIEW_IDS);
        }
    }

    /**
     * Routes results from activities this fragment started, by request code; results other than
     * RESULT_OK, including cancellations, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode != Activity.RESULT_OK) {

            return;
        }

        Bundle extras = data.getExtras();

        switch (requestCode) {

            // Dropbox result from the file picker, handed back to FilePickerDialog with this
            // fragment as the callback.
            case 101:

                FilePickerDialog.handleDropboxResult(data, 0, this);
                break;

            // Status editor result: the updated asset's status is shown as its metadata label and
            // copied into the asset.
            case 154:

                if (extras != null) {

                    AssetItemObject updatedAsset = extras.getParcelable("extraParams");

                    if (updatedAsset != null) {

                        String statusString = MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType("asset").getStatuses(), updatedAsset.getStatus().getValue());

                        statusView.setText(statusString);

                        asset.setStatus(updatedAsset.getStatus());
                    }
                }
                break;

            // Phone results of the capability and custom field editors, routed to onResult just
            // like tablet dialog results.
            case 60301:

                if (extras != null && data.hasExtra("extraOperation")) {
                    onResult(extras.getString("extraOperation"), extras);
                }

                break;

            // QR scan result text goes to the field chosen by scanTag.
            case 156:

                if (extras != null) {

                    String text = extras.getString(Intent.EXTRA_TEXT);

                    if (scanTag == tagScanButton.getTag()) {

                        tagNumberField.setText(text);
                    } else if (scanTag == ciScanButton.getTag()) {

                        assetIdField.setText(text);
                    } else {

                        serialNumberField.setText(text);
                    }
                }
                break;

            // Phone result of the label-value editor, carrying the tag, the edited list and its
            // filled count.
            case 603011:

                String fragmentTag = data.getStringExtra("key_id");
                ArrayList<LabelValue> values = (ArrayList<LabelValue>) data.getSerializableExtra("key_data");
                int filledCount = data.getIntExtra("key_selected_count", 0);

                updateLabelValues(fragmentTag, values, filledCount);

                break;
        }
    }

    /**
     * Binds the data service connection unless already bound; with setRetainInstance the same
     * fragment, connection and value lists survive configuration changes, and onDestroy unbinds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        dataManager = new DataServiceConnection(getActivity(), this);

        if (!dataManager.isBound()) {

            dataManager.bind();
        }

        setRetainInstance(true);
    }

    /**
     * Inflates the save menu through the activity's inflater and tints its icons with the action
     * bar text color.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        getActivity().getMenuInflater().inflate(R.menu.view_save, menu);

        Integer color = getResources().getColor(R.color.actionBarTextColorHex);
        MenuIconHelper.tintMenuIcons(menu, color, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.asset_profile_edit_common, container, false);

        return view;

    }

    /**
     * Unsubscribes all three pending requests and unbinds, but only when the connection is bound.
     */
    @Override
    public void onDestroy() {
        if (dataManager != null && dataManager.isBound()) {
            dataManager.getProvider().unsubscribe(thumbnailRequest);
            dataManager.getProvider().unsubscribe(assetUpdateRequest);
            dataManager.getProvider().unsubscribe(relationRemoveRequest);
            dataManager.unbind();
        }

        super.onDestroy();
    }

    /**
     * Cancel and home go back; save validates, then handles the owner relation and submission.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_cancel:
            case android.R.id.home:

                getActivity().onBackPressed();
                return true;

            case R.id.action_save:

                // Validation runs as a chain: empty required views, the product categorization
                // check, required lifecycle dates and required financial values are checked in
                // turn, and each failure shows the same missing-fields toast.
                boolean isValid = false;
                if (inWizard) { //bypass the wizard required field validation
                    isValid = true;
                } else if (ViewStyler.hasEmptyRequiredField(requiredViews, true)) {

                    UiHelpers.showStringToast(this, R.string.missing_required_fields, getActivity());
                } else if (ViewStyler.hasProductCategorization("asset", asset)) {

                    UiHelpers.showStringToast(this, R.string.missing_required_fields, getActivity());
                } else {
                    boolean ok4;
                    try {
                        // Each lifecycle date must be non-empty only when its requirement string
                        // is set, at the index of the fixed list order; any exception, such as a
                        // shorter list, counts as failure.
                        ok4 = !ViewStyler.isRequiredField("asset", getString(R.string.req_lifecycle_purchasedate)) || !TextUtils.isEmpty(lifecycleValues.get(0).getValue());
                        ok4 = ok4 && (!ViewStyler.isRequiredField("asset", getString(R.string.req_lifecycle_receiveddate)) || !TextUtils.isEmpty(lifecycleValues.get(1).getValue()));
                        ok4 = ok4 && (!ViewStyler.isRequiredField("asset", getString(R.string.req_lifecycle_installationdate)) || !TextUtils.isEmpty(lifecycleValues.get(2).getValue()));
                        ok4 = ok4 && (!ViewStyler.isRequiredField("asset", getString(R.string.req_availability_date)) || !TextUtils.isEmpty(lifecycleValues.get(3).getValue()));
                        ok4 = ok4 && (!ViewStyler.isRequiredField("asset", getString(R.string.req_lifecycle_returndate)) || !TextUtils.isEmpty(lifecycleValues.get(4).getValue()));
                        //lifecycleValues.get(5) is last scan date is optional
                        ok4 = ok4 && (!ViewStyler.isRequiredField("asset", getString(R.string.req_lifecycle_disposaldate)) || !TextUtils.isEmpty(lifecycleValues.get(6).getValue()));
                    } catch (Exception e) {
                        ok4 = false;
                    }
                    if (ok4) {
                        boolean ok5;
                        try {
                            // Financial values follow the same rule at positions 0 to 3; an
                            // exception is logged and counts as failure.
                            ok5 = !ViewStyler.isRequiredField("asset", getString(R.string.req_budgetcode)) || !TextUtils.isEmpty(financialValues.get(0).getValue());
                            ok5 = ok5 && (!ViewStyler.isRequiredField("asset", getString(R.string.req_projectnumber)) || !TextUtils.isEmpty(financialValues.get(1).getValue()));
                            ok5 = ok5 && (!ViewStyler.isRequiredField("asset", getString(R.string.req_invoicenumber)) || !TextUtils.isEmpty(financialValues.get(2).getValue()));
                            ok5 = ok5 && (!ViewStyler.isRequiredField("asset", getString(R.string.req_costcenter)) || !TextUtils.isEmpty(financialValues.get(3).getValue()));
                        } catch (Exception e) {
                            if (SmartItUtils.loggingEnabled) {
                                SmartItUtils.logger.error(LOG_TAG, e.getMessage());
                            }
                            ok5 = false;
                        }
                        if (ok5) {
                            isValid = true;
                        } else {
                            UiHelpers.showStringToast(this, R.string.missing_required_fields, getActivity());
                        }
                    } else {
                        UiHelpers.showStringToast(this, R.string.missing_required_fields, getActivity());
                    }
                }

                if (isValid) {

                    // These checks also run in wizard mode, since only the block above is bypassed
                    // there.
                    if (isEmptyText(titleField)) {

                        titleField.setError(this.getResources().getString(R.string.error_empty_name));
                        UiHelpers.showStringToast(this, R.string.missing_required_fields, getActivity());
                        isValid = false;
                    } else if (isEmptyText(descriptionField)) {

                        descriptionField.setError(this.getResources().getString(R.string.error_empty_desc));
                        UiHelpers.showStringToast(this, R.string.missing_required_fields, getActivity());
                        isValid = false;
                    } else if (customViewBuilder != null) {

                        CustomViewMetaData viewMetaData = MetadataRepository.getCustomAssetScreen();

                        // Before custom validation the Type Specific panel's fields are replaced
                        // by only those for this asset's class, so fields of other classes are not
                        // validated.
                        if (viewMetaData != null) {

                            // keep only the type specific custom fields of this asset's class
                            for (int p = 0; p < viewMetaData.getPanels().length; p++) {

                                if (viewMetaData.getPanels()[p].getName().equals("Type Specific")) {

                                    CustomPanelMetadata panelMetaData = viewMetaData.getPanels()[p];
                                    panelMetaData.setFields(filterCustomFields(panelMetaData));
                                }
                            }

                            if (!customViewBuilder.validatePanels(viewMetaData)) {

                                UiHelpers.showStringToast(this, R.string.missing_required_fields, getActivity());
                                isValid = false;
                            }
                        }
                    }
                }

                if (isValid) {

                    // Three owner cases: no owner selected removes any existing relation and
                    // submits; the same person with the same role only submits; otherwise a
                    // relation to the new owner is added and the old one removed. Owner A as
                    // USED_BY changed to B sends the add for B, then the removal of A.
                    if (owner == null) {

                        if (asset.getOwner() != null) {

                            removeOwnerRelation();
                        }
                        submitAsset();

                    } else if (asset.getOwner() != null && TextUtils.equals(owner.getPersonId(), asset.getOwner().getPersonId())
                            && ownerRelationshipType == asset.getOwnerRelationShipType()) { //checking for same person added

                        submitAsset();

                    } else {

                        Relation[] relationsToAdd = new Relation[1];

                        //create a relation
                        Relation owner = new Relation();
                        // The local owner shadows the field; the person id comes from this.owner,
                        // and the role from the spinner's current position rather than
                        // ownerRelationshipType.
                        owner.setId(this.owner.getPersonId());
                        int selectedItem = ownerRoleSpinner.getSelectedItemPosition();
                        owner.setRelationshipType(relationshipTypeAdapter.getItem(selectedItem));
                        owner.setType(TicketType.PERSON);
                        owner.setSubType("People");
                        Relation.Details details = new Relation.Details(true);
                        owner.setDetails(details);
                        relationsToAdd[0] = owner;

                        // Linked to the asset's reconciliation id; the add result goes to
                        // relationListener, and submitAsset is not called on this branch here.
                        LinkItemsRequest itemsRequest = new LinkItemsRequest(asset.getReconciliationId(), "asset", relationsToAdd);
                        dataManager.getProvider().addRelations(itemsRequest.getParams(), itemsRequest.getId(), TicketType.fromRaw(itemsRequest.getType())).executeAsync(relationListener);

                        if (asset.getOwner() != null) {

                            removeOwnerRelation();
                        }
                    }
                }
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Lets SmartItUtils handle permission results first and falls back to the default handling
     * only when it does not.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        if (!SmartItUtils.handlePermissionResult(requestCode, grantResults, getActivity(), this)) {

            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds a partial request holding only the fields the wizard sub-action lists, identified by
     * the asset's reconciliation, class, id and instance ids. It returns null when the list is
     * empty, and needs subAction to be set.
     */
    public AssetAllRequestBuilder.AssetAllRequest buildAssetRequest() {

        AssetAllRequestBuilder builder;
        builder = new AssetAllRequestBuilder(asset.getReconciliationId(), asset.getClassId(), asset.getId(), asset.getInstanceId());

        String[] fields = subAction.getFields();

        if (fields == null || fields.length == 0) {

            return null;
        }

        for (int i = 0; i < fields.length; i++) {

            if (fields[i].equals("name")) {

                builder.setName(titleField.getText().toString());
            } else if (fields[i].equals("company")) {

                builder.setCompanyName(company.getName());
            } else if (fields[i].equals("site")) {

                // Site parts are sent only once a site has been chosen.
                if (site != null) {

                    builder.setSiteName(site.getName());
                    builder.setSiteGroup(site.getSiteGroup());
                    builder.setSiteRegion(site.getRegion());
                }
            } else if (fields[i].equals("status")) {

                // Status is sent only when the status label is not none-set and the asset has a
                // status.
                if (!statusView.getText().equals(getString(R.string.label_none_set)) && asset.getStatus() != null) {

                    builder.setStatus(asset.getStatus().getValue());
                    builder.setStatusReason(asset.getStatus().getReason());
                }
            } else if (fields[i].equals("partNumber")) {

                builder.setPartNumber(partNumberField.getText().toString());
            } else if (fields[i].equals("manufacturer")) {

                // Manufacturer and supplier come from the asset object, not from the text fields.
                builder.setManufacturer(asset.getManufacturer());
            } else if (fields[i].equals("room")) {

                builder.setRoom(roomField.getText().toString());
            } else if (fields[i].equals("supplier")) {

                builder.setSupplier(asset.getSupplier());
            } else if (fields[i].equals("floor")) {

                builder.setFloor(floorField.getText().toString());
            } else if (fields[i].equals("installationDate") && installationDateField != null) {

                // An empty date field sends 0; otherwise the text is parsed with dateFormat.
                String date = installationDateField.getText().toString();
                long time = 0;
                if (!TextUtils.isEmpty(date)) {
                    time = parseDate(date);
                }

                builder.setInstallationDate(time);
            } else if (fields[i].equals("primaryCapability") && primaryCapabilityView != null && !TextUtils.isEmpty(primaryCapabilityView.getText()) && primaryCapability != null) {

                builder.setPrimaryCapability(primaryCapability);
            } else if (asset.getCategorizations() != null && !asset.getCategorizations().isEmpty() &&
                    (fields[i].equals("productName")
                            || fields[i].equals("model")
                            || fields[i].equals("productCategoryTier1")
                            || fields[i].equals("productCategoryTier2")
                            || fields[i].equals("productCategoryTier3")
                    )) {

                // Any product field name sends all five product values from the first
                // categorization's tiers, looked up by name.
                Categorization cat = asset.getCategorizations().get(0);

                String categoryTier1 = cat.getTiers().get("productCategoryTier1");
                String categoryTier2 = cat.getTiers().get("productCategoryTier2");
                String categoryTier3 = cat.getTiers().get("productCategoryTier3");
                String productName = cat.getTiers().get("productName");
                String version = cat.getTiers().get("productModelVersion");

                builder.setProductCategoryTier1(categoryTier1);
                builder.setProductCategoryTier2(categoryTier2);
                builder.setProductCategoryTier3(categoryTier3);
                builder.setVersion(version);
                builder.setProductName(productName);
            }
        }

        return builder.createAssetAllRequest();
    }

    /**
     * Checks only the wizard's listed fields and returns false at the first missing one; outside
     * the wizard, with no list or without a view it returns true. Listed names not handled below,
     * such as status or product fields, count as present.
     */
    public boolean validateWizardFields() {

        if (inWizard && subAction != null && subAction.getFields() != null && subAction.getFields().length != 0) {

            boolean missingField = true;
            String[] fields = subAction.getFields();

            if (getView() != null) {

                for (int i = 0; i < fields.length; i++) {


                    switch (fields[i]) {


                        case "name":
                            EditText title = (EditText) getView().findViewById(R.id.asset_title);

                            if (!hasValue(title)) {
                                missingField = true;
                            } else {
                                missingField = false;
                            }
                            break;

                        case "company":
                            TextView company = (TextView) getView().findViewById(R.id.asset_comapny);
                            if (!hasValue(company)) {
                                missingField = true;
                            } else {
                                missingField = false;
                            }
                            break;

                        case "site":
                            // Site counts as present once a site object is set, whatever its
                            // display text.
                            missingField = this.site == null;
                            break;

                        case "partNumber":
                            EditText partNumber = (EditText) getView().findViewById(R.id.assets_part_number);
                            if (!hasValue(partNumber)) {
                                missingField = true;
                            } else {
                                missingField = false;
                            }
                            break;

                        case "manufacturer":
                            // Manufacturer and supplier are checked on the asset object, not on
                            // the text fields.
                            missingField = TextUtils.isEmpty(asset.getManufacturer());
                            break;

                        case "room":
                            EditText room = (EditText) getView().findViewById(R.id.assets_room);
                            if (!hasValue(room)) {
                                missingField = true;
                            } else {
                                missingField = false;
                            }
                            break;
                        case "supplier":
                            missingField = TextUtils.isEmpty(asset.getSupplier());
                            break;
                        case "floor":
                            EditText floor = (EditText) getView().findViewById(R.id.assets_floor);
                            if (!hasValue(floor)) {
                                missingField = true;
                            } else {
                                missingField = false;
                            }
                            break;
                        case "primaryCapability":
                            missingField = TextUtils.isEmpty(primaryCapability);
                            break;
                        case "installationDate":
                            // Missing only when the field was bound and is empty; an unbound field
                            // counts as present.
                            missingField = installationDateField != null && TextUtils.isEmpty(installationDateField.getText().toString());
                            break;
                        default:
                            missingField = false;
                            break;
                    }

                    if (missingField) {

                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Removes the asset's current owner relation using its stored role; both callers check that
     * asset.getOwner is non-null first. The handle is kept so onDestroy can unsubscribe.
     */
    public final void removeOwnerRelation() {
        Relation relationToDelete = new com.zaldetra.myitsm.data.model.Relation();
        relationToDelete.setId(asset.getOwner().getPersonId());
        relationToDelete.setParentId(asset.getId());
        relationToDelete.setRelationshipType(asset.getOwnerRelationShipType());
        relationToDelete.setType(TicketType.PERSON);

        relationRemoveRequest = dataManager.getProvider().removeRelation(relationToDelete, asset.getReconciliationId(), TicketType.ASSET).executeAsync(statusListener);
    }

    /**
     * Shows the asset's bitmap cropped to fill, or the asset icon centered inside when there is
     * none.
     */
    public final void updateThumbnailImage() {
        if (asset != null && asset.getThumbnail() != null) {
            Bitmap image = asset.getThumbnail();
            thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnailView.setImageBitmap(image);
        } else {
            thumbnailView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            thumbnailView.setImageResource(R.drawable.icon_asset);
        }
    }

    /**
     * Builds the full create or update request from the form and the asset, shows a progress
     * dialog and starts the request, whose result goes to assetUpdateListener. It expects
     * asset.getFinancial and getLifecycleDates to be non-null and both value lists in their fixed
     * order.
     */
    public void submitAsset() {

        AssetAllRequestBuilder builder = new AssetAllRequestBuilder(asset.getReconciliationId(), asset.getClassId(), asset.getId(), asset.getInstanceId());

        builder.setName(titleField.getText().toString());

        if (!statusView.getText().equals(getString(R.string.label_none_set)) && asset.getStatus() != null) {

            builder.setStatus(asset.getStatus().getValue());
            builder.setStatusReason(asset.getStatus().getReason());
        }

        if (company != null) {

            builder.setCompanyName(company.getName());
        }

        builder.setPartNumber(partNumberField.getText().toString());
        builder.setTag(tagNumberField.getText().toString());

        // Host name, system type, capabilities and virtual type are sent only for computer
        // systems.
        if (assetType == AssetType.COMPUTER_SYSTEM) {

            builder.setHostName(hostNameField.getText().toString());

            if (systemTypeSpinner != null && systemTypeAdapter != null) {

                TicketMetadataItem systemType = getSelectedItem(systemTypeSpinner, systemTypeAdapter);

                // A spinner item is sent only when it has a non-null name.
                if (systemType != null && systemType.getName() != null) {
                    builder.setSystemType(systemType.getName());
                }
            }

            // The capability list sent is the view's text, which formatCapabilityList built from
            // metadata labels joined by "; ".
            if (!capabilityListView.getText().equals(getString(R.string.label_none_set))) {
                builder.setCapabilityList(capabilityListView.getText().toString());
            }

            if (primaryCapabilityView != null && !TextUtils.isEmpty(primaryCapabilityView.getText().toString()) && primaryCapability != null) {
                builder.setPrimaryCapability(primaryCapability);
            }

            if (virtualSystemTypeSpinner != null && virtualSystemTypeAdapter != null) {

                TicketMetadataItem virtualSystemType = getSelectedItem(virtualSystemTypeSpinner, virtualSystemTypeAdapter);
                String name = virtualSystemType != null ? virtualSystemType.getName() : null;

                if (name != null) {
                    builder.setVirtualSystemType(name);
                }
            }
        }

        builder.setAssetId(assetIdField.getText().toString());
        builder.setSerialNumber(serialNumberField.getText().toString());
        builder.setManufacturer(asset.getManufacturer());
        builder.setSupplier(asset.getSupplier());
        builder.setSystemRole(systemRoleField.getText().toString());

        if (impactSpinner != null) {

            TicketMetadataItem impact = getSelectedItem(impactSpinner, impactAdapter);
            String name = impact != null ? impact.getName() : null;

            if (name != null) {
                builder.setImpact(name);
            }
        }

        if (urgencySpinner != null) {

            TicketMetadataItem urgency = getSelectedItem(urgencySpinner, urgencyAdapter);
            String name = urgency != null ? urgency.getName() : null;

            if (name != null) {
                builder.setUrgency(name);
            }
        }

        builder.setFloor(floorField.getText().toString());
        builder.setRoom(roomField.getText().toString());
        builder.setDescription(descriptionField.getText().toString());

        if (asset.getCategorizations() != null && asset.getCategorizations().size() > 0) {

            Categorization cat = asset.getCategorizations().get(0);

            String categoryTier1 = cat.getTiers().get("productCategoryTier1");
            String categoryTier2 = cat.getTiers().get("productCategoryTier2");
            String categoryTier3 = cat.getTiers().get("productCategoryTier3");
            String productName = cat.getTiers().get("productName");
            String version = cat.getTiers().get("productModelVersion");

            builder.setProductCategoryTier1(categoryTier1);
            builder.setProductCategoryTier2(categoryTier2);
            builder.setProductCategoryTier3(categoryTier3);
            builder.setVersion(version);
            builder.setProductName(productName);
        }

        // Writes positions 0, 1 and 3 into the asset's own financial object in place; the invoice
        // number at position 2 goes onto the builder separately.
        AssetItemObject.Financial financial = asset.getFinancial();
        financial.budgetCode = financialValues.get(0).getValue();
        financial.projectNumber = financialValues.get(1).getValue();
        builder.setInvoiceNumber(financialValues.get(2).getValue());
        financial.costCenter = financialValues.get(3).getValue();
        builder.setFinancial(financial);

        AssetItemObject.LifecycleDates lifecycleDates = asset.getLifecycleDates();
        // Each date string is parsed back with dateFormat; empty or unparsable text becomes null.
        lifecycleDates.purchaseDate = parseDate(lifecycleValues.get(0).getValue());
        lifecycleDates.receivedDate = parseDate(lifecycleValues.get(1).getValue());
        lifecycleDates.installationDate = parseDate(lifecycleValues.get(2).getValue());
        lifecycleDates.availableDate = parseDate(lifecycleValues.get(3).getValue());
        lifecycleDates.returnDate = parseDate(lifecycleValues.get(4).getValue());
        lifecycleDates.lastScanDate = parseDate(lifecycleValues.get(5).getValue());
        lifecycleDates.disposalDate = parseDate(lifecycleValues.get(6).getValue());
        builder.setLifecycle(lifecycleDates);

        // A site with a printable display name sends its name, group and region; otherwise all
        // three are sent as empty strings.
        if (!TicketHelper.isNotPrintable(MetadataRepository.getSiteDisplayName(site))) {

            builder.setSiteName(site.getName());
            builder.setSiteGroup(site.getSiteGroup());
            builder.setSiteRegion(site.getRegion());
        } else {

            builder.setSiteName("");
            builder.setSiteGroup("");
            builder.setSiteRegion("");
        }

        if (customViewBuilder != null) {

            // New assets send every custom field value and then add the modified ones; existing
            // assets send only the modified values.
            if (isNewTicket) {
                builder.setCustomFields(customViewBuilder.fieldValues);
            }
            builder.addCustomFields(customViewBuilder.modifiedValues);
        }

        // Shown before the request starts and kept in a field, reachable through
        // getProgressDialog.
        progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait));

        if (isNewTicket) {
            assetUpdateRequest = dataManager.getProvider().createAsset(assetUpdateListener, builder.createAssetAllRequest());
        } else {
            assetUpdateRequest = dataManager.getProvider().updateAssetAll(assetUpdateListener, builder.createAssetAllRequest());
        }
    }

    /**
     * True only for a non-null view whose text is neither empty nor the none or none_selected
     * label, so a placeholder label counts as missing; an EditText is also a TextView, so both
     * branches read getText.
     */
    public final boolean hasValue(View view) {

        if (view == null) {

            return false;
        }

        String value = null;

        if (view instanceof EditText) {
            value = ((EditText) view).getText().toString();
        } else if (view instanceof TextView) {
            value = ((TextView) view).getText().toString();
        }

        return !(TextUtils.isEmpty(value) || getString(R.string.none).equals(value) || getString(R.string.none_selected).equals(value));
    }

    /**
     * Starts QR scanning with mode 4 and the title resource id; the text comes back under request
     * 156.
     */
    public final void launchQrScan(int titleResId) {

        Intent intent = new Intent(getActivity(), QRCodeActivity.class);
        intent.putExtra("mode", 4);
        intent.putExtra("title", titleResId);
        startActivityForResult(intent, 156);
    }

    /**
     * Opens a file picker for any file type, replacing an open picker dialog, with this fragment
     * as target.
     */
    @Override
    public void onDismiss() {

        FilePickerDialog dialog = FilePickerDialog.newInstance("*/*", ViewStyler.getTierLimit(TicketType.ASSET.getRaw()));

        Bundle args = new Bundle();
        args.putBoolean("args_to_show_video", true);
        dialog.setArguments(args);
        dialog.setTargetFragment(this, 0);
        SmartItUtils.showDialogReplacing(dialog, getFragmentManager(), FilePickerDialog.CLASS_NAME);
    }

    /**
     * Starts image capture through TicketHelper with this fragment as target.
     */
    @Override
    public void onRefresh() {

        TicketHelper.startImageCapture(getFragmentManager(), this, 0);
    }

    /**
     * Starts video capture the same way.
     */
    @Override
    public void onCancel() {

        TicketHelper.startVideoCapture(getFragmentManager(), this, 0);
    }

    /**
     * Shows the chosen image at once from the URI, switches the toggle to progress and uploads it
     * as the asset thumbnail; the handle allows unsubscribing on the next pick or on destroy.
     */
    @Override
    public void onUriOpened(Uri uri, int tag) {

        RequestCreator builder = Picasso.with(getActivity()).load(uri);
        builder.centerCrop();
        builder.fit();
        builder.placeholder(R.drawable.icon_asset);
        builder.into(thumbnailView, null);
        thumbnailToggle.setState(ProgressShowToggle.State.PROGRESS);
        thumbnailRequest = dataManager.getProvider().updateThumbnail(asset.getReconciliationId(), uri, "asset", new ThumbnailDataListener(EditAssetProfileFragment.this));
    }

    /**
     * Appends the marker to the label's plain text and parses the whole as HTML, so earlier
     * styling is dropped and calling twice adds two markers.
     */
    public final void appendRequiredMarker(TextView text) {

        String label = text.getText().toString();
        String htmlText = label + requiredMarker;
        text.setText(Html.fromHtml(htmlText));
    }

    /**
     * Positive counts use the count_selected format with the number; zero or negative shows
     * none_selected.
     */
    public final String formatSelectionCount(int count) {
        if (count > 0) {
            return getResources().getString(R.string.count_selected, count);
        } else {
            return getString(R.string.none_selected);
        }
    }

    /**
     * Inverse of formatDate: empty text and text that does not match dateFormat both give null.
     */
    public final Long parseDate(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return null;
        }

        try {
            return dateFormat.parse(dateStr).getTime();
        } catch (ParseException e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(LOG_TAG, e.getMessage());
            }
            return null;
        }
    }

    /**
     * Empties the installation field when cleared, otherwise stores the calendar and shows it
     * formatted; installationDateField must already be bound, which only the wizard's
     * installationDate field does.
     */
    public void applyDate(Calendar calendar, boolean dateTimeCleared) {
        if (dateTimeCleared) {
            installationDateField.setText("");
        } else {

            selectedCalendar = calendar;
            String formattedDateTime = dateFormat.format(selectedCalendar.getTime());
            installationDateField.setText(formattedDateTime);
        }
    }

    /**
     * Forwards a custom date field's picked or cleared date to the view builder when one exists.
     */
    public void updateCustomDate(Calendar calendar, boolean cleared) {

        if (customViewBuilder != null) {

            customViewBuilder.onDateSet(calendar, cleared);
        }
    }

    /**
     * Each custom field view opens the update editor when tapped; customViewBuilder must exist,
     * and nothing happens when it has no field views.
     */
    public void setNonGroupFieldListeners() {

        if (customViewBuilder.fieldViews == null || customViewBuilder.fieldViews.size() == 0) {

            return;
        }

        for (View view : customViewBuilder.fieldViews.values()) {

            view.setOnClickListener(clickedView -> showFieldUpdateDialog(clickedView, "non_group_field_update"));
        }

    }

    /**
     * Same for grouped tier views, which are stored as lists under each group number.
     */
    public void setGroupFieldListeners() {

        if (customViewBuilder.tierViews == null || customViewBuilder.tierViews.isEmpty()) {

            return;
        }

        for (Map.Entry<Integer, List<View>> entry : customViewBuilder.tierViews.entrySet()) {

            List<View> viewList = entry.getValue();

            for (View view : viewList) {

                view.setOnClickListener(clickedView -> showFieldUpdateDialog(clickedView, "group_field_update"));
            }
        }
    }

    /**
     * Opens the custom field editor with the view's tag bundle; the current value is the modified
     * one if any, else the original. The bundle is written before it is copied, so the tag also
     * keeps that current value.
     */
    public final void showFieldUpdateDialog(View view, String tag) {

        Bundle bundle = (Bundle) view.getTag();
        Bundle extraBundle = null;

        if (bundle != null) {

            Serializable serializableField = bundle.getSerializable("custom_field");
            CustomFieldMetadata field;

            if (serializableField != null) {

                field = (CustomFieldMetadata) serializableField;

                if (customViewBuilder != null) {

                    Object currentValue = customViewBuilder.modifiedValues.get(field.getName());

                    if (currentValue == null) {

                        currentValue = customViewBuilder.fieldValues.get(field.getName());
                    }

                    if (currentValue != null) {

                        bundle.putString("extraCurrentVal", currentValue.toString());
                    }
                }
            }

            extraBundle = new Bundle(bundle);
        } else {

            extraBundle = new Bundle();
        }

        // Grouped and single fields both use the group_field operation, so their results reach
        // handleQueryResult through onResult.
        extraBundle.putString("extraEditOperationType", "group_field");

        // Tablets show a dialog under the given tag; phones start an activity with request 60301.
        if (SmartItUtils.isTablet(getActivity())) {

            DialogFragment fragment = TicketUpdateBaseActivity.createFragment(extraBundle);

            if (fragment != null) {

                fragment.setArguments(extraBundle);
                // show the fragment
                fragment.show(getFragmentManager(), tag);
                dialogOpen = true;
            }
        } else {

            // open a new activity
            Intent intent = new Intent(getActivity(), TicketUpdateBaseActivity.class);
            intent.putExtras(extraBundle);
            startActivityForResult(intent, 60301);
        }
    }

    /**
     * Handles editor results from tablet dialogs and, through onActivityResult, from phone
     * activities, branching on the operation name; each branch updates both the view and the state
     * submitAsset reads.
     */
    @Override
    public void onResult(String buttonClicked, Bundle extras) {

        dialogOpen = false; // reset value

        if (extras == null) {

            return;
        }

        if ("changeCompany".equals(buttonClicked)) {

            // Only a Company object is accepted; the asset's own company is left unchanged.
            Object object = extras.get("extraCompany");

            if (object instanceof Company) {

                company = (Company) object;
                companyView.setText(company.getName());
            }
        }

        if ("capabilityList".equals(buttonClicked)) {

            ArrayList<String> capabilityList = extras.getStringArrayList("extraCapabilityList");

            // A null list is joined as an empty string; the asset extension is created when
            // missing so the list is kept.
            String commaSeparatedCapability = TextUtils.join("; ", capabilityList == null ? new ArrayList<String>() : capabilityList);

            AssetExtension assetExt;

            if (asset.getAssetExtension() != null) {

                assetExt = asset.getAssetExtension();
            } else {

                assetExt = new AssetExtension();
            }

            assetExt.setCapabilityList(commaSeparatedCapability);
            asset.setAssetExtension(assetExt);

            capabilityListView.setText(formatCapabilityList(commaSeparatedCapability));
        }

        if ("category".equals(buttonClicked)) {

            Categorization cat = extras.getParcelable("extraParams");
            String categoryType = extras.getString("extraCategoryType");

            if (cat != null) {

                // Replaces the categorization at the index CategorizationUtils finds for the
                // returned type, then shows the first categorization or none-set.
                int index = CategorizationUtils.indexOfCategorization(asset.getCategorizations(), categoryType);
                asset.setCategorizations(index, cat);

                List<Categorization> categorizationList = asset.getCategorizations();

                if (categorizationList != null && !categorizationList.isEmpty()) {

                    Categorization categorization = categorizationList.get(0);
                    productText.setText(categorization.toString());
                } else {

                    productText.setText(R.string.label_none_set);
                }
            }
        }

        if ("group_field".equals(buttonClicked)) {

            handleQueryResult(extras);
        }

        if ("problemLocation".equals(buttonClicked)) {

            // The site is stored both in the asset and in the field, and submitAsset reads the
            // field.
            Site site = (Site) extras.getSerializable("extraSite");
            asset.setSite(site);
            this.site = site;
            String siteString = MetadataRepository.getSiteDisplayName(site);

            if (!TicketHelper.isNotPrintable(siteString)) {
                siteView.setText(siteString);
            } else {
                siteView.setText(getString(R.string.label_none_set));
            }
        }

        if ("getTime".equals(buttonClicked)) {

            Calendar calendar = (Calendar) extras.getSerializable("extraParams");
            boolean dateTimeCleared = extras.getBoolean("extra_date_time_cleared");

            // A cleared result keeps the previous calendar, and applyDate then empties the field;
            // the options menu is rebuilt afterwards.
            if (calendar != null && !dateTimeCleared) {
                selectedCalendar = calendar;
            }

            applyDate(selectedCalendar, dateTimeCleared);
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * A result with a query menu item sets primaryCapability to its value whatever the field name,
     * but the primary capability view changes only when the field name equals this view's full
     * resource name. Without an item the result is handed to ViewStyler as a custom field result.
     */
    public void handleQueryResult(Bundle extras) {
        if (extras == null)
            return;

        String fieldName = extras.getString("extraFldName");

        QueryMenuItem queryMenuItem = (QueryMenuItem) extras.getSerializable("extraParams");

        String itemName;
        // An item with an empty value shows none-set while primaryCapability still receives the
        // empty value.
        if (queryMenuItem != null && !TextUtils.isEmpty(queryMenuItem.getValue()))
            itemName = queryMenuItem.getValue();
        else
            itemName = getString(R.string.label_none_set);

        if (queryMenuItem != null) {

            primaryCapability = queryMenuItem.getValue();

            if (getResources().getResourceName(R.id.assets_primary_capability).equalsIgnoreCase(fieldName)) {

                primaryCapabilityView.setText(itemName);
            }
        } else {

            ViewStyler.handleCustomFieldResult(getActivity(), extras, customViewBuilder);
        }
    }

    /**
     * Splits on "; ", maps each entry to its label among the metadata primary capabilities, and
     * joins back with "; "; null input gives an empty string.
     */
    public final String formatCapabilityList(String commaSeparatedCapability) {

        ArrayList<String> capabilities = commaSeparatedCapability == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(commaSeparatedCapability.split("; ")));
        ArrayList<String> outputList = new ArrayList<>();

        for (String capability : capabilities) {

            List<TicketMetadataItem> primaryCapabilities = metadata.getPrimaryCapabilities();
            String capabilityLabel = MetadataRepository.getLabelOrName(primaryCapabilities, capability);
            outputList.add(capabilityLabel);
        }

        return TextUtils.join("; ", outputList);
    }

    /**
     * Null or 0 gives an empty string and a formatting error gives null; anything else is
     * formatted with dateFormat so parseDate can read it back.
     */
    public final String formatDate(Long date) {
        String formattedDate = "";
        if (date != null && date != 0)
            try {
                formattedDate = dateFormat.format(new Date(date));
            } catch (Exception e) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error(LOG_TAG, e.getMessage());
                }
                formattedDate = null;
            }
        return formattedDate;
    }

    /**
     * Opens the label-value editor for a list, titled by the tag, with unknown tags getting the
     * plain title. Tablets show a dialog that reports to the listener; phones start an activity
     * with request 603011.
     */
    public final void showLabelValueEditor(ArrayList<LabelValue> values, String fragmentTag, LabelValueActionListener acListener) {

        Bundle extras = new Bundle();

        extras.putSerializable("extraParams", values);

        int title;
        if ("BMC_DISKDRIVE".equals(fragmentTag)) {
            title = R.string.harddrive;
        } else if ("BMC_OPERATINGSYSTEM".equals(fragmentTag)) {
            title = R.string.operating_system;
        } else if ("BMC_PROCESSOR".equals(fragmentTag)) {
            title = R.string.processor;
        } else if ("type_financial".equals(fragmentTag)) {
            title = R.string.label_financial;
        } else if ("type_lifecycle".equals(fragmentTag)) {
            title = R.string.label_lifecycle_dates;
        } else {
            title = R.string.title;
        }

        extras.putInt("extraTitle", title);
        extras.putBoolean("key_is_editable", true);
        // The tag travels as key_id and returns with the result to pick the list in
        // updateLabelValues.
        if (fragmentTag != null) {
            extras.putString("key_id", fragmentTag);
        }

        if (SmartItUtils.isTablet(getActivity())) {
            LabelValueViewFragment prompt = new LabelValueViewFragment();
            prompt.setArguments(extras);
            if (acListener != null) {
                prompt.setListener(acListener);
            }
            prompt.show(getFragmentManager(), "");
        } else {
            Intent intent = new Intent(getActivity(), LabelValueViewActivity.class);
            intent.putExtras(extras);
            startActivityForResult(intent, 603011);
        }
    }

    /**
     * The type_financial tag replaces the financial list and count, and any other tag replaces the
     * lifecycle list. The tag must not be null, and the new list must keep the fixed order read on
     * save.
     */
    public final void updateLabelValues(String fragmentTag, ArrayList<LabelValue> values, int filledCount) {

        String label = formatSelectionCount(filledCount);
        if (fragmentTag.equals("type_financial")) {
            financialValues = values;
            financialFilledCount = filledCount;
            financialView.setText(label);
        } else {
            lifecycleValues = values;
            lifecycleFilledCount = filledCount;
            lifecycleView.setText(label);
        }
    }

    /**
     * Creates the custom view builder before the null checks, so the listener setters find one
     * unless construction fails. Only Generic and Type Specific panels are placed; other panels
     * are skipped. Any exception is logged and the remaining panels are not built.
     */
    public void buildCustomPanels(CustomViewMetaData customViewMetaData) {

        try {
            customViewBuilder = new CustomViewBuilder(getActivity(), asset, "asset", asset.getClassId());

            if (customViewMetaData == null || customViewMetaData.getPanels() == null || getView() == null) {

                return;
            }

            for (CustomPanelMetadata panelMetaData : customViewMetaData.getPanels()) {

                String panelName = panelMetaData.getName();
                LinearLayout panelLayout = null;

                switch (panelName) {

                    case "Generic":

                        panelLayout = (LinearLayout) getView().findViewById(R.id.customGenericPanel);
                        break;

                    case "Type Specific":

                        CustomFieldMetadata[] metadatas = filterCustomFields(panelMetaData);

                        panelMetaData.setFields(metadatas);
                        panelLayout = (LinearLayout) getView().findViewById(R.id.customTypeSpecificPanel);

                        // For non-computer types with type-specific custom fields, the
                        // type-specific block is shown but its built-in computer rows are hidden,
                        // leaving only the custom panel.
                        if (assetType != AssetType.COMPUTER_SYSTEM) {

                            if (metadatas != null && metadatas.length > 0) {

                                View rootView = getView();
                                rootView.findViewById(R.id.type_specific_layout).setVisibility(View.VISIBLE);
                                rootView.findViewById(R.id.host_layout).setVisibility(View.GONE);
                                rootView.findViewById(R.id.system_layout).setVisibility(View.GONE);
                                rootView.findViewById(R.id.capability_list_layout).setVisibility(View.GONE);
                                rootView.findViewById(R.id.primary_cap_layout).setVisibility(View.GONE);
                                rootView.findViewById(R.id.virtual_layout).setVisibility(View.GONE);
                            }
                        }
                        break;
                    default:
                        break;
                }
                if (panelLayout != null) {

                    View panelView = customViewBuilder.createPanelView(false, panelMetaData);
                    panelLayout.addView(panelView);
                    panelLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(LOG_TAG, e.getMessage());
            }
        }
    }

    /**
     * Keeps fields whose first extension names this asset's class id; fields with no extensions
     * are dropped. With three fields for classes X, Y and none, an asset of class X keeps one.
     */
    public final CustomFieldMetadata[] filterCustomFields(CustomPanelMetadata panelMetaData) {

        CustomFieldMetadata[] fields = panelMetaData.getFields(); //list of all fields within the same panel
        List<CustomFieldMetadata> showFields = new ArrayList<>();

        for (CustomFieldMetadata metadata : fields) {

            if (metadata.getExtension().size() > 0) {

                Extension ext = metadata.getExtension().get(0);
                String type = ext.getClassId();

                if (type.equals(asset.getClassId())) {

                    showFields.add(metadata);
                }
            }
        }

        return showFields.toArray(new CustomFieldMetadata[showFields.size()]);
    }

    /**
     * Empty or null text leaves the view's current text, such as the layout default, in place; a
     * null view is skipped.
     */
    public final void setTextIfPresent(String text, TextView textView) {
        if (textView != null && !TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    /**
     * Null when either argument is missing, nothing is selected or the adapter is empty; otherwise
     * the adapter item at the selected position.
     */
    public final <T> T getSelectedItem(Spinner spinner, ArrayAdapter<T> adapter) {
        if (spinner == null || adapter == null || spinner.getSelectedItemPosition() < 0 || adapter.getCount() <= 0) {
            return null;
        }
        return adapter.getItem(spinner.getSelectedItemPosition());
    }

    /** A missing or hidden view counts as empty. */
    public final boolean isEmptyText(TextView textView) {
        return textView == null || !textView.isShown() || "".equals(textView.getText().toString());
    }

    @Override
    public void onServiceBound() {
    }

    @Override
    public void onConfirm() {
    }

    /** Spinner adapter showing the owner relationship types. */
    public static class RelationshipTypeAdapter extends ItemListAdapter<RelationshipType> {

        /**
         * Passes 0 as the resource id; rows are bound in bindViewHolder.
         */
        public RelationshipTypeAdapter(final Context context, final List<RelationshipType> items) {

            super(context, 0, items);
        }

        /**
         * Shows each role's display string in black; a null item keeps the label's previous text
         * but still gets the color.
         */
        @Override
        public void bindViewHolder(final ItemListAdapter.ItemTextHolder holder, int position) {

            RelationshipType item = getItem(position);

            if (item != null) {

                holder.label.setText(item.getDisplayString());
            }

            holder.label.setTextColor(Color.BLACK);
        }
    }

    /**
     * Static accessors read and write this fragment's state through an instance argument;
     * parseDateValue and refreshThumbnail forward to parseDate and updateThumbnailImage.
     */
    public static WeakReference<EditAssetProfileActivity> getActivityRef(EditAssetProfileFragment fragment) { return fragment.activityRef; }
    public static AssetItemObject getAsset(EditAssetProfileFragment fragment) { return fragment.asset; }
    public static AssetType getAssetType(EditAssetProfileFragment fragment) { return fragment.assetType; }
    public static Company getCompany(EditAssetProfileFragment fragment) { return fragment.company; }
    public static EditText getInstallationDateField(EditAssetProfileFragment fragment) { return fragment.installationDateField; }
    public static CompanyAutoCompleteTextView getManufacturerField(EditAssetProfileFragment fragment) { return fragment.manufacturerField; }
    public static PersonAutoCompleteTextView getOwnerField(EditAssetProfileFragment fragment) { return fragment.ownerField; }
    public static TextView getPrimaryCapabilityView(EditAssetProfileFragment fragment) { return fragment.primaryCapabilityView; }
    public static ProgressDialog getProgressDialog(EditAssetProfileFragment fragment) { return fragment.progressDialog; }
    public static RelationshipTypeAdapter getRelationshipTypeAdapter(EditAssetProfileFragment fragment) { return fragment.relationshipTypeAdapter; }
    public static Calendar getSelectedCalendar(EditAssetProfileFragment fragment) { return fragment.selectedCalendar; }
    public static CompanyAutoCompleteTextView getSupplierField(EditAssetProfileFragment fragment) { return fragment.supplierField; }
    public static ProgressShowToggle getThumbnailToggle(EditAssetProfileFragment fragment) { return fragment.thumbnailToggle; }
    public static EditText getTitleField(EditAssetProfileFragment fragment) { return fragment.titleField; }
    public static boolean isDialogOpen(EditAssetProfileFragment fragment) { return fragment.dialogOpen; }
    public static boolean isNewTicket(EditAssetProfileFragment fragment) { return fragment.isNewTicket; }
    public static Long parseDateValue(EditAssetProfileFragment fragment, String dateStr) { return fragment.parseDate(dateStr); }
    public static void refreshThumbnail(EditAssetProfileFragment fragment) { fragment.updateThumbnailImage(); }
    public static void setDialogOpen(EditAssetProfileFragment fragment, boolean value) { fragment.dialogOpen = value; }
    public static void setInstallationDateField(EditAssetProfileFragment fragment, EditText value) { fragment.installationDateField = value; }
    public static void setSelectedCalendar(EditAssetProfileFragment fragment, Calendar value) { fragment.selectedCalendar = value; }

    public static void setOwnerRelationshipType(EditAssetProfileFragment fragment, RelationshipType value) { fragment.ownerRelationshipType = value; }
}
