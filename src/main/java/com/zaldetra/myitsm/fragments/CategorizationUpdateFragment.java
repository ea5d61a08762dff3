/*
 * Edits one categorization of a ticket or asset through a list of tier rows, where each tier is a
 * level of the category path. loadArguments takes the saved values for the chosen operation and
 * puts them in an ordered tier-to-value map, then builds one row per tier. The user fills tiers in
 * one of three ways: by browsing the values the server offers for a tier, by a free-text category
 * search, or by a cognitive recommendation. Requests go through the provider of a bound
 * DataServiceConnection, and replies reach listener objects that call back into the static helpers
 * here to list the results. Picking a result writes currentTierValues, clears the tiers that
 * depend on it and rebuilds pathValue and the search query. save packs the map into a
 * Categorization result, and the state field tells handleBack which list is open.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.text.UiHelpers;
import app.ui.listeners.CategorizationClickListener;
import app.ui.listeners.CategorizationRecommendationListenerV2;
import app.ui.listeners.CategorizationRecommendationListenerV3;
import app.ui.listeners.CategoryRecommendationListener;
import app.ui.listeners.CategoryRecommendationListener2;
import app.ui.listeners.CategoryRecommendationSearchListener;
import app.ui.listeners.CategorySearchTextListener;
import app.ui.listeners.CategoryTierListener;
import app.ui.listeners.ManufacturerClickListener;
import app.ui.listeners.ProductManufacturerListener;
import app.util.SmartItUtils;
import app.util2.DataServiceConnection;
import app.util2.MetadataRepository;
import app.util2.MessageToaster;
import app.util2.TicketHelper;
import app.util2.ViewStyler;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.CategoryCriteria;
import com.zaldetra.myitsm.data.model.CategoryMetaData;
import com.zaldetra.myitsm.data.model.CategoryProductManufacturerResponse;
import com.zaldetra.myitsm.data.model.CategorySearchData;
import com.zaldetra.myitsm.data.model.CategoryTierMetaData;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.request.CategoryRequest;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.zaldetra.myitsm.data.model.response.CategoryRecommendationResponseV2;
import com.zaldetra.myitsm.data.model.response.CategoryRecommendationResponseV3;
import com.zaldetra.myitsm.data.model.response.CategoryTierDataResponse;
import com.zaldetra.myitsm.data.model.response.ProductManufacturer;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;


/**
 * Implements the binding callback so categoryService can report its connection; onServiceBound
 * does nothing, so requests made before binding completes are simply not guarded here except where
 * isBound is checked.
 */
public class CategorizationUpdateFragment extends TicketUpdateBaseFragment implements DataServiceConnection.BindingCallback {

    public static final String TAG = CategorizationUpdateFragment.class.getName();

    /**
     * requestTierData inserts each requested tier name at index 0, so the most recently requested
     * tier is always first.
     */
    public ArrayList<String> tierStack = new ArrayList<String>();
    /**
     * Filled by loadArguments with the same keys and values as currentTierValues at load time;
     * nothing later in this class changes it.
     */
    public Map<String, String> initialTierValues = new LinkedHashMap<String, String>();
    /**
     * Holds one key per tier in metadata order, and a value is null while the tier is unset. The
     * order matters because applyTierValues assigns values by position and updateResultText joins
     * them in this order.
     */
    public LinkedHashMap<String, String> currentTierValues = new LinkedHashMap<String, String>();
    public DataServiceConnection categoryService;
    /**
     * Looked up in loadArguments from the ticket type and operation; searchCategories,
     * requestTierData and the recommendation tap do nothing while it is null.
     */
    public CategoryMetaData categoryMeta;
    /**
     * The tier whose row was last tapped; listeners read it through getTierMeta to know which tier
     * a reply belongs to.
     */
    public CategoryTierMetaData tierMeta;
    /**
     * Defaults to true, and only an argument under EXTRA_IS_FROM_STATUS_FRAGMENT can turn it off;
     * when true the fragment builds its own view and is never shown as a dialog.
     */
    public boolean isInline = true;
    public boolean resCategorization;
    public Company selectedCompany;

    public TextView cognitiveRecommendationTextView;
    public ImageView cognitiveImage;
    public LinearLayout listLayout;
    public LinearLayout browseSearchLayout;
    public TextView listLabelTextView;

    public SearchView categorySearchView;
    public LinearLayout searchLayout;
    /**
     * Written by the search listeners through setSearchText; searchCategories needs it non-empty
     * before it sends anything.
     */
    public String searchText;

    public TicketItem ticket;
    public AssetItemObject asset;
    public Map<String, Object> customAttributes;

    /**
     * The current tiers joined with separator. It is compared with row labels to mark the selected
     * row and split back into tiers when a path is picked.
     */
    public String pathValue;

    /**
     * Values for state. BROWSE means only the tier rows are open; the other three record which
     * result list is showing so handleBack can close it and return to BROWSE.
     */
    private static final int BROWSE = 0;
    private static final int CATEGORY_SEARCH = 1;
    private static final int RECOMMENDATION_SEARCH = 2;
    private static final int TIER_SEARCH = 3;

    public ArrayList<String> tierValues;
    public TextView browseTextView;
    public SearchView browseSearchView;

    public String applyCognitive;
    /**
     * Set in onAttach. It is used both to join tier values into pathValue and to split paths back
     * apart, and String.split reads it as a regular expression.
     */
    public String separator;
    /**
     * True in right-to-left layouts; passed to wrapBidiDirection whenever a tier value is added to
     * a displayed path.
     */
    public boolean useQuotes = false;

    /**
     * operation is the categorization name being edited, data holds a manufacturer once a product
     * is picked, and fieldName is set only by onProductClicked; all three go back in the save
     * extras.
     */
    public String operation;
    public String data;
    public String fieldName;

    /**
     * Set by listeners through setFromCognitive and returned in the save extras so the caller can
     * tell a recommendation-based choice from a manual one.
     */
    public boolean isFromCognitive;

    public int state;

    public LinearLayout browseLayout;
    /**
     * Company passed in the arguments; getSearchCompany prefers it over any company taken from the
     * ticket.
     */
    public Company company;

    public ProgressBar progressBar;
    /**
     * Stores tier paths with the raw names
     */
    public ArrayList<String[]> resultPaths = new ArrayList<String[]>();

    /**
     * Stores matching companies wrt paths
     */
    public HashMap<String, Company> companyByValue = new HashMap<String, Company>();

    /**
     * Stores matching companies wrt name
     */
    public HashMap<String, Company> companyByName = new HashMap<String, Company>();

    /**
     * Stores company values
     */
    public ArrayList<Company> companies = new ArrayList<Company>();

    /**
     * Handles returned by the provider. Each is unsubscribed before a new request of the same kind
     * and again in onDestroy, so a reply that comes too late cannot update the screen.
     */
    public InProgress recommendSubscription;
    public InProgress searchSubscription;
    public InProgress tierDataSubscription;
    /**
     * Companies handed in for knowledge tickets; added to search data and criteria only when
     * ticketType is knowledge.
     */
    public ArrayList<Company> knowledgeCompanies;

    /**
     * Set by loadArguments from the operation: 1 operational, 2 product, 3 resolution, 4
     * resolution product. It stays 0 when nothing matches. Value 3 on incidents makes searches and
     * tier requests add the ticket's dependency values.
     */
    public int categoryKind = 0;

    /**
     * Used for the V3 search api
     */
    public final DataListener<CategoryRecommendationResponseV3[]> recommendV3Listener = new CategorizationRecommendationListenerV3(this);
    /**
     * Each listener is created once per fragment and keeps a reference to it. The V2 listener
     * takes recommendations and knowledge searches, the V3 listener takes ordinary searches, and
     * the remaining three take tier values, knowledge tier values and product and manufacturer
     * pairs.
     */
    public final DataListener<CategoryRecommendationResponseV2[]> recommendV2Listener = new CategorizationRecommendationListenerV2(this);
    public final DataListener<CategoryTierDataResponse[]> tierDataListener = new CategoryTierListener(this);
    public final DataListener<CategoryRecommendationResponseV2[]> knowledgeTierListener = new CategoryRecommendationListener(this);
    public final DataListener<CategoryProductManufacturerResponse[]> productTierListener = new ProductManufacturerListener(this);

    /**
     * editOperationType is an inherited field; the constant marks this screen's edits as category
     * edits.
     */
    public CategorizationUpdateFragment() {
        editOperationType = "category";
    }

    /**
     * The static helpers from here on let the listener classes reach fields and methods of a given
     * fragment; each one reads, writes or forwards a single member.
     */
    public static ArrayList<String[]> getResultPaths(CategorizationUpdateFragment fragment) {
        return fragment.resultPaths;
    }

    public static void showBrowseLayout(CategorizationUpdateFragment fragment) {
        fragment.browseTextView.setVisibility(View.VISIBLE);
        fragment.browseLayout.setVisibility(View.VISIBLE);
        fragment.searchLayout.setVisibility(View.GONE);
    }

    public static void runCategorySearch(CategorizationUpdateFragment fragment) {
        fragment.searchCategories();
    }

    public static CategoryTierMetaData getTierMeta(CategorizationUpdateFragment fragment) {
        return fragment.tierMeta;
    }

    public static void showNoResults(CategorizationUpdateFragment fragment) {
        fragment.showNoResultsDialog();
    }

    public static void refreshResultText(CategorizationUpdateFragment fragment) {
        fragment.updateResultText();
    }

    public static void refreshQuery(CategorizationUpdateFragment fragment) {
        fragment.applyQuery();
    }

    public static SearchView getCategorySearchView(CategorizationUpdateFragment fragment) {
        return fragment.categorySearchView;
    }

    public static ProgressBar getProgressBar(CategorizationUpdateFragment fragment) {
        return fragment.progressBar;
    }

    /**
     * resultPaths and companies are paired by index in showResultPaths, so both are emptied
     * together, and any earlier company choice is dropped as well.
     */
    public static void clearSelections(CategorizationUpdateFragment fragment) {
        fragment.resultPaths.clear();
        fragment.companies.clear();
        fragment.selectedCompany = null;
    }

    public static ArrayList<Company> getCompanies(CategorizationUpdateFragment fragment) {
        return fragment.companies;
    }

    public static HashMap<String, Company> getCompanyByName(CategorizationUpdateFragment fragment) {
        return fragment.companyByName;
    }

    public static String getSearchText(CategorizationUpdateFragment fragment) {
        return fragment.searchText;
    }

    /**
     * Takes the typed search text as the selected path and splits it into the tiers.
     */
    public static void applySearchText(CategorizationUpdateFragment fragment) {
        // The typed text becomes the path as it is. Splitting on separator and assigning by
        // position means that, with tiers T1 and T2 and separator S, typing "A S B" sets T1=A and
        // T2=B.
        fragment.setRecommendationVisibility(View.VISIBLE);
        fragment.pathValue = fragment.searchText;
        fragment.applyTierValues(fragment.pathValue.split(fragment.separator));
    }

    public static void loadTierData(CategorizationUpdateFragment fragment, CategoryTierMetaData meta, String searchString) {
        fragment.requestTierData(meta, searchString);
    }

    public static void setTierValues(CategorizationUpdateFragment fragment, String[] values) {
        fragment.applyTierValues(values);
    }

    public static boolean setFromCognitive(CategorizationUpdateFragment fragment, boolean fromCognitive) {
        fragment.isFromCognitive = fromCognitive;
        return fromCognitive;
    }

    /**
     * Shows the found tier paths either in the list layout or in the search layout.
     */
    public static void showResultPaths(final CategorizationUpdateFragment fragment, boolean inList) {
        // Nothing is drawn for a null or empty list, so the earlier layout stays visible.
        ArrayList<String[]> paths = fragment.resultPaths;
        if (paths != null && !paths.isEmpty()) {
            // List mode replaces the browse-search section with the label and list. Search mode
            // hides the browse rows, the list and the recommendation link, and shows only
            // searchLayout.
            if (inList) {
                fragment.browseSearchLayout.setVisibility(View.GONE);
                fragment.listLabelTextView.setVisibility(View.VISIBLE);
                fragment.listLayout.setVisibility(View.VISIBLE);
                fragment.listLayout.removeAllViews();
            } else {
                fragment.browseTextView.setVisibility(View.GONE);
                fragment.browseLayout.setVisibility(View.GONE);
                fragment.listLayout.setVisibility(View.GONE);
                fragment.listLabelTextView.setVisibility(View.GONE);
                fragment.browseSearchView.setVisibility(View.GONE);
                fragment.searchLayout.setVisibility(View.VISIBLE);
                fragment.setRecommendationVisibility(View.GONE);
                fragment.searchLayout.removeAllViews();
            }
            // Once the fragment is detached there is no activity to inflate with, so the layouts
            // are switched but left empty.
            if (fragment.getActivity() != null) {
                LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
                // Each path array is joined with separator, and each tier is wrapped for text
                // direction. For example, the tiers ["A","B"] become "A", separator, "B", which is
                // the same text pathValue is built from, so the later equality test can match.
                for (int i = 0; i < fragment.resultPaths.size(); i++) {
                    String[] tiers = fragment.resultPaths.get(i);
                    String pathSeparator = fragment.separator;
                    StringBuilder sb = new StringBuilder();
                    boolean quotes = ViewStyler.isRtl();
                    if (tiers != null) {
                        for (String tier : tiers) {
                            if (sb.length() > 0)
                                sb.append(pathSeparator);
                            sb.append(ViewStyler.wrapBidiDirection(tier, quotes));
                        }
                    }
                    String path = sb.toString();
                    ArrayList<Company> pathCompanies = fragment.companies;
                    String companyName;
                    // When companies is not empty it is read at the same index as resultPaths, so
                    // it must hold at least as many entries or get(i) throws.
                    if (pathCompanies != null && !pathCompanies.isEmpty()) {
                        // Records which company belongs to each displayed path, so save can find
                        // the company for pathValue when the user made no explicit company choice.
                        fragment.companyByValue.put(path, fragment.companies.get(i));
                        companyName = fragment.companies.get(i).getName();
                    } else {
                        companyName = null;
                    }
                    final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.create_edit_row_layout, null);
                    final TextView labelTextView = (TextView) layout.findViewById(R.id.labelTextView);
                    labelTextView.setTextAppearance(fragment.getActivity(), R.style.AlertDialogContent);
                    labelTextView.setText(path);

                    TextView valueTextView = (TextView) layout.findViewById(R.id.valueTextView);
                    final ImageView rightArrowImageView = (ImageView) layout.findViewById(R.id.rightArrowImageView);

                    if (companyName != null) {
                        valueTextView.setText(companyName);
                        valueTextView.setVisibility(View.VISIBLE);
                    } else {
                        valueTextView.setVisibility(View.GONE);
                    }

                    layout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            fragment.onResultPathClicked(layout, rightArrowImageView, labelTextView, v);
                        }
                    });

                    // The Boolean tag marks the selected row, and onResultPathClicked ignores rows
                    // already tagged true. Only the row whose text equals the current pathValue
                    // keeps its arrow.
                    String selectedPath = fragment.pathValue;
                    if (selectedPath != null && selectedPath.equals(path)) {
                        layout.setTag(true);
                    } else {
                        layout.setTag(false);
                        rightArrowImageView.setVisibility(View.GONE);
                    }

                    if (inList) {
                        fragment.listLayout.addView(layout);
                    } else {
                        fragment.searchLayout.addView(layout);
                    }
                }
            }
        }
    }

    public static int setState(CategorizationUpdateFragment fragment, int state) {
        fragment.state = state;
        return state;
    }

    public static void displayTierValues(CategorizationUpdateFragment fragment, String tierName, ArrayList<String> values,
                                         ArrayList<String> companies) {
        fragment.showTierValues(tierName, values, companies);
    }

    public static void displayProductList(CategorizationUpdateFragment fragment, String tierName,
                                          ArrayList<ProductManufacturer> products) {
        fragment.showProductList(tierName, products);
    }

    public static String setSearchText(CategorizationUpdateFragment fragment, String searchText) {
        fragment.searchText = searchText;
        return searchText;
    }

    @Override
    public void onServiceBound() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // These are set before the view is built, because loadArguments uses separator and
        // useQuotes to build pathValue.
        separator = ViewStyler.getRangeSeparator();
        useQuotes = ViewStyler.isRtl();

        // The connection is kept across re-attachment and bound only when not already bound, so
        // attaching again does not bind twice.
        if (categoryService == null) {
            categoryService = new DataServiceConnection(activity, this);
        }
        if (!categoryService.isBound()) {
            categoryService.bind();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every field keeps its default, and ticketType stays null.
        Bundle arguments = getArguments();
        if (arguments != null) {

            ticketId = arguments.getString("extraId");
            ticketType = arguments.getString("extraType");

            // The parameters are tried through IntentDataHelper first and fall back to a
            // Serializable stored under the same key.
            Object params = IntentDataHelper.get(arguments, "extraParams");
            if (params == null)
                params = arguments.getSerializable("extraParams");
            resCategorization = arguments.getBoolean("resCategorization");
            customAttributes = (Map<String, Object>) arguments.getSerializable("custom_attributes");

            // Anything that is not a TicketItem is cast to AssetItemObject; a null value leaves
            // asset null.
            if (params instanceof TicketItem) {
                ticket = (TicketItem) params;
            } else {
                asset = (AssetItemObject) params;
            }
            isNewTicket = arguments.getBoolean("extraIsNewTicket");
            operation = arguments.getString("extraOperation");
            company = (Company) arguments.getSerializable("extraCompany");
            data = arguments.getString("extraData");

            // The key is checked first so that an absent entry keeps the default inline mode
            // instead of reading false.
            if (arguments.containsKey("EXTRA_IS_FROM_STATUS_FRAGMENT"))
                isInline = arguments.getBoolean("EXTRA_IS_FROM_STATUS_FRAGMENT");

            // get knowledge companies from arguments
            if (ticketType.equals("knowledge"))
                knowledgeCompanies = (ArrayList<Company>) arguments.get("knowledge_companies");
        }

        // Inline use embeds the fragment in its host layout, so the dialog window is turned off
        // before any view is created.
        if (isInline) {
            setShowsDialog(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Inline mode builds its own content directly, while dialog mode takes whatever view the
        // base class creates.
        if (isInline) {
            view = createContentView();
        } else {
            view = super.onCreateView(inflater, container, savedInstanceState);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // categoryService is created in onAttach, so it is non-null here. All three subscriptions
        // are released before unbinding so that no listener is called after the service is gone.
        if (categoryService.isBound()) {
            categoryService.getProvider().unsubscribe(recommendSubscription);
            categoryService.getProvider().unsubscribe(searchSubscription);
            categoryService.getProvider().unsubscribe(tierDataSubscription);
            categoryService.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void save() {
        // Resets to browse mode so a later handleBack does not act on a closed list.
        state = BROWSE;
        Bundle resultExtras = new Bundle();
        Categorization categorization = buildCategorization();
        // Knowledge tickets also carry a company. An explicit pick wins; otherwise the company is
        // looked up by the current path text in companyByValue, which only showResultPaths fills,
        // and the lookup gives null when no listed path matched.
        if (ticketType.equals("knowledge")) {
            if (selectedCompany != null) {
                categorization.setCompany(selectedCompany);
            } else {
                categorization.setCompany(companyByValue.get(pathValue));
            }
        }
        // The extras carry the built categorization, the operation name, the manufacturer data and
        // the cognitive flag, and fieldName is added only after a product pick.
        resultExtras.putParcelable("extraParams", categorization);
        resultExtras.putString("extraCategoryType", operation);
        resultExtras.putString("extraData", data);
        resultExtras.putBoolean("isFromCognitive", isFromCognitive);
        if (fieldName != null)
            resultExtras.putString("extraFldName", fieldName);
        // Set before finishWithResult, so that an update screen's result, which also names the
        // operation, is the one handed back.
        Intent intent = new Intent();
        intent.putExtras(resultExtras);
        getActivity().setResult(Activity.RESULT_OK, intent);
        finishWithResult(resultExtras, true);
    }


    @Override
    public View createContentView() {
        // Every view field is bound here. This must happen before loadArguments or any show method
        // runs, since they all touch these fields.
        View view = UiHelpers.inflateDialogLayout(this, R.layout.categories_update_layout, null, false);
        browseSearchLayout = (LinearLayout) view.findViewById(R.id.browseSearchCategorizationLayout);
        categorySearchView = (SearchView) view.findViewById(R.id.searchCategoryView);
        browseSearchView = (SearchView) view.findViewById(R.id.searchBrowseSearchView);
        browseLayout = (LinearLayout) view.findViewById(R.id.browseCategorizationLayout);
        searchLayout = (LinearLayout) view.findViewById(R.id.searchCategorizationLayout);
        listLayout = (LinearLayout) view.findViewById(R.id.listCategorizationLayout);

        cognitiveRecommendationTextView = (TextView) view.findViewById(R.id.cognitiveRecommendationTextView);
        cognitiveImage = (ImageView) view.findViewById(R.id.cognitiveImage);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        browseTextView = (TextView) view.findViewById(R.id.browseTextView);
        listLabelTextView = (TextView) view.findViewById(R.id.listCategorizationLabelTextView);
        categorySearchView.setIconifiedByDefault(false);
        browseSearchView.setIconifiedByDefault(false);
        // Restores a previously typed search; otherwise the query starts empty.
        if (searchText != null) {
            categorySearchView.setQuery(searchText, false);
        } else {
            categorySearchView.setQuery("", false);
        }

        // apply global setting for cognitive
        applyCognitive = MetadataRepository.getTicketMetadataByType("global").getApplyCognitiveForCategorization();
        setRecommendationVisibility(View.VISIBLE);

        cognitiveRecommendationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden and the progress indicators are shown before the
                // recommendation request is sent; a listener is expected to hide them again.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(cognitiveRecommendationTextView.getWindowToken(), 0);
                // Calling cognitive recommendation api
                String ticketId = applyCognitive;

                getActivity().setProgressBarIndeterminateVisibility(true);
                progressBar.setVisibility(View.VISIBLE);
                CategorySearchData searchData = null;
                CategoryRequest req;
                // Without loaded metadata the tap only shows progress and sends nothing.
                if (categoryMeta != null) {
                    req = new CategoryRequest(ticketType, null, categoryMeta.getName(), null);

                    // The id sent prefers the ticketId argument, then the ticket's own id, and is
                    // "" when neither exists.
                    String oiId = "";
                    if (!TextUtils.isEmpty(CategorizationUpdateFragment.this.ticketId)) {
                        oiId = CategorizationUpdateFragment.this.ticketId;
                    } else if (CategorizationUpdateFragment.this.ticket != null) {
                        oiId = CategorizationUpdateFragment.this.ticket.getId();
                    }

                    // Without a ticket, such as for an asset, the request has an empty summary and
                    // no service type; otherwise it uses the ticket summary, null becoming "", and
                    // the ticket's service type.
                    if (CategorizationUpdateFragment.this.ticket == null) {
                        searchData = new CategorySearchData(getSearchCompany(), "", null, oiId);
                    } else {
                        String summary = "";
                        if (CategorizationUpdateFragment.this.ticket.getSummary() != null)
                            summary = CategorizationUpdateFragment.this.ticket.getSummary();
                        searchData = new CategorySearchData(getSearchCompany(), summary, null, oiId);
                        searchData.setServiceType(CategorizationUpdateFragment.this.ticket.getServiceType());
                    }

                    req.setSearchData(searchData);

                    // Each tap makes a new CategoryRecommendationListener2 and replaces
                    // recommendSubscription; an earlier request is not unsubscribed first.
                    recommendSubscription = categoryService.getProvider().getRecommendedCategory(new CategoryRecommendationListener2(CategorizationUpdateFragment.this), req);
                }
            }
        });

        categorySearchView.setOnQueryTextListener(new CategorySearchTextListener(this));

        // The search is only sent once the service is bound, because searchCategories calls the
        // provider directly.
        categorySearchView.setOnSearchClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (categoryService != null && categoryService.isBound()) {
                    searchCategories();
                }
            }
        });
        // Closing the search brings the tier rows back. Returning false leaves the SearchView to
        // do its own default close handling.
        categorySearchView.setOnCloseListener(new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {
                browseTextView.setVisibility(View.VISIBLE);
                browseLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                return false;
            }
        });

        browseSearchView.setOnQueryTextListener(new CategoryRecommendationSearchListener(this));
        // The list label acts as a back control and closes whichever list handleBack finds open.
        listLabelTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        // In dialog mode the layout fills at once from the fields onCreate stored; inline callers
        // are expected to call loadArguments themselves.
        if (!isInline)
            loadArguments(null);

        return view;
    }

    /**
     * Returns true when it closed a search or list, and false in BROWSE, so a caller can fall back
     * to its default back handling.
     */
    public boolean handleBack() {
        boolean ret = true;
        switch (state) {
            case CATEGORY_SEARCH:
            case RECOMMENDATION_SEARCH:
                // A search can be showing either the full search layout or the in-browse list, so
                // the visible one is closed. After closing the search layout the query text is put
                // back to pathValue.
                if (searchLayout.getVisibility() == View.VISIBLE) {
                    searchLayout.setVisibility(View.GONE);
                    browseLayout.setVisibility(View.VISIBLE);
                    browseTextView.setVisibility(View.VISIBLE);
                    applyQuery();
                } else if (listLayout.getVisibility() == View.VISIBLE) {
                    listLayout.setVisibility(View.GONE);
                    listLabelTextView.setVisibility(View.GONE);
                    browseSearchView.setVisibility(View.GONE);
                    browseSearchLayout.setVisibility(View.VISIBLE);
                }
                state = BROWSE;
                break;

            // A tier list only ever uses listLayout, so only that is closed.
            case TIER_SEARCH:
                if (listLayout.getVisibility() == View.VISIBLE) {
                    listLayout.setVisibility(View.GONE);
                    listLabelTextView.setVisibility(View.GONE);
                    browseSearchView.setVisibility(View.GONE);
                    browseSearchLayout.setVisibility(View.VISIBLE);
                }
                state = BROWSE;
                break;

            default:
                ret = false;
                break;
        }
        return ret;
    }

    public final void applyQuery() {
        // Puts the current path into the search box without submitting it.
        categorySearchView.setQuery(pathValue, false);
    }

    /**
     * Disables the save button if any required tier value is empty.
     */
    @Override
    public void markDirty() {
        // Only rows whose value view carries a tag count, and createTierRow tags only required
        // tiers. For example, a required Tier1 left empty disables saving, while an empty optional
        // Tier2 does not.
        boolean enabled = saveEnabled = true;

        int childCount = browseLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout layout = (LinearLayout) browseLayout.getChildAt(i);
            TextView tv = (TextView) layout.findViewById(R.id.valueTextView);
            if (tv.getTag() != null)
                enabled = enabled && !TextUtils.isEmpty(tv.getText());
            if (!enabled) {
                break;
            }
        }

        saveEnabled = enabled;

        // The options menu is rebuilt so the save action can reflect the new saveEnabled.
        getActivity().invalidateOptionsMenu();

        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} enableSaveButton={} ,isNewTicket ={}", TAG, saveEnabled, isNewTicket);
        }
    }

    /**
     * Updates the result text line by concatenating tier values with a separator
     */
    public final void updateResultText() {
        // Empty and null tiers are skipped rather than leaving gaps. With T1=A, T2=B and T3 null,
        // the result is "A", separator, "B".
        StringBuilder sb = new StringBuilder();
        for (Entry<String, String> entry : currentTierValues.entrySet()) {
            String value = entry.getValue();
            if (value != null && value.length() > 0) {
                if (sb.length() > 0)
                    sb.append(separator);
                sb.append(ViewStyler.wrapBidiDirection(value, useQuotes));
            }
        }
        pathValue = sb.toString();
    }

    public final void setRecommendationVisibility(int visibility) {
        // Assets never show the recommendation, whatever visibility is asked for.
        if ("asset".equalsIgnoreCase(ticketType)) {
            cognitiveRecommendationTextView.setVisibility(View.GONE);
            cognitiveImage.setVisibility(View.GONE);
            return;
        }
        cognitiveRecommendationTextView.setVisibility(visibility);
        // The "No" setting hides only the image; the recommendation text still follows the
        // requested visibility.
        if ("No".equalsIgnoreCase(applyCognitive))
            visibility = View.GONE;
        cognitiveImage.setVisibility(visibility);

    }

    /**
     * Null or empty values are replaced with "" in currentTierValues itself, and that same map is handed
     * to setTiers. Replacing values of existing keys does not change the LinkedHashMap structure,
     * so iterating while putting is allowed.
     */
    public Categorization buildCategorization() {
        Categorization result = null;
        // If anything throws, the error is logged and the result is null.
        try {
            result = new Categorization();
            result.setName(operation);
            for (Entry<String, String> entry : currentTierValues.entrySet()) {
                String value = entry.getValue();
                String key = entry.getKey();

                if (TextUtils.isEmpty(value))
                    currentTierValues.put(key, "");
            }
            result.setTiers(currentTierValues);
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                UiHelpers.logError(new StringBuilder(), TAG, " ", SmartItUtils.logger, e);
            }
        }
        return result;
    }

    public final void refreshRowValues() {
        int childCount = browseLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout layout = (LinearLayout) browseLayout.getChildAt(i);
            ImageView removeImageView = (ImageView) layout.findViewById(R.id.ivDelete);
            // The row tag is the tier name set by createTierRow, so every child of browseLayout
            // must come from that method.
            String tag = (String) layout.getTag();
            String value = currentTierValues.get(tag);
            TextView tv = (TextView) layout.findViewById(R.id.valueTextView);
            // Values TicketHelper treats as not printable are shown as empty with the delete icon
            // hidden, and the error appears only on rows tagged required.
            if (TicketHelper.isNotPrintable(value)) {
                tv.setText("");
                if (tv.getTag() != null)
                    tv.setError(getResources().getString(R.string.required_field));
                removeImageView.setVisibility(View.GONE);
            } else {
                tv.setError(null);
                tv.setText(value);
                removeImageView.setVisibility(View.VISIBLE);
            }

        }
        // Every change to the rows ends with the save button being re-evaluated through the base
        // class.
        updateSaveButton();
    }

    public final void clearRowSelection() {
        // Resets only rows in listLayout; rows in searchLayout keep their tags.
        for (int i = 0; i < listLayout.getChildCount(); i++) {
            listLayout.getChildAt(i).setTag(false);
            listLayout.getChildAt(i).findViewById(R.id.rightArrowImageView).setVisibility(View.GONE);
        }
    }

    public final void showNoResultsDialog() {
        // A simple dialog with an OK button, shown when a recommendation or search comes back with
        // nothing.
        AlertDialog ad = new AlertDialog.Builder(getActivity()).setTitle(R.string.category_recommendations).setView(
                SmartItUtils.createSectionLabel(getActivity(), R.string.no_results_found))
                .setNeutralButton(R.string.ok, null).create();

        ad.show();
        SmartItUtils.setAlertDialogTitleColor(ad);
    }

    public final Company getSearchCompany() {
        // Knowledge tickets always search across a company named with the "all" string. Otherwise
        // the argument company wins. Change, problem, known error and task tickets use their own
        // company, and other tickets use the customer's company. The result is null when none of
        // these applies.
        if (ticketType.equals("knowledge")) {
            return new Company(getString(R.string.all));
        } else if (company != null) {
            return company;
        } else if (ticket != null) {

            if ("change".equals(ticketType) || "problem".equals(ticketType) || "knownerror".equals(ticketType)
                    || "task".equals(ticketType)) {
                return ticket.getCompany();
            } else if (ticket.getCustomer() != null) {
                return ticket.getCustomer().getCompany();
            }
        }
        return null;
    }

    public final void searchCategories() {
        // No request is sent without metadata or typed text.
        if (categoryMeta == null || TextUtils.isEmpty(searchText))
            return;

        Company searchCompany = getSearchCompany();

        // Call the category search api
        CategoryRequest req = new CategoryRequest(ticketType, null, categoryMeta.getName(), null);

        if (searchText == null || searchText.length() == 0) {
            state = CATEGORY_SEARCH;
            CategorySearchData searchData;
            if (ticket == null) {
                searchData = new CategorySearchData(searchCompany, "", null, ticketId);
            } else {
                searchData = new CategorySearchData(searchCompany, ticket.getSummary(),
                        null, ticketId);
            }
            if (ticketType.equals("knowledge"))
                searchData.setKnowledgeCompanies(knowledgeCompanies);

            req.setSearchData(searchData);

            if (recommendSubscription != null)
                categoryService.getProvider().unsubscribe(recommendSubscription);
            recommendSubscription = categoryService.getProvider().getRecommendedCategoryV2(recommendV2Listener, req);
        } else if (searchText.length() > 2 && !searchText.equals(pathValue)) {

            state = RECOMMENDATION_SEARCH;
            CategorySearchData searchData = new CategorySearchData(searchText);
            req.setSearchData(searchData);

            // Without a tier, the criteria hold just the id, the company and the type-specific
            // fields.
            CategoryCriteria criteria = buildCriteria((CategoryTierMetaData) null);
            req.setCriteria(criteria);

            // Incident resolution categorizations also send the ticket's own dependency values.
            if (ticketType.equals("incident") && categoryKind == 3)
                collectAllDependValues(criteria.getDepends());

            // The previous search is cancelled so that only the latest query's reply is listed.
            if (searchSubscription != null)
                categoryService.getProvider().unsubscribe(searchSubscription);

            // Knowledge searches use the V2 endpoint and listener when the feature flag is on;
            // everything else uses V3.
            if (MyITSMApplication.FEATURE_UPDATE_KB && ticketType.equals("knowledge")) {
                searchSubscription = categoryService.getProvider().searchCategoryV2(recommendV2Listener, req);
            } else {
                searchSubscription = categoryService.getProvider().searchCategoryV3(recommendV3Listener, req);
            }
        }

    }

    /**
     * Assigns values to tiers by position in currentTierValues key order. Missing positions become null
     * and extra values are ignored. For example, with tiers T1, T2, T3 and values ["A", "B"], the
     * result is T1=A, T2=B, T3=null.
     */
    public final void applyTierValues(String[] values) {
        Iterator<String> it = currentTierValues.keySet().iterator();
        int index = 0;
        while (it.hasNext()) {
            String key = it.next();
            String path = null;
            try {
                // An index past the end throws and is caught, so that tier becomes null.
                path = values[index];
            } catch (Exception e) {
                // do nothing
            }
            // Only values of existing keys are replaced, so the key iterator stays valid while
            // putting.
            currentTierValues.put(key, path);
            index++;
        }
        refreshRowValues();
    }

    public final LinearLayout createTierRow(LayoutInflater inflater, final CategoryTierMetaData meta, final String tierName) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.category_edit_row, null);
        final ImageView removeImageView = (ImageView) layout.findViewById(R.id.ivDelete);

        boolean required = false;
        // Whether a tier is required is looked up under its standard name when one is mapped, and
        // under the tier name otherwise.
        String ootbName = MetadataRepository.getOotbValue(ticketType, tierName);
        String element = ootbName == null ? tierName : ootbName;
        final TextView rowTextView = (TextView) layout.findViewById(R.id.labelTextView);
        if (ViewStyler.isRequiredField(ticketType, element)) {
            // Required labels get a red asterisk through HTML, and being required also drives the
            // error text and the tag below.
            rowTextView.setText(Html.fromHtml(meta.getLabel() + getResources().getString(R.string.red_asterisk)));
            required = true;
        } else {
            if (!TextUtils.isEmpty(meta.getLabel())) {
                rowTextView.setText(meta.getLabel());
            } else {
                // With no label in the metadata, a resource label is used; -1 means none exists
                // and the label stays blank.
                int resId = MetadataRepository.getTierLabelResId(tierName);
                if (resId != -1)
                    rowTextView.setText(getResources().getString(resId));
                else
                    rowTextView.setText("");
            }
        }
        String value = currentTierValues.get(tierName);
        TextView tv = (TextView) layout.findViewById(R.id.valueTextView);

        if (TicketHelper.isNotPrintable(value)) {
            tv.setText("");
            if (required) {
                tv.setError(getResources().getString(R.string.required_field));
                // The "required" tag on the value view is what markDirty and refreshRowValues look
                // for.
                tv.setTag("required");
            }
            removeImageView.setVisibility(View.GONE);
        } else {
            tv.setText(value);
            tv.setTag(required ? "required" : null);
            removeImageView.setVisibility(View.VISIBLE);
        }

        // The row is tagged with the tier name so refreshRowValues can find its value.
        layout.setTag(tierName);

        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tapped tier is recorded for the reply listeners. A non-empty cached
                // tierValues list is shown directly; otherwise the values are requested from the
                // server.
                tierMeta = meta;
                if (tierValues == null || tierValues.isEmpty()) {
                    requestTierData(meta, null);
                } else {
                    showTierValues(meta.getName(), tierValues, null);
                }
            }
        });

        removeImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removing a tier also drops the company choice and clears every tier that depends
                // on it.
                currentTierValues.put(tierName, null);
                selectedCompany = null;
                clearDependentTiers(tierName);
            }
        });

        return layout;
    }

    public void onResultPathClicked(LinearLayout layout, ImageView arrowImageView, TextView labelTextView, View v) {
        // Rows already tagged as selected are ignored.
        if (!(Boolean) layout.getTag()) {
            clearRowSelection();
            layout.setTag(true);
            arrowImageView.setVisibility(View.VISIBLE);

            // The row label is the full path. handleBack closes the list, applyQuery copies the
            // path into the box, and splitting it fills the tiers by position.
            pathValue = labelTextView.getText().toString();
            handleBack();
            applyQuery();
            applyTierValues(pathValue.split(separator));
            setRecommendationVisibility(View.VISIBLE);
        }
    }

    public void onTierValueClicked(LinearLayout layout, ImageView arrowImageView, TextView rowTextView, String tierName, View v) {
        if (!(Boolean) layout.getTag()) {
            clearRowSelection();
            layout.setTag(true);
            arrowImageView.setVisibility(View.VISIBLE);

            String value = rowTextView.getText().toString();

            // The company is looked up by the picked value, and becomes null when that value has
            // no entry in companyByName.
            currentTierValues.put(tierName, value);
            selectedCompany = companyByName.get(value);
            handleBack();
            // Runs after the value is stored, so dependents are cleared and the rows, pathValue
            // and query reflect the new pick.
            clearDependentTiers(tierName);
        }
    }

    /**
     * If companies is non-null it is parallel to values and must be at least as long. An empty
     * list still clears and shows listLayout before the warning.
     */
    public final void showTierValues(String tierName, ArrayList<String> values, ArrayList<String> companies) {
        browseSearchLayout.setVisibility(View.GONE);
        listLabelTextView.setVisibility(View.VISIBLE);
        browseSearchView.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.VISIBLE);
        listLayout.removeAllViews();

        if (values != null && !values.isEmpty()) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (int i = 0; i < values.size(); i++) {
                String path = values.get(i);
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.create_edit_row_layout, null);
                TextView labelTextView = (TextView) layout.findViewById(R.id.labelTextView);
                labelTextView.setTextAppearance(getActivity(), R.style.AlertDialogContent);
                labelTextView.setText(path);

                TextView valueTextView = (TextView) layout.findViewById(R.id.valueTextView);
                ImageView rightArrowImageView = (ImageView) layout.findViewById(R.id.rightArrowImageView);

                if (companies != null) {
                    valueTextView.setText(companies.get(i));
                    valueTextView.setVisibility(View.VISIBLE);
                } else {
                    valueTextView.setVisibility(View.GONE);
                }

                // The listener receives the row, arrow, label and tier name so a tap can be
                // handled for this tier.
                layout.setOnClickListener(new CategorizationClickListener(
                        this, layout, rightArrowImageView, labelTextView, tierName));

                // The row matching the tier's current value starts selected, with its arrow
                // showing.
                if (path.equals(currentTierValues.get(tierName))) {
                    layout.setTag(true);
                    rightArrowImageView.setVisibility(View.VISIBLE);
                } else {
                    layout.setTag(false);
                    rightArrowImageView.setVisibility(View.GONE);
                }
                listLayout.addView(layout);
            }
        } else {
            MessageToaster.showWarning(getActivity(), getString(R.string.no_menu_entries));
        }
    }

    public final void requestTierData(final CategoryTierMetaData tierMeta, String searchString) {
        if (categoryMeta == null)
            return;

        // Set first, so handleBack treats the next back press as closing a tier list even if no
        // request is sent.
        state = TIER_SEARCH;

        CategoryCriteria criteria = buildCriteria(tierMeta);

        Map<String, String> deps = criteria.getDepends();
        boolean callService = true;

        // Every dependency except "id" must already have a value. For example, asking for T3 while
        // T2, which it depends on, is null shows the warning and sends nothing.
        for (String key : deps.keySet()) {
            if (!key.equals("id")) {
                callService = callService && currentTierValues.get(key) != null;
                if (!callService)
                    break;
            }
        }

        if (ticketType.equals("incident") && categoryKind == 3)
            collectAllDependValues(deps);

        if (callService) {
            // Request tier values from server
            tierStack.add(0, tierMeta.getName());
            CategoryRequest req = new CategoryRequest(ticketType, null, categoryMeta.getName(), tierMeta.getName());
            req.setCriteria(criteria);

            // A non-empty search string narrows the returned values.
            if (!TextUtils.isEmpty(searchString))
                req.setSearchData(new CategorySearchData(searchString));

            // Any earlier tier request is cancelled before the new one is sent.
            categoryService.getProvider().unsubscribe(tierDataSubscription);
            // Product name tiers of the product and resolution product categorizations use the
            // "v3" route and get product and manufacturer pairs. Knowledge tickets use "v2" when
            // the feature flag is on, and the rest use the default route.
            if (("productName".equalsIgnoreCase(req.getTierName()) && "product".equalsIgnoreCase(req.getCategoryName()))
                    || "resProductName".equalsIgnoreCase(req.getTierName()) && "resolutionProduct".equalsIgnoreCase(req.getCategoryName())) {
                tierDataSubscription = categoryService.getProvider().getCategoryTierData("v3", productTierListener, req);
            } else if (MyITSMApplication.FEATURE_UPDATE_KB && ticketType.equals("knowledge")) {
                tierDataSubscription = categoryService.getProvider().getCategoryTierData("v2", knowledgeTierListener, req);
            } else {
                tierDataSubscription = categoryService.getProvider().getCategoryTierData("", tierDataListener, req);
            }
        } else {
            MessageToaster.showWarning(getActivity(), getString(R.string.no_menu_entries));
        }
    }

    public final void collectDependValues(List<Categorization> categorizations, Map<String, String> values) {
        if (categorizations == null)
            return;

        // Copies only the tier entries whose keys are listed in the metadata's depend attributes;
        // a later categorization overwrites an earlier one with the same key.
        for (Categorization categorization : categorizations) {
            Map<String, String> tiers = categorization.getTiers();
            for (Iterator<Entry<String, String>> it = tiers.entrySet().iterator(); it.hasNext(); ) {
                Entry<String, String> entry = it.next();
                if (categoryMeta.getDependAttributes().contains(entry.getKey())){
                    values.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    public final void collectAllDependValues(Map<String, String> values) {
        // When the metadata has no depend attributes, a fixed list of operational and resolution
        // product tiers is stored back into it, so later calls reuse it.
        if (categoryMeta.getDependAttributes() == null) {
            List<String> dependAttributes = Arrays.asList("operationCategoryTier1", "operationCategoryTier2",
                    "operationCategoryTier3", "resProductCategoryTier1", "resProductCategoryTier2",
                    "resProductCategoryTier3", "resProductName", "resProductManufacturer");
            this.categoryMeta.setDependAttributes(dependAttributes);
        }

        // Values are taken in this order: categorizations, resolution categorizations, custom
        // fields and then customAttributes, and a later source overwrites an earlier one. A ticket
        // must be present.
        collectDependValues(this.ticket.getCategorizations(), values);
        collectDependValues(this.ticket.getResCategorizations(), values);

        // Collect values from ticket custom fields
        Map<String, ?> ticketValues = ticket.getCustomFields();
        // With no custom fields, only this loop is skipped and customAttributes are still applied.
        if (ticketValues != null)
        for (Entry<String, ?> entry : ticketValues.entrySet()) {
            // Matching custom field values are cast to String.
            if (this.categoryMeta.getDependAttributes().contains(entry.getKey()))
                values.put(entry.getKey(), (String) entry.getValue());
        }
        // Add custom attributes passed in the arguments
        if (customAttributes != null) {
            for (Entry<String, Object> entry : customAttributes.entrySet()) {
                if (this.categoryMeta.getDependAttributes().contains(entry.getKey()))
                    values.put(entry.getKey(), (String) entry.getValue());
            }
        }
    }

    /**
     * The criteria always contain "id" mapped to ticketId. With a tier given, it walks the
     * dependency chain upward and adds each ancestor's current value. For example, if T3 depends
     * on T2 and T2 depends on T1, asking for T3 gives {id, T2, T1}. On any exception it logs and
     * returns null.
     */
    public final CategoryCriteria buildCriteria(CategoryTierMetaData tierMeta) {
        CategoryCriteria criteria = null;

        try {
            // Starts from the search company, which a knowledge ticket's selected company may
            // replace below.
            Company company = getSearchCompany();

            // Prepare criteria
            Map<String, String> depends = new HashMap<String, String>();
            List<CategoryTierMetaData> tiers;
            depends.put("id", ticketId);
            if (tierMeta != null) {
                tiers = categoryMeta.getListOfTiers();

                String dependsName = tierMeta.getDependAttribute();
                // Each pass searches the tiers by name for the current dependency. It stops when
                // no tier has that name, or when the found tier has no dependency of its own.
                while (dependsName != null) {
                    if (tiers != null) {
                        CategoryTierMetaData meta = null;
                        for (int i = 0; i < tiers.size(); i++) {
                            meta = tiers.get(i);
                            if (meta.getName().equals(dependsName)) {
                                break;
                            }
                            meta = null;
                        }

                        if (meta == null)
                            break;

                        String value = currentTierValues.get(meta.getName());
                        if (SmartItUtils.loggingEnabled) {
                            SmartItUtils.logger.info("{} : depends = {}  value={}", TAG, meta.getName(), value);
                        }

                        depends.put(meta.getName(), value);

                        // For knowledge tickets, an explicitly selected company replaces the
                        // search company once any dependency is found.
                        if (ticketType.equals("knowledge") && selectedCompany != null)
                            company = selectedCompany;

                        dependsName = meta.getDependAttribute();
                    }
                }
            }

            criteria = new CategoryCriteria(company, depends);
            if (ticketType.equals("knowledge")) {
                criteria.setKnowledgeCompanies(knowledgeCompanies);
            }

            // Assets add their class id and incidents add the ticket's service type, so those
            // types need asset or ticket set.
            if (ticketType.equals("asset"))
                criteria.setClassId(asset.getClassId());
            if ("incident".equalsIgnoreCase(ticketType)) {
                criteria.setServiceType(ticket.getServiceType());
            }
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled) {
                UiHelpers.logError(new StringBuilder(), TAG, " ", SmartItUtils.logger, e);
            }
        }
        return criteria;
    }

    public final void showProductList(String tierName, ArrayList<ProductManufacturer> products) {
        // An empty or null list shows only the warning and leaves the previous list in place.
        if (products != null && !products.isEmpty()) {
            browseSearchLayout.setVisibility(View.GONE);
            listLabelTextView.setVisibility(View.VISIBLE);
            browseSearchView.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.VISIBLE);
            listLayout.removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(getActivity());

            for (int i = 0; i < products.size(); i++) {
                ProductManufacturer path = products.get(i);
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.top_bottom_element_row, null);
                TextView topTextView = (TextView) layout.findViewById(R.id.topTextView);
                topTextView.setTextAppearance(getActivity(), R.style.AlertDialogContent);
                topTextView.setText(path.getProductName());

                TextView bottomTextView = (TextView) layout.findViewById(R.id.bottomTextView);
                ImageView rightArrowImageView = (ImageView) layout.findViewById(R.id.rightArrowImageView);
                bottomTextView.setText(path.getManufacturer());

                layout.setOnClickListener(new ManufacturerClickListener(
                        this, layout, rightArrowImageView, topTextView, tierName, path));

                // A product row starts selected only when both its name matches the tier value and
                // its manufacturer matches data; TextUtils.equals also treats two nulls as equal.
                if (path.getProductName().equals(currentTierValues.get(tierName)) && TextUtils.equals(data, path.getManufacturer())) {
                    layout.setTag(true);
                    rightArrowImageView.setVisibility(View.VISIBLE);
                } else {
                    layout.setTag(false);
                    rightArrowImageView.setVisibility(View.GONE);
                }
                listLayout.addView(layout);
            }
        } else {
            MessageToaster.showWarning(getActivity(), getString(R.string.no_menu_entries));
        }
    }

    public void onProductClicked(LinearLayout layout, ImageView rightArrowImageView, TextView topTextView, String tierName,
                                 ProductManufacturer path, View v) {

        if (!(Boolean) layout.getTag()) {
            clearRowSelection();
            layout.setTag(true);
            rightArrowImageView.setVisibility(View.VISIBLE);

            String name = topTextView.getText().toString();

            // The product name goes into the tier, while the manufacturer is kept in data with
            // fieldName, so save reports it as a separate field.
            currentTierValues.put(tierName, name);
            data = path.getManufacturer();

            fieldName = "productManufacturer";

            selectedCompany = companyByName.get(name);
            handleBack();
            clearDependentTiers(tierName);
        }

    }

    public final void clearDependentTiers(String tierName) {
        String dependsName = tierName;
        // Walks down the chain: it finds a tier whose dependency is the current name, clears it,
        // then continues from that tier. For example, with T2 depending on T1 and T3 on T2,
        // choosing T1 clears T2 and T3 while T1 keeps its value. At each level only the first tier
        // that depends on the current one is followed.
        while (dependsName != null) {
            List<CategoryTierMetaData> tiers = categoryMeta.getListOfTiers();
            if (tiers != null) {
                CategoryTierMetaData meta = null;
                for (int i = 0; i < tiers.size(); i++) {
                    meta = tiers.get(i);
                    if (dependsName.equals(meta.getDependAttribute()))
                        break;
                    meta = null;
                }

                if (meta != null) {
                    currentTierValues.put(meta.getName(), null);
                    dependsName = meta.getName();
                } else {
                    dependsName = null;
                }
            }
        }

        // Rows are refreshed first, then pathValue is rebuilt, and only then is the query set, so
        // the search box gets the new path.
        refreshRowValues();
        updateResultText();
        applyQuery();
    }

    public void loadArguments(Bundle arguments) {
        // With null arguments the fields stored by onCreate are used unchanged.
        if (arguments != null) {
            ticketId = arguments.getString("extraId");
            ticketType = arguments.getString("extraType");

            Object params = IntentDataHelper.get(arguments, "extraParams");
            if (params == null)
                params = arguments.getSerializable("extraParams");

            if (params instanceof TicketItem) {
                ticket = (TicketItem) params;
            } else {
                asset = (AssetItemObject) params;
            }
            isNewTicket = arguments.getBoolean("extraIsNewTicket");
            operation = arguments.getString("extraOperation");

            resCategorization = arguments.getBoolean("resCategorization");
            customAttributes = (Map<String, Object>) arguments.getSerializable("custom_attributes");
        }
        List<Categorization> categorizations = null;

        categoryMeta = MetadataRepository.getCategory(ticketType, operation);

        Resources r = getResources();

        // The operation is matched case-insensitively against localized resource strings; with no
        // match, categoryKind keeps its previous value.
        if (operation.equalsIgnoreCase(r.getString(R.string.category_operational))) {
            categoryKind = 1;
        } else if (operation.equalsIgnoreCase(r.getString(R.string.category_product))) {
            categoryKind = 2;
        } else if (operation.equalsIgnoreCase(r.getString(R.string.category_resolution))) {
            categoryKind = 3;
        } else if (operation.equalsIgnoreCase(r.getString(R.string.category_resolution_product))) {
            categoryKind = 4;
        }

        if (ticket != null || asset != null) {
            boolean found = false;
            // A ticket edits either its resolution or its regular categorizations depending on
            // resCategorization; an asset has only one list.
            if (ticket != null)
                if (resCategorization)
                    categorizations = ticket.getResCategorizations();
                else
                    categorizations = ticket.getCategorizations();
            else
                categorizations = asset.getCategorizations();

            if (categorizations != null) {
                for (int i = 0; i < categorizations.size(); i++) {
                    if (categorizations.get(i).getName().equals(operation)) {
                        found = true;
                        break;
                    }
                }
            }

            // Without a match, categorizations is reset to null and kept only if a second lookup
            // through the same getter finds an entry named operation.
            if (!found) {
                categorizations = null;
                List<Categorization> candidates;
                if (ticket != null) {
                    if (resCategorization)
                        candidates = ticket.getResCategorizations();
                    else
                        candidates = ticket.getCategorizations();
                } else
                    candidates = asset.getCategorizations();
                if (candidates != null) {
                    for (int i = 0; i < candidates.size(); i++) {
                        if (candidates.get(i).getName().equals(operation)) {
                            categorizations = candidates;
                            break;
                        }
                    }
                }
            }
        }

        // Fills initialTierValues and currentTierValues in tier metadata order, including null and empty
        // values, so both maps hold one key per tier. pathValue skips empty values, as
        // updateResultText does.
        if (categorizations != null && categoryMeta != null) {
            for (int i = 0; i < categorizations.size(); i++) {
                Categorization categorization = categorizations.get(i);
                // Entries are matched on the metadata's name, and each matching entry rebuilds
                // pathValue from its tiers.
                if (categorization.getName().equals(categoryMeta.getName())) {
                    StringBuilder sb = new StringBuilder();
                    List<CategoryTierMetaData> tiers = categoryMeta.getListOfTiers();
                    Map<String, String> tierValues = categorization.getTiers();
                    if (tierValues != null && tiers != null) {
                        for (int ii = 0; ii < tiers.size(); ii++) {
                            CategoryTierMetaData meta = tiers.get(ii);
                            String name = meta.getName();
                            String value = tierValues.get(name);
                            if (value != null && value.length() > 0) {
                                if (sb.length() > 0)
                                    sb.append(separator);
                                sb.append(ViewStyler.wrapBidiDirection(value, useQuotes));
                            }
                            initialTierValues.put(name, value);
                            currentTierValues.put(name, value);
                        }
                    }
                    pathValue = sb.toString();
                }
            }
        } else if (categoryMeta != null) {
            List<CategoryTierMetaData> tiers = categoryMeta.getListOfTiers();
            if (tiers != null) {
                for (int ii = 0; ii < tiers.size(); ii++) {
                    CategoryTierMetaData meta = tiers.get(ii);
                    String name = meta.getName();
                    initialTierValues.put(name, null);
                    currentTierValues.put(name, null);
                }
            }
        }

        // Only a full-screen, non-dialog use sets the title; the support action bar is tried
        // first, then the framework one.
        if (!isInline && categoryMeta != null && !getShowsDialog()) {
            Activity activity = getActivity();
            if (activity instanceof AppCompatActivity){
                ActionBar actionBar =  ((AppCompatActivity) activity).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(categoryMeta.getLabel());
                }
            } else if (activity.getActionBar() != null){
                activity.getActionBar().setTitle(categoryMeta.getLabel());
            }
        }

        categorySearchView.setVisibility(View.VISIBLE);
        categorySearchView.setIconified(false);
        // The search box starts out showing the loaded path.
        categorySearchView.setQuery(pathValue, false);

        if (categoryMeta != null) {
            try {
                LayoutInflater inflater = LayoutInflater.from(getActivity());

                List<CategoryTierMetaData> tiers = categoryMeta.getListOfTiers();
                LinearLayout layout;
                CategoryTierMetaData tier;
                // One row per tier, in metadata order. An exception is logged, and any rows added
                // before it stay.
                for (int i = 0; i < tiers.size(); i++) {
                    tier = tiers.get(i);
                    layout = createTierRow(inflater, tier, tier.getName());
                    browseLayout.addView(layout);
                }
            } catch (Exception e) {
                if (SmartItUtils.loggingEnabled) {
                    UiHelpers.logError(new StringBuilder(), TAG, " ", SmartItUtils.logger, e);
                }
            }
        }
    }

}
