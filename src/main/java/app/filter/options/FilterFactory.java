/*
 * Builds the filter blocks that search and list screens show, one static factory method per filter
 * field. Each method creates a block subclass and seeds it with default choices taken from the
 * signed-in user, the app settings, cached ticket metadata or fixed enum values. Searchable blocks
 * also get a suggestions loader lambda; it turns the typed text into a request, runs it
 * asynchronously through the provider it is handed and passes the reply to a listener bound to
 * that same block. Some blocks also get view loaders that inflate the rows for suggestions and
 * defaults. Sorted blocks have pinned entries inserted at index 0 after sorting.
 */
package app.filter.options;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.AccessMappingId;
import com.zaldetra.myitsm.data.model.ApprovalStatus;
import com.zaldetra.myitsm.data.model.AssetType;
import com.zaldetra.myitsm.data.model.CategoryCriteria;
import com.zaldetra.myitsm.data.model.CategorySearchData;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Feature;
import com.zaldetra.myitsm.data.model.Foundation;
import com.zaldetra.myitsm.data.model.KnowledgeTemplate;
import com.zaldetra.myitsm.data.model.KnowledgeTemplateObject;
import com.zaldetra.myitsm.data.model.Language;
import com.zaldetra.myitsm.data.model.OutageType;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.ProductCategory;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.SlmStatus;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.TicketPriority;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.WorkInfoType;
import com.zaldetra.myitsm.data.model.date.GeneralizedDateRange;
import com.zaldetra.myitsm.data.model.date.RelativeDateRange;
import com.zaldetra.myitsm.data.model.request.AssetSearchRequest;
import com.zaldetra.myitsm.data.model.request.CategoryRequest;
import com.zaldetra.myitsm.data.model.request.FoundationRequest;
import com.zaldetra.myitsm.data.model.request.FoundationWrapper;
import com.zaldetra.myitsm.data.model.request.PersonSearchRequest;
import com.zaldetra.myitsm.data.model.request.ProductSearchRequest;
import com.zaldetra.myitsm.data.model.request.SearchItemsRequest;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.data.model.response.AdvancedFilter;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AssetRack;
import com.zaldetra.myitsm.data.model.response.MinMaxObject;
import com.zaldetra.myitsm.data.model.response.QueryMenuItem;
import com.zaldetra.myitsm.util.MyITSMConstants;

import app.SessionState;
import app.filter.FilterManager;
import app.filter.base.ChoiceBlock;
import app.filter.base.MultiChoiceBlock;
import app.filter.base.MultiChoiceCriteria;
import app.filter.base.OperatorValueCriteria;
import app.filter.base.SingleChoiceCriteria;
import app.filter.base.StaticChoiceBlock;
import app.util2.TicketHelper;
import app.util2.TicketHelper;
import app.util2.ViewStyler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stateless holder of static factories apart from the three label constants; every method returns
 * a freshly built block, so two calls never share defaults, listeners or view loaders with each
 * other.
 */
public class FilterFactory {

    /**
     * These labels are read once, when the class is first used, from the application instance.
     * That instance must already be set by then, or the static initializer throws and the class
     * cannot load. Because they are final, a later change of app language is not reflected in
     * them, unlike the view loaders below, which look their labels up again from the context on
     * every call.
     */
    public static final String meLabel = MyITSMApplication.instance.getString(R.string.me);
    public static final String unassignedLabel = MyITSMApplication.instance.getString(R.string.unassigned);
    public static final String myGroupsLabel = MyITSMApplication.instance.getString(R.string.my_support_groups);

    /**
     * Site filter whose suggestions come from a foundation-item search of kind "site". When mySite
     * is non-null it becomes the one default, labelled with the my_site resource. Its rows show
     * the site name with company, region and site group as the detail line.
     */
    public static MultiChoiceBlock<Site> siteFilter(Site mySite) {
        MultiChoiceBlock<Site> choiceBlock = new SiteSection(R.string.site, false, R.string.site, R.string.sites);
        if(mySite != null){
            // The id is set on the Site object the caller passed in, not on a copy, so the
            // caller's own object also carries the id "sites" afterwards.
            mySite.setId("sites");
            choiceBlock.addDefault(mySite, R.string.my_site);
        }
        // Draws one search result. The cast assumes every suggestion handed to this block is a
        // Site, which holds as long as the loader below is the block's only source of suggestions.
        choiceBlock.mSuggestionsViewLoader = (context, searchItem, convertView) -> {
            Site site = (Site)searchItem;
            ViewGroup parent = (ViewGroup)convertView;
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // With a non-null root, the two-argument inflate attaches the layout to convertView
            // and returns convertView itself, so the findViewById calls search the whole
            // container. With a null root it returns the newly inflated view instead.
            View itemView = layoutInflater.inflate(R.layout.simple_detailed_list_item, parent);
            TextView txtName = (TextView)itemView.findViewById(R.id.title);
            TextView txtDetail = (TextView)itemView.findViewById(R.id.detail);
            txtName.setText(site.getName());
            StringBuilder sb = new StringBuilder();
            // isAppended decides whether a ", " separator goes before the next part, so empty
            // parts leave no stray commas. Example: an empty company, region "West" and site group
            // "G1" give "West, G1"; a company "Sales" alone gives just "Sales".
            boolean isAppended = false;
            if(!TextUtils.isEmpty(site.getCompanyName())){
                sb.append(site.getCompanyName());
                isAppended = true;
            }
            if(!TextUtils.isEmpty(site.getRegion())) {
                sb.append(isAppended ? ", " : "").append(site.getRegion());
                isAppended = true;
            }
            // The site group is the last part, so the flag is not updated after it.
            if(!TextUtils.isEmpty(site.getSiteGroup())) {
                sb.append(isAppended ? ", " : "").append(site.getSiteGroup());
            }
            txtDetail.setText(sb.toString());
            return itemView;
        };
        // Draws a default entry as "name: company", or just the name when the company is empty.
        // The my_site label is added around it through the str_with_brackets resource only when
        // the filter value is non-empty and contains that label, so the "my" marker appears only
        // on the entry that was added under that label.
        choiceBlock.mDefaultsViewLoader = (context, defaultItem, convertView, filter) -> {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View itemView = layoutInflater.inflate(R.layout.simple_spinner_item, (ViewGroup)convertView);
            TextView txtName = (TextView)itemView.findViewById(android.R.id.text1);
            Site site = (Site)defaultItem;
            // StringBuilder.append of a null String writes the text "null", so a Site without a
            // name would show that word here.
            StringBuilder builder = new StringBuilder().append(site.getName());
            if(!TextUtils.isEmpty(site.getCompanyName())){
                builder.append(": ").append(site.getCompanyName());
            }
            // The label is read from the context each time rather than taken from a cached field,
            // so it matches the language the context is using when the row is drawn.
            String mySiteModelLabel = context.getString(R.string.my_site);
            if (!TicketHelper.isEmpty(filter) && filter.contains(mySiteModelLabel)) {
                txtName.setText(context.getString(R.string.str_with_brackets, mySiteModelLabel, builder.toString()));
            } else {
                txtName.setText(builder.toString());
            }
            return itemView;
        };
        // Each query sends a foundation-item request of kind "site", with null as the first
        // argument and the typed text as the filter. The result goes to a listener built around
        // this block, which is how replies find their way back into it.
        choiceBlock.setSuggestionsLoader((provider, filterValue) ->
                provider.foundationItems(null, filterValue, "site")
                        .executeAsync(new SupportGroupListener(choiceBlock)));
        return choiceBlock;
    }

    /**
     * Region filter built like siteFilter but keyed on the region of a Site. The default label
     * embeds the site's region in the my_region text through the str_with_brackets resource.
     * Suggestions come from a foundation-item search of kind "region".
     */
    public static MultiChoiceBlock<Site> regionFilter(Site mySite) {
        MultiChoiceBlock<Site> choiceBlock = new RegionFactory(R.string.region, false);
        if (mySite != null) {
            // As in siteFilter, this overwrites the id on the caller's own Site object, here with
            // "region".
            mySite.setId("region");
            String myRegion = MyITSMApplication.instance
                    .getString(R.string.str_with_brackets,
                            MyITSMApplication.instance.getString(R.string.my_region),
                            mySite.getRegion());
            // Passing the current size of mDefaults as the index appends the entry at the end,
            // after any defaults the block's constructor may have added.
            choiceBlock.addDefault(choiceBlock.mDefaults.size(), mySite, myRegion);
        }
        // Region rows show the region as the title and only the company name, or nothing, as the
        // detail.
        choiceBlock.mSuggestionsViewLoader = (context, searchItem, convertView) -> {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View itemView = layoutInflater.inflate(R.layout.simple_detailed_list_item, (ViewGroup)convertView);
            TextView txtName = (TextView)itemView.findViewById(R.id.title);
            TextView txtDetail = (TextView)itemView.findViewById(R.id.detail);
            Site site = (Site)searchItem;
            txtName.setText(site.getRegion());
            StringBuilder sb = new StringBuilder();
            if(!TextUtils.isEmpty(site.getCompanyName())){
                sb.append(site.getCompanyName());
            }
            txtDetail.setText(sb.toString());
            return itemView;
        };
        choiceBlock.mDefaultsViewLoader = (context, defaultItem, convertView, filter) -> {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View itemView = layoutInflater.inflate(R.layout.simple_spinner_item, (ViewGroup)convertView);
            TextView txtName = (TextView)itemView.findViewById(android.R.id.text1);
            Site site = (Site)defaultItem;
            // Region and company are joined through the site_company_concat resource, so the
            // separator and order between them come from that string, not from code.
            String modelRegion = context.getString(R.string.site_company_concat, site.getRegion(), site.getCompanyName());
            String myRegionModelLabel = context.getString(R.string.my_region);
            // Same rule as for sites: the my_region marker is added only when the non-empty filter
            // value contains that label.
            if (!TicketHelper.isEmpty(filter) && filter.contains(myRegionModelLabel)) {
                txtName.setText(context.getString(R.string.str_with_brackets, myRegionModelLabel, modelRegion));
            } else {
                txtName.setText(modelRegion);
            }
            return itemView;
        };
        // Assigns the loader field directly, while siteFilter uses setSuggestionsLoader; both
        // install a lambda that sends the region query and feeds the result to a listener holding
        // this block.
        choiceBlock.mSuggestionsLoader = (provider, filterValue) ->
                provider.foundationItems(null, filterValue, "region")
                        .executeAsync(new RegionSuggestionListener(choiceBlock));
        return choiceBlock;
    }

    /**
     * Site-group filter, again driven by a Site object but keyed on its site group. The
     * constructor's last argument is 0 here, where siteFilter passes a plural-label resource.
     */
    public static MultiChoiceBlock<Site> siteGroupFilter(Site mySiteGroup) {
        MultiChoiceBlock<Site> choiceBlock = new SiteGroupField(R.string.site_group, false, R.string.a_site_group, 0);
        if (mySiteGroup != null) {
            mySiteGroup.setId("siteGroup");
            // The label is put together by string concatenation, not a format resource. Example: a
            // site group "North" gives the my_site_group text followed by " (North)". A null site
            // group would show as "(null)".
            String mySiteGroupModelLabel = MyITSMApplication.instance.getString(R.string.my_site_group) + " " + "(" + mySiteGroup.getSiteGroup() + ")";
            choiceBlock.addDefault(choiceBlock.mDefaults.size(), mySiteGroup, mySiteGroupModelLabel);
        }
        choiceBlock.mSuggestionsViewLoader = (context, searchItem, convertView) -> {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View itemView = layoutInflater.inflate(R.layout.simple_detailed_list_item, (ViewGroup)convertView);
            TextView txtName = (TextView)itemView.findViewById(R.id.title);
            TextView txtDetail = (TextView)itemView.findViewById(R.id.detail);
            Site siteGroup = (Site)searchItem;
            // The title is the site group and the detail is the company name when present, so two
            // groups with the same name can be told apart by company.
            txtName.setText(siteGroup.getSiteGroup());
            StringBuilder sb = new StringBuilder();
            if(!TextUtils.isEmpty(siteGroup.getCompanyName())){
                sb.append(siteGroup.getCompanyName());
            }
            txtDetail.setText(sb.toString());
            return itemView;
        };
        choiceBlock.mDefaultsViewLoader = (context, defaultItem, convertView, filter) -> {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View itemView = layoutInflater.inflate(R.layout.simple_spinner_item, (ViewGroup)convertView);
            TextView txtName = (TextView)itemView.findViewById(android.R.id.text1);
            Site siteGroup = (Site)defaultItem;
            // Plain concatenation: a site group "North" with a null company name shows as "North :
            // null", since Java turns null into that word.
            String groupCompany = siteGroup.getSiteGroup() + " : " + siteGroup.getCompanyName();
            String mySiteGroupModelLabel = context.getString(R.string.my_site_group);
            // The my_site_group marker is added only when the non-empty filter value contains that
            // label.
            if (!TicketHelper.isEmpty(filter) && filter.contains(mySiteGroupModelLabel)) {
                txtName.setText(context.getString(R.string.str_with_brackets, mySiteGroupModelLabel, groupCompany));
            } else {
                txtName.setText(groupCompany);
            }
            return itemView;
        };
        // Queries a foundation-item search of kind "siteGroup" and passes the result to a listener
        // holding this block.
        choiceBlock.mSuggestionsLoader = (provider, filterValue) ->
                provider.foundationItems(null, filterValue, "siteGroup")
                        .executeAsync(new SiteSuggestionListener(choiceBlock));
        return choiceBlock;
    }

    /**
     * Assigned-group filter. The caller's groups become a single default entry under the "my
     * support groups" label, so picking it selects the whole list at once. A null or empty list
     * adds no default.
     */
    public static MultiChoiceBlock<SupportGroup> assignedGroupFilter(final List<SupportGroup> myGroups) {
        MultiChoiceBlock<SupportGroup> choiceBlock = new AssignedGroupField(R.string.assigned_group, true, R.string.group, 0);
        if (myGroups != null && !myGroups.isEmpty()) {
            choiceBlock.addDefault(myGroups, myGroupsLabel);
        }
        choiceBlock.mSuggestionsLoader = (provider, filterValue) -> {
            // Unlike the coordinator and manager group filters below, this request sets no role,
            // so the group search is not narrowed to a role.
            SearchItemsRequest searchRequest = new SearchItemsRequest();
            FoundationRequest request = new FoundationRequest();
            request.setSearchOptions(searchRequest);
            request.setSearchQuery(filterValue);
            // Group and organization searches pass (0, 80) to IndexChunkInfo, while person
            // searches in this class pass (0, 20).
            request.setChunkInfo(new IndexChunkInfo(0, 80));
            return provider.getSupportGroups(request)
                    .executeAsync(new SupportGroupSuggestionListener(choiceBlock));
        };
        return choiceBlock;
    }

    /**
     * Same shape as assignedGroupFilter, but the search is limited to groups holding the
     * "problemcoordinator" role.
     */
    public static MultiChoiceBlock<SupportGroup> problemCoordinatorGroupFilter(List<SupportGroup> myGroups) {
        MultiChoiceBlock<SupportGroup> choiceBlock = new ProblemCoordinatorGroupField(R.string.problem_coordinator_group, true, R.string.group, 0);
        if (myGroups != null && !myGroups.isEmpty()) {
            choiceBlock.addDefault(myGroups, myGroupsLabel);
        }
        choiceBlock.mSuggestionsLoader = (provider, filterValue) -> {
            SearchItemsRequest searchRequest = new SearchItemsRequest();
            // The role goes on the SearchItemsRequest, which is then attached to the
            // FoundationRequest as its search options; setting it after setSearchOptions would
            // work too, since the same object is attached.
            searchRequest.setRole("problemcoordinator");
            FoundationRequest request = new FoundationRequest();
            request.setSearchOptions(searchRequest); //role
            request.setSearchQuery(filterValue);
            request.setChunkInfo(new IndexChunkInfo(0, 80));
            return provider.getSupportGroups(request)
                    .executeAsync(new SupportGroupFilterListener(choiceBlock));
        };
        return choiceBlock;
    }

    /**
     * Change-manager group filter: the my-groups default as above, with suggestions limited to the
     * "changemanager" role.
     */
    public static MultiChoiceBlock<SupportGroup> changeManagerGroupFilter(final List<SupportGroup> myGroups) {
        MultiChoiceBlock<SupportGroup> choiceBlock = new ChangeManagerGroupField(R.string.change_manager_group, true, R.string.group, 0);
        if (myGroups != null && !myGroups.isEmpty()) {
            choiceBlock.addDefault(myGroups, myGroupsLabel);
        }
        choiceBlock.mSuggestionsLoader = (provider, filterValue) -> {
            SearchItemsRequest searchRequest = new SearchItemsRequest();
            searchRequest.setRole("changemanager");
            FoundationRequest request = new FoundationRequest();
            request.setSearchOptions(searchRequest); //role
            request.setSearchQuery(filterValue);
            request.setChunkInfo(new IndexChunkInfo(0, 80));
            return provider.getSupportGroups(request)
                    .executeAsync(new SupportGroupChoiceListener(choiceBlock));
        };
        return choiceBlock;
    }

    /**
     * Release-coordinator group filter: the my-groups default as above, with suggestions limited
     * to the "releasecoordinator" role.
     */
    public static MultiChoiceBlock<SupportGroup> releaseCoordinatorGroupFilter(List<SupportGroup> myGroups) {
        MultiChoiceBlock<SupportGroup> choiceBlock = new ReleaseCoordinatorGroupFilter(R.string.release_coordinator_group, true, R.string.group, 0);
        if (myGroups != null && !myGroups.isEmpty()) {
            choiceBlock.addDefault(myGroups, myGroupsLabel);
        }
        choiceBlock.mSuggestionsLoader = (provider, filterValue) -> {
            SearchItemsRequest searchRequest = new SearchItemsRequest();
            searchRequest.setRole("releasecoordinator");
            FoundationRequest request = new FoundationRequest();
            request.setSearchOptions(searchRequest); //role
            request.setSearchQuery(filterValue);
            request.setChunkInfo(new IndexChunkInfo(0, 80));
            return provider.getSupportGroups(request)
                    .executeAsync(new SupportGroupsListener(choiceBlock));
        };
        return choiceBlock;
    }

    /**
     * Product category filter with no defaults. Every query builds a new ProductSearchRequest from
     * the company captured when the block was made, so a later change to the caller's variable
     * does not affect it, though changes to the same Company object would.
     */
    public static MultiChoiceBlock<ProductCategory> productCategoryFilter(Company company) {
        MultiChoiceBlock<ProductCategory> choiceBlock =
                new ProductCategoryField(R.string.prodyct_category, false,
                        R.string.prodyct_category, R.string.prodyct_categories);
        choiceBlock.mSuggestionsLoader = (provider, query) -> {
            ProductSearchRequest request = new ProductSearchRequest(company);
            // Unlike the foundation searches, productCategory takes the listener as its first
            // argument together with the request and the query text, and returns the call result
            // directly.
            return provider.productCategory(
                    new ProductCategoryOptionsListener(choiceBlock),
                    request,
                    query);
        };
        return choiceBlock;
    }

    /**
     * Operator-and-value criterion for the operating system. It shares its product-category lookup
     * with productCategoryFilter, but the lookup is installed as changeListener, not as a
     * suggestions loader.
     */
    public static OperatorValueCriteria<AdvancedFilter> operatingSystemFilter(Company company) {
        OperatorValueCriteria<AdvancedFilter> rowBlock = new OperatingSystemFilter(R.string.operating_system,
                true);
        rowBlock.changeListener = (provider, query) -> {
            ProductSearchRequest request = new ProductSearchRequest(company);
            return provider.productCategory(
                    new ProductCategoryListener(rowBlock),
                    request,
                    query);
        };
        // preselected operating system criterion
        ChoiceBlock.Criterion chaching = rowBlock.new Criterion(new AdvancedFilter(1));
        // The contains check relies on Criterion equality and keeps the criterion from being added
        // twice if the constructor or an earlier step already placed an equal one in
        // defaultValues.
        if (!rowBlock.defaultValues.contains(chaching)) {
            rowBlock.defaultValues.add(chaching);
        }
        return rowBlock;
    }

    /**
     * Processor criterion, built the same way as operatingSystemFilter with its own listener and
     * preselected AdvancedFilter value.
     */
    public static OperatorValueCriteria<AdvancedFilter> processorFilter(Company company) {
        OperatorValueCriteria<AdvancedFilter> rowBlock = new ProcessorFilter(R.string.processor,
                true);
        rowBlock.changeListener = (provider, query) -> {
            ProductSearchRequest request = new ProductSearchRequest(company);
            return provider.productCategory(
                    new ProductCategorySuggestionListener(rowBlock),
                    request,
                    query);
        };
        // preselected processor criterion
        ChoiceBlock.Criterion chaching = rowBlock.new Criterion(new AdvancedFilter(2));
        // Same duplicate guard as in operatingSystemFilter: the criterion is added only when no
        // equal one is present yet.
        if (!rowBlock.defaultValues.contains(chaching)) {
            rowBlock.defaultValues.add(chaching);
        }
        return rowBlock;
    }

    ////////////// DATE FILTERS //////////////////////////////

    public static SingleChoiceCriteria<GeneralizedDateRange> lastModifiedDateFilter() {
        // Single-choice date criterion with no preset ranges; whatever ranges it offers come from
        // the LastModifiedDateFilter class itself.
        LastModifiedDateFilter rowBlock = new LastModifiedDateFilter(R.string.last_modified_date, false);
        return rowBlock;
    }

    public static MultiChoiceBlock<GeneralizedDateRange> lastModifiedDateRanges() {
        // Multi-choice last-modified block seeded with three past ranges in the order 24 hours,
        // week, month; addDefault without an index appends, so this is also their stored order.
        LastModifiedKnowledgeFilter choiceBlock = new LastModifiedKnowledgeFilter(R.string.last_modified_date, false);
        choiceBlock.addDefault(new RelativeDateRange.Past24());
        choiceBlock.addDefault(new RelativeDateRange.PastWeek());
        choiceBlock.addDefault(new RelativeDateRange.PastMonth());
        return choiceBlock;
    }

    public static MultiChoiceBlock<GeneralizedDateRange> recentLastModifiedRanges() {
        // Variant that steps 24 hours, 48 hours, week, a shorter span than lastModifiedDateRanges,
        // which reaches a month.
        LastModifiedWithCheckBoxFilter filter = new LastModifiedWithCheckBoxFilter(R.string.last_modified_date, false);
        filter.addDefault(new RelativeDateRange.Past24());
        filter.addDefault(new RelativeDateRange.Past48());
        filter.addDefault(new RelativeDateRange.PastWeek());
        return filter;
    }

    public static SingleChoiceCriteria<GeneralizedDateRange> createdDateFilter() {
        // Single-choice created-date criterion with no preset ranges added here.
        CreatedDateFilter rowBlock = new CreatedDateFilter(R.string.created_date, false);
        return rowBlock;
    }

    public static MultiChoiceBlock<GeneralizedDateRange> createdDateRanges() {
        // Created-date block with the same three past ranges as lastModifiedDateRanges: 24 hours,
        // week, month.
        CreatedDateKnowledgeFilterAlt choiceBlock = new CreatedDateKnowledgeFilterAlt(R.string.created_date, false);
        choiceBlock.addDefault(new RelativeDateRange.Past24());
        choiceBlock.addDefault(new RelativeDateRange.PastWeek());
        choiceBlock.addDefault(new RelativeDateRange.PastMonth());
        return choiceBlock;
    }

    public static SingleChoiceCriteria<GeneralizedDateRange> scheduledOutageDateFilter() {
        // Scheduled outage date reuses a created-date style single-choice class, but under its own
        // title resource.
        CreatedDateFactory scheduledDate = new CreatedDateFactory(R.string.scheduled_date_outage, false);
        return scheduledDate;
    }

    public static MultiChoiceBlock<GeneralizedDateRange> createdDateRecentRanges() {
        // Created-date block with the shorter 24 hours, 48 hours, week steps, the same as
        // recentLastModifiedRanges.
        CreatedDateKnowledgeFilter choiceBlock = new CreatedDateKnowledgeFilter(R.string.created_date, false);
        choiceBlock.addDefault(new RelativeDateRange.Past24());
        choiceBlock.addDefault(new RelativeDateRange.Past48());
        choiceBlock.addDefault(new RelativeDateRange.PastWeek());
        return choiceBlock;
    }

    public static MultiChoiceBlock<GeneralizedDateRange> deploymentStartDateFilter() {
        // Deployment dates look ahead, so the presets are future ranges: next 24 hours, week,
        // month.
        DeploymentStartDateFilter rowBlock = new DeploymentStartDateFilter(R.string.deployment_start_date, false);
        rowBlock.addDefault(new RelativeDateRange.Next24());
        rowBlock.addDefault(new RelativeDateRange.NextWeek());
        rowBlock.addDefault(new RelativeDateRange.NextMonth());
        return rowBlock;
    }

    public static MultiChoiceBlock<GeneralizedDateRange> deploymentEndDateFilter() {
        // Same future ranges as deploymentStartDateFilter, under the end-date title.
        DeploymentEndDateFilter rowBlock = new DeploymentEndDateFilter(R.string.deployment_end_date, false);
        rowBlock.addDefault(new RelativeDateRange.Next24());
        rowBlock.addDefault(new RelativeDateRange.NextWeek());
        rowBlock.addDefault(new RelativeDateRange.NextMonth());
        return rowBlock;
    }

    public static MultiChoiceBlock<GeneralizedDateRange> scheduledStartDateFilter() {
        // Scheduled dates use the finer future steps: next 24 hours, 48 hours, week.
        ScheduledStartDateFilter rowBlock = new ScheduledStartDateFilter(R.string.scheduled_start_date, false);
        rowBlock.addDefault(new RelativeDateRange.Next24());
        rowBlock.addDefault(new RelativeDateRange.Next48());
        rowBlock.addDefault(new RelativeDateRange.NextWeek());
        return rowBlock;
    }

    public static MultiChoiceBlock<GeneralizedDateRange> scheduledEndDateFilter() {
        // Same future steps as scheduledStartDateFilter, under the end-date title.
        ScheduledEndDateFilter rowBlock = new ScheduledEndDateFilter(R.string.scheduled_end_date, false);
        rowBlock.addDefault(new RelativeDateRange.Next24());
        rowBlock.addDefault(new RelativeDateRange.Next48());
        rowBlock.addDefault(new RelativeDateRange.NextWeek());
        return rowBlock;
    }

    public static MultiChoiceBlock<GeneralizedDateRange> targetDateFilter() {
        // Target date uses next 24 hours, week, month, like the deployment dates.
        TargetDateFactory rowBlock = new TargetDateFactory(R.string.target_date, false);
        rowBlock.addDefault(new RelativeDateRange.Next24());
        rowBlock.addDefault(new RelativeDateRange.NextWeek());
        rowBlock.addDefault(new RelativeDateRange.NextMonth());
        return rowBlock;
    }

    ////////////// PERSON FILTER /////////////////////////////

    public static MultiChoiceBlock<Person> assigneeFilter() {
        // Assignee filter with two fixed defaults in this order: the signed-in user and an
        // unassigned entry.
        MultiChoiceBlock<Person> blockPerson = new AssigneeSuggestions(
                R.string.ticket_label_assignee, true, R.string.assignee, 0);
        // This Person carries only the login id from settings; the same object is both the default
        // and the one handed to the suggestion listener.
        final Person person = new Person(MyITSMApplication.settings.getLoginId());
        blockPerson.addDefault(blockPerson.mDefaults.size(), person, meLabel);
        // Unassigned is modelled as a Person whose login id is the empty string, not as null.
        blockPerson.addDefault(blockPerson.mDefaults.size(), new Person(""), unassignedLabel);
        blockPerson.mSuggestionsLoader = (provider, query) -> {
            PersonSearchRequest request = new PersonSearchRequest(query);
            request.setChunkInfo(new IndexChunkInfo(0, 20));
            // Person searches send the typed text with chunk arguments (0, 20) and no role, so any
            // person can be suggested.
            return provider.personSearch(request)
                    .executeAsync(new PersonSuggestionListener2(person, blockPerson));
        };
        return blockPerson;
    }

    /**
     * Author filter with "me" and then "unassigned" appended after whatever defaults
     * authorFilter's constructor may set.
     */
    public static MultiChoiceBlock<Person> authorFilterWithUnassigned() {
        // A separate me is built here for the default; the listener inside authorFilter received
        // its own Person, built from the same login id.
        Person me = new Person(MyITSMApplication.settings.getLoginId());
        final MultiChoiceBlock<Person> choiceBlock = authorFilter();
        choiceBlock.addDefault(me, meLabel);
        choiceBlock.addDefault(new Person(""), unassignedLabel);
        return choiceBlock;
    }

    /**
     * Same as authorFilterWithUnassigned but with the "me" default only.
     */
    public static MultiChoiceBlock<Person> authorFilterWithMe() {
        Person me = new Person(MyITSMApplication.settings.getLoginId());
        final MultiChoiceBlock<Person> choiceBlock = authorFilter();
        choiceBlock.addDefault(me, meLabel);
        return choiceBlock;
    }

    /**
     * Base author filter with a person search loader and no defaults of its own; the two variants
     * above add defaults to the block it returns.
     */
    public static MultiChoiceBlock<Person> authorFilter() {
        MultiChoiceBlock<Person> authorFilter = new AuthorField(R.string.author, true, R.string.an_author, 0);
        final Person person = new Person(MyITSMApplication.settings.getLoginId());
        authorFilter.mSuggestionsLoader = (provider, query) -> {
            PersonSearchRequest request = new PersonSearchRequest(query);
            request.setChunkInfo(new IndexChunkInfo(0, 20));
            return provider.personSearch(request)
                    .executeAsync(new PersonWithIdSuggestionsListener(person, authorFilter));
        };
        return authorFilter;
    }

    /**
     * Approver filter that mixes people and groups, hence the Object element type. The signed-in
     * user is always the first default added here; the caller's groups follow as one combined
     * entry when there are any.
     */
    public static MultiChoiceBlock<Object> toBeApprovedByFilter(final List<SupportGroup> myGroups) {
        // The groups are copied into a List of Object so a whole list of SupportGroup can be
        // stored as a single default next to a Person. A null argument leaves the copy empty,
        // which skips the group default below.
        List<Object> myGroupsList = new ArrayList<>();
        if (myGroups != null) {
            myGroupsList.addAll(myGroups);
        }
        MultiChoiceBlock<Object> choiceBlock =
                new ToBeApprovedByFilter(R.string.to_be_approved_by, true, R.string.approver, 0);
        final Person person = new Person(MyITSMApplication.settings.getLoginId());
        choiceBlock.addDefault(choiceBlock.mDefaults.size(), person, meLabel);
        if (!myGroupsList.isEmpty()) {
            choiceBlock.addDefault(myGroupsList, myGroupsLabel);
        }
        choiceBlock.mSuggestionsLoader = (provider, filter) -> {
            PersonSearchRequest request = new PersonSearchRequest(filter);
            request.setChunkInfo(new IndexChunkInfo(0, 20));
            // Suggestions are person results only; groups can be chosen only through the my-groups
            // default.
            return provider.personSearch(request)
                    .executeAsync(new PersonSuggestionsListener3(person, choiceBlock));
        };
        return choiceBlock;
    }

    /**
     * Same title as toBeApprovedByFilter but with people only: a me default and a person search
     * loader.
     */
    public static MultiChoiceBlock<Person> approverFilter() {
        MultiChoiceBlock<Person> choiceBlock = new SubmittedByPersonOptionFilter(
                R.string.to_be_approved_by, true, R.string.approver, 0);
        final Person person = new Person(MyITSMApplication.settings.getLoginId());
        choiceBlock.addDefault(choiceBlock.mDefaults.size(), person, meLabel);
        choiceBlock.mSuggestionsLoader = (provider, filter) -> {
            PersonSearchRequest request = new PersonSearchRequest(filter);
            request.setChunkInfo(new IndexChunkInfo(0, 20));
            return provider.personSearch(request)
                    .executeAsync(new PersonSuggestionsFilterListener(person, choiceBlock));
        };
        return choiceBlock;
    }

    /**
     * Approved-by filter whose me carries login id, person id and full name. The full name is read
     * from the session person, so SessionState must already hold a signed-in person when this
     * runs.
     */
    public static MultiChoiceBlock<Person> approvedByFilter() {
        MultiChoiceBlock<Person> choiceBlock =
                new ApprovedByPersonSuggestions(R.string.approved_by, true, R.string.approver, R.string.approvers);
        Person me = new Person(MyITSMApplication.settings.getLoginId());
        me.setId(MyITSMApplication.settings.getPersonId());
        me.setFullName(SessionState.getInstance().person.getFullName());
        choiceBlock.addDefault(choiceBlock.mDefaults.size(), me, meLabel);
        choiceBlock.mSuggestionsLoader = (provider, filter) -> {
                PersonSearchRequest request = new PersonSearchRequest(filter);
                request.setChunkInfo(new IndexChunkInfo(0, 20));
                return provider.personSearch(request)
                        .executeAsync(new PersonSuggestionsUntypedListener(me, choiceBlock));
        };
        return choiceBlock;
    }

    /**
     * Same as approvedByFilter but the values are FoundationWrapper objects; the me Person is
     * wrapped so it fits the wrapper-typed block.
     */
    public static MultiChoiceCriteria<FoundationWrapper> approvedByUserFilter() {
        MultiChoiceCriteria<FoundationWrapper> choiceBlock =
                new ApprovedByWrapperSuggestions(R.string.approved_by, true, R.string.approver, R.string.approvers);
        Person me = new Person(MyITSMApplication.settings.getLoginId());
        me.setId(MyITSMApplication.settings.getPersonId());
        me.setFullName(SessionState.getInstance().person.getFullName());
        // The wrapper holds only the person here; the same wrapper is both the default and the
        // listener's reference.
        final FoundationWrapper meWrapper = new FoundationWrapper();
        meWrapper.setPerson(me);
        choiceBlock.addDefault(choiceBlock.mDefaults.size(), meWrapper, meLabel);
        choiceBlock.mSuggestionsLoader = (provider, filter) -> {
            PersonSearchRequest request = new PersonSearchRequest(filter);
            request.setChunkInfo(new IndexChunkInfo(0, 20));
            return provider.personSearch(request)
                    .executeAsync(new PersonWrapperSuggestionsListener(meWrapper, choiceBlock));
        };
        return choiceBlock;
    }

    public static MultiChoiceBlock<Person> submittedByFilter() {
        MultiChoiceBlock<Person> choiceBlock =
                new SubmittedByPersonFilter(R.string.submitted_by, true, R.string.submitter, 0);
        Person me = new Person(MyITSMApplication.settings.getLoginId());
        choiceBlock.addDefault(choiceBlock.mDefaults.size(), me, meLabel);
        choiceBlock.mSuggestionsLoader = (provider, filter) -> {
            PersonSearchRequest request = new PersonSearchRequest(filter);
            request.setChunkInfo(new IndexChunkInfo(0, 20));
            return provider.personSearch(request)
                    .executeAsync(new PersonSuggestionsListener2(me, choiceBlock));
        };
        return choiceBlock;
    }

    /**
     * Created-by filter for assets, built like approvedByUserFilter with a wrapped me that has
     * full name and person id.
     */
    public static MultiChoiceCriteria<FoundationWrapper> createdByFilter() {
        MultiChoiceCriteria<FoundationWrapper> choiceBlock =
                new CreatedByFactory(R.string.asset_filter_created_by, true, R.string.creator, R.string.creators);
        Person me = new Person(MyITSMApplication.settings.getLoginId());
        me.setFullName(SessionState.getInstance().person.getFullName());
        me.setId(MyITSMApplication.settings.getPersonId());
        final FoundationWrapper meWrapper = new FoundationWrapper();
        meWrapper.setPerson(me);
        choiceBlock.addDefault(choiceBlock.mDefaults.size(), meWrapper, meLabel);
        choiceBlock.mSuggestionsLoader = (provider, query) -> {
            PersonSearchRequest request = new PersonSearchRequest(query);
            request.setChunkInfo(new IndexChunkInfo(0, 20));
            return provider.personSearch(request)
                    .executeAsync(new AssigneeSuggestionListener(meWrapper, choiceBlock));
        };
        return choiceBlock;
    }

    /**
     * Owned-by filter for assets. The constructor here takes one resource after the flag rather
     * than two, unlike the other wrapper filters.
     */
    public static MultiChoiceCriteria<FoundationWrapper> ownedByFilter() {
        MultiChoiceCriteria<FoundationWrapper> choiceBlock =
                new OwnersField(R.string.owned, true, R.string.owners);
        Person me = new Person(MyITSMApplication.settings.getLoginId());
        me.setId(MyITSMApplication.settings.getPersonId());
        me.setFullName(SessionState.getInstance().person.getFullName());
        final FoundationWrapper meWrapper = new FoundationWrapper();
        meWrapper.setPerson(me);
        choiceBlock.addDefault(choiceBlock.mDefaults.size(), meWrapper, meLabel);
        choiceBlock.mSuggestionsLoader = (provider, query) -> {
                PersonSearchRequest request = new PersonSearchRequest(query);
                request.setChunkInfo(new IndexChunkInfo(0, 20));
                return provider.personSearch(request)
                        .executeAsync(new PersonWrapperSuggestionListener(meWrapper, choiceBlock));
        };
        return choiceBlock;
    }

    /**
     * Supported-by filter for assets, built the same way as ownedByFilter with its own listener.
     */
    public static MultiChoiceCriteria<FoundationWrapper> supportedByFilter() {
        MultiChoiceCriteria<FoundationWrapper> choiceBlock =
                new SupportedByFactory(R.string.asset_filter_supported_by, true, R.string.supporter, R.string.supporters);
        Person me = new Person(MyITSMApplication.settings.getLoginId());
        me.setId(MyITSMApplication.settings.getPersonId());
        me.setFullName(SessionState.getInstance().person.getFullName());
        final FoundationWrapper meWrapper = new FoundationWrapper();
        meWrapper.setPerson(me);
        choiceBlock.addDefault(choiceBlock.mDefaults.size(), meWrapper, meLabel);
        choiceBlock.mSuggestionsLoader = (provider, query) -> {
            PersonSearchRequest request = new PersonSearchRequest(query);
            request.setChunkInfo(new IndexChunkInfo(0, 20));
            return provider.personSearch(request)
                    .executeAsync(new FoundationPersonSearchListener(meWrapper, choiceBlock));
        };
        return choiceBlock;
    }

    /**
     * Managed-by filter for assets. This me is given login id and person id but no full name,
     * unlike the other wrapped me entries.
     */
    public static MultiChoiceCriteria<FoundationWrapper> managedByFilter() {
        MultiChoiceCriteria<FoundationWrapper> choiceBlock =
                new ManagedByFactory(R.string.asset_filter_managed_by, true, R.string.manager, R.string.managers);
        Person me = new Person(MyITSMApplication.settings.getLoginId());
        me.setId(MyITSMApplication.settings.getPersonId());
        final FoundationWrapper meWrapper = new FoundationWrapper();
        meWrapper.setPerson(me);
        choiceBlock.addDefault(choiceBlock.mDefaults.size(), meWrapper, meLabel);
        choiceBlock.mSuggestionsLoader = (provider, query) -> {
            PersonSearchRequest request = new PersonSearchRequest(query);
            request.setChunkInfo(new IndexChunkInfo(0, 20));
            return provider.personSearch(request)
                    .executeAsync(new FoundationPersonSuggestionListener(meWrapper, choiceBlock));
        };
        return choiceBlock;
    }

    /**
     * Problem coordinator filter with me and unassigned defaults; person suggestions are limited
     * to the "problemcoordinator" role.
     */
    public static MultiChoiceBlock<Person> problemCoordinatorFilter() {
        MultiChoiceBlock<Person> choiceBlock =
                new ProblemCoordinatorField(R.string.ticket_label_problem_coordinator, false, R.string.assignee, 0);
        final Person person = new Person(MyITSMApplication.settings.getLoginId());
        choiceBlock.addDefault(choiceBlock.mDefaults.size(), person, meLabel);
        choiceBlock.addDefault(choiceBlock.mDefaults.size(), new Person(""), unassignedLabel);
        choiceBlock.mSuggestionsLoader = (provider, query) -> {
            PersonSearchRequest request = new PersonSearchRequest(query);
            // Here the role goes straight on the PersonSearchRequest, not on a separate
            // search-options object as in the group filters.
            request.setRole("problemcoordinator");
            request.setChunkInfo(new IndexChunkInfo(0, 20));
            return provider.personSearch(request)
                    .executeAsync(new PersonSuggestionListener(person, choiceBlock));
        };
        return choiceBlock;
    }

    /**
     * Release coordinator filter: me and unassigned defaults, and suggestions limited to the
     * "releasecoordinator" role.
     */
    public static MultiChoiceBlock<Person> releaseCoordinatorFilter() {
        MultiChoiceBlock<Person> choiceBlock =
                new ReleaseCoordinatorFilter(R.string.release_coordinator, false, R.string.assignee, 0);
        final Person person = new Person(MyITSMApplication.settings.getLoginId());
        choiceBlock.addDefault(choiceBlock.mDefaults.size(), person, meLabel);

        choiceBlock.addDefault(choiceBlock.mDefaults.size(), new Person(""), unassignedLabel);
        choiceBlock.mSuggestionsLoader = (provider, query) -> {
            PersonSearchRequest request = new PersonSearchRequest(query);
            request.setRole("releasecoordinator");
            request.setChunkInfo(new IndexChunkInfo(0, 20));
            return provider.personSearch(request)
                    .executeAsync(new PersonSuggestionsListener(person, choiceBlock));
        };
        return choiceBlock;
    }

    /**
     * Used-by filter for assets, built like ownedByFilter with a wrapped me that has person id and
     * full name.
     */
    public static MultiChoiceCriteria<FoundationWrapper> usedByFilter() {
        MultiChoiceCriteria<FoundationWrapper> choiceBlock =
                new UsedByField(R.string.asset_filter_used_by, true, R.string.user, R.string.users);
        Person me = new Person(MyITSMApplication.settings.getLoginId());
        me.setId(MyITSMApplication.settings.getPersonId());
        me.setFullName(SessionState.getInstance().person.getFullName());
        final FoundationWrapper meWrapper = new FoundationWrapper();
        meWrapper.setPerson(me);
        choiceBlock.addDefault(choiceBlock.mDefaults.size(), meWrapper, meLabel);
        choiceBlock.mSuggestionsLoader = (provider, query) -> {
            PersonSearchRequest request = new PersonSearchRequest(query);
            request.setChunkInfo(new IndexChunkInfo(0, 20));
            return provider.personSearch(request)
                    .executeAsync(new OwnerSuggestionListener(meWrapper, choiceBlock));
        };
        return choiceBlock;
    }

    /**
     * Change manager filter: me and unassigned defaults, and suggestions limited to the
     * "changemanager" role.
     */
    public static MultiChoiceBlock<Person> changeManagerFilter() {
        MultiChoiceBlock<Person> choiceBlock =
                new ChangeManagerSuggestions(R.string.ticket_label_change_manager, true, R.string.change_manager, 0);
        final Person person = new Person(MyITSMApplication.settings.getLoginId());
        choiceBlock.addDefault(choiceBlock.mDefaults.size(), person, meLabel);
        choiceBlock.addDefault(choiceBlock.mDefaults.size(), new Person(""), unassignedLabel);
        choiceBlock.mSuggestionsLoader = (provider, query) -> {
            PersonSearchRequest request = new PersonSearchRequest(query);
            request.setRole("changemanager");
            request.setChunkInfo(new IndexChunkInfo(0, 20));
            return provider.personSearch(request)
                    .executeAsync(new PersonNameSuggestionListener(person, choiceBlock));
        };
        return choiceBlock;
    }

    /**
     * Note type filter fed by the caller's list. Only types whose visualization is OPTION become
     * defaults, and the result is sorted. The list must be non-null, because the for-each loop
     * throws on null.
     */
    public static MultiChoiceBlock<WorkInfoType> noteTypeFilter(List<WorkInfoType> workInfoTypes) {
        MultiChoiceBlock<WorkInfoType> choiceBlock = new WorknoteTypesField(R.string.note_types, false);
        for(WorkInfoType workInfoType : workInfoTypes) {
            if(workInfoType.getType() == WorkInfoType.Visualization.OPTION) {
                choiceBlock.addDefault(workInfoType);
            }
        }
        // Sorting happens after every option is added, so the order of the incoming list does not
        // matter.
        ViewStyler.sortDefaults(choiceBlock);
        return choiceBlock;
    }

    /**
     * Company names become defaults with each name used as both value and label; a null list gives
     * a block with no defaults.
     */
    public static ChoiceBlock<String> companyNameFilter(List<String> organisationsNames) {
        MultiChoiceBlock<String> choiceBlock = new CompanyFactory(R.string.company, false);
        if (organisationsNames != null) {
            for (String name: organisationsNames) {
                choiceBlock.addDefault(name, name);
            }
        }
        return choiceBlock;
    }

    /**
     * Company filter that loads companies by search text. The chunk info comes from the metadata
     * repository under the assigned-company key, not from a fixed IndexChunkInfo.
     */
    public static MultiChoiceBlock<Company> companyFilter() {
        MultiChoiceBlock<Company> choiceBlock =
                new CompanyListFactory(R.string.company, false, R.string.company, R.string.companies);
        choiceBlock.mSuggestionsLoader = (provider, filterValue) -> {
            FoundationRequest request = new FoundationRequest(filterValue);
            // The type "company" selects company records; supplierFilter and manufacturerFilter
            // send the same type and narrow it further through the company type.
            request.setType("company");
            request.setChunkInfo(app.util2.MetadataRepository.getChunkInfo(MyITSMConstants.ChunkInfoKey.ASSIGNED_COMPANY_CHUNK_KEY));
            return provider.getCompanies(request, new CompanySuggestionListener(choiceBlock));
        };
        return choiceBlock;
    }

    /**
     * Supplier filter: the same company search as companyFilter, narrowed by the "Supplier"
     * company type carried in the search options.
     */
    public static MultiChoiceBlock<Company> supplierFilter() {
        MultiChoiceBlock<Company> choiceBlock =
                new SupplierFactory(R.string.supplier, true, R.string.supplier, R.string.suppliers);
        choiceBlock.mSuggestionsLoader = (provider, filterValue) -> {
            SearchItemsRequest searchRequest = new SearchItemsRequest();
            searchRequest.setCompanyType("Supplier");
            FoundationRequest request = new FoundationRequest(filterValue);
            request.setType("company");
            request.setSearchOptions(searchRequest);
            request.setChunkInfo(app.util2.MetadataRepository.getChunkInfo(MyITSMConstants.ChunkInfoKey.ASSIGNED_COMPANY_CHUNK_KEY));
            return provider.getCompanies(request, new CompanySuggestionsListener(choiceBlock));
        };
        return choiceBlock;
    }

    /**
     * Manufacturer filter: the same company search, narrowed by the "Manufacturer" company type.
     */
    public static MultiChoiceBlock<Company> manufacturerFilter() {
        MultiChoiceBlock<Company> choiceBlock =
                new ManufacturerFilter(R.string.manufacturer, true, R.string.manufacturer, R.string.manufacturiers);
        choiceBlock.mSuggestionsLoader = (provider, filterValue) -> {
            SearchItemsRequest searchRequest = new SearchItemsRequest();
            searchRequest.setCompanyType("Manufacturer");
            FoundationRequest request = new FoundationRequest(filterValue);
            request.setType("company");
            request.setSearchOptions(searchRequest);
            request.setChunkInfo(app.util2.MetadataRepository.getChunkInfo(MyITSMConstants.ChunkInfoKey.ASSIGNED_COMPANY_CHUNK_KEY));
            return provider.getCompanies(request, new FoundationCompanyListener(choiceBlock));
        };
        return choiceBlock;
    }

    /**
     * Organization filter. myOrganization is added as the default without a null check, so a null
     * argument is stored as a null default that the defaults view loader would then cast and
     * dereference.
     */
    public static MultiChoiceBlock<Foundation> organizationFilter(Foundation myOrganization) {
        MultiChoiceBlock<Foundation> choiceBlock = new OrganizationFactorySuggestions(R.string.organization, false);
        String myOrganizationLabel = MyITSMApplication.instance.getString(R.string.my_organization);
        choiceBlock.addDefault(choiceBlock.mDefaults.size(), myOrganization, myOrganizationLabel);
        choiceBlock.setDefaultsViewLoader((context, defaultItem, convertView, filter) -> {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Unlike the site loaders, the defaults row uses the two-line layout but hides its
            // detail line, so only the title shows.
            View itemView = layoutInflater.inflate(R.layout.simple_detailed_list_item, (ViewGroup)convertView);
            TextView txtName = (TextView)itemView.findViewById(R.id.title);
            ((TextView)itemView.findViewById(R.id.detail)).setVisibility(View.GONE);
            Foundation organization = (Foundation)defaultItem;
            StringBuilder builder = new StringBuilder();
            // The name is appended only when present, and ": company" only when the attribute map
            // exists and has a non-empty company. Example: name "IT" with company "Sales" gives
            // "IT: Sales"; with no attribute map it gives "IT".
            if (organization.getName() != null) {
                builder.append(organization.getName());
            }
            if (organization.getAttributeMap() != null
                    && !TextUtils.isEmpty(organization.getAttributeMap().getCompanyName())) {
                builder.append(": ").append(organization.getAttributeMap().getCompanyName());
            }
            String myOrganizationModelLabel = context.getString(R.string.my_organization);
            // The my_organization marker is added only when the non-empty filter value contains
            // that label.
            if (!TicketHelper.isEmpty(filter) && filter.contains(myOrganizationModelLabel)) {
                txtName.setText(context.getString(R.string.str_with_brackets, myOrganizationModelLabel, builder.toString()));
            } else {
                txtName.setText(builder.toString());
            }
            return itemView;
        });
        choiceBlock.setSuggestionsViewLoader((context, searchItem, convertView) -> {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View itemView = layoutInflater.inflate(R.layout.simple_detailed_list_item, (ViewGroup)convertView);
            TextView txtName = (TextView)itemView.findViewById(R.id.title);
            TextView txtDetail = (TextView)itemView.findViewById(R.id.detail);
            Foundation organization = (Foundation)searchItem;
            txtName.setText(organization.getName());
            // The detail line is set only when a company name exists; otherwise the layout's own
            // text is left in place.
            if (organization.getAttributeMap() != null && organization.getAttributeMap().getCompanyName() != null) {
                txtDetail.setText(organization.getAttributeMap().getCompanyName());
            }
            return itemView;
        });
        // Organization search of type "organization" with chunk arguments (0, 80).
        choiceBlock.setSuggestionsLoader((provider, filterValue) -> {
            FoundationRequest request = new FoundationRequest(filterValue);
            request.setType("organization");
            request.setChunkInfo(new IndexChunkInfo(0, 80));
            return provider.getOrganizations(request, new FoundationSuggestionsListener(choiceBlock));
        });
        return choiceBlock;
    }

    /**
     * Asset relationship types as a fixed set of three enum values. addDefault returns the block,
     * so the chain both fills it and yields the return value.
     */
    public static MultiChoiceBlock<AssetType> assetRelationshipTypes() {
        final MultiChoiceBlock<AssetType> choiceBlock =
                new FeedAssetsItemTypeField(R.string.types, false);
        return choiceBlock.addDefault(AssetType.CHILD, AssetType.CHILD.getDisplayName())
                .addDefault(AssetType.PARENT, AssetType.PARENT.getDisplayName())
                .addDefault(AssetType.IMPACT, AssetType.IMPACT.getDisplayName());
    }

    /**
     * Relationship type filter built from the asset query menu items held in settings: the
     * relationship class name is the value and the item label is the display text. A null list and
     * null items are skipped.
     */
    public static MultiChoiceBlock<String> relationshipTypeFilter() {
        MultiChoiceBlock<String> choiceBlock = new RelationshipTypesField(
                MyITSMApplication.instance.getString(R.string.filter_relationship_types), false);
        List<QueryMenuItem> relationshipTypes = MyITSMApplication.settings
                .getQueryMenuItems(TicketType.ASSET.getRaw());
        if (relationshipTypes != null) {
            for (QueryMenuItem item : relationshipTypes) {
                if (item != null) {
                    choiceBlock.addDefault(item.getRelationshipClassName(), item.getLabel());
                }
            }
        }
        return choiceBlock;
    }

    /**
     * Configuration item type filter from the cached asset metadata, sorted. If the metadata is
     * missing, the block comes back with no defaults and no sort.
     */
    public static MultiChoiceBlock<String> ciTypeFilter() {
        MultiChoiceBlock<String> choiceBlock = new CiTypeField(
                MyITSMApplication.instance.getString(R.string.ci_type), false);
        TicketMetadata meta = app.util2.MetadataRepository.getTicketMetadataByType("asset");
        if (meta != null) {
            List<TicketMetadataItem> assets = meta.getAssetTypes();
            if (assets != null) {
                for (TicketMetadataItem item : assets) {
                    choiceBlock.addDefault(item.getName(), item.getLabel());
                }
            }
            ViewStyler.sortDefaults(choiceBlock);
        }
        return choiceBlock;
    }

    /**
     * Asset type filter from the same metadata as ciTypeFilter, left unsorted. This one expects
     * the metadata and its asset type list to be present, since neither is checked for null before
     * use.
     */
    public static MultiChoiceBlock<String> assetTypeFilter() {
        MultiChoiceBlock<String> choiceBlock = new AssetTypesField(
                MyITSMApplication.instance.getString(R.string.filter_asset_type), false);
        TicketMetadata meta = app.util2.MetadataRepository.getTicketMetadataByType("asset");
        List<TicketMetadataItem> assets = meta.getAssetTypes();
        for (TicketMetadataItem item : assets) {
            choiceBlock.addDefault(item.getName(), item.getLabel());
        }
        return choiceBlock;
    }

    /**
     * Collects the subtypes of every asset type into one flat, sorted list. Null subtypes are
     * skipped, but each asset type must have a non-null subtype list. If two types share a subtype
     * name, addDefault is called for it once per type.
     */
    public static MultiChoiceBlock<String> assetSubTypeFilter() {
        MultiChoiceBlock<String> choiceBlock = new AssetSubTypesField(
                MyITSMApplication.instance.getString(R.string.filter_asset_sub_type), true);
        TicketMetadata meta = app.util2.MetadataRepository.getTicketMetadataByType("asset");
        List<TicketMetadataItem> assets = meta.getAssetTypes();
        for (TicketMetadataItem item : assets) {
            List<TicketMetadataItem> subTypes = item.getSubType();
            for (TicketMetadataItem subType : subTypes) {
                if (subType != null) {
                    choiceBlock.addDefault(subType.getName(), subType.getLabel());
                }
            }
        }
        ViewStyler.sortDefaults(choiceBlock);
        return choiceBlock;
    }

    /**
     * CPU count filter. The criterion goes into rows, not defaults, so it is a ready-made row
     * rather than a choice to pick from.
     */
    public static StaticChoiceBlock<MinMaxObject> cpuCountFilter() {
        StaticChoiceBlock<MinMaxObject> rowBlock = new CpuSection(R.string.cpu_count, false);
        // open-ended range starting at zero
        ChoiceBlock.Criterion criterion = rowBlock.new Criterion(new MinMaxObject(0, -1));
        // The contains check uses Criterion equality and keeps a second identical row from being
        // added.
        if (!rowBlock.rows.contains(criterion)) {
            rowBlock.rows.add(criterion);
        }
        return rowBlock;
    }

    /**
     * Affected service filter: asset search limited to the asset type "Business Service", with no
     * defaults.
     */
    public static MultiChoiceBlock<AssetItemObject> affectedServiceFilter() {
        MultiChoiceBlock<AssetItemObject> choiceBlock =
                new AffectedServiceFilter(R.string.affected_service, false, R.string.a_business_service, 0);
        choiceBlock.mSuggestionsLoader = (provider, query) -> {
            AssetSearchRequest request = new AssetSearchRequest(query);
            request.setAssetType("Business Service");
            return provider.assetSearch(new AssetSuggestionsListener(choiceBlock), request);
        };
        return choiceBlock;
    }

    /**
     * Priority filter with the four priorities stored as their toString values, then sorted, so
     * the order given here does not carry through.
     */
    public static MultiChoiceBlock<String> priorityFilter() {
        MultiChoiceBlock<String> choiceBlock = new PriorityFactorySuggestions(R.string.ticket_label_priority, false);
        choiceBlock.addDefault(TicketPriority.CRITICAL.toString());
        choiceBlock.addDefault(TicketPriority.HIGH.toString());
        choiceBlock.addDefault(TicketPriority.MEDIUM.toString());
        choiceBlock.addDefault(TicketPriority.LOW.toString());
        ViewStyler.sortDefaults(choiceBlock);
        return choiceBlock;
    }

    /**
     * Milestone filter from release metadata, looked up by TicketType rather than by a type
     * string. The metadata and its milestone list must both be present.
     */
    public static MultiChoiceBlock<String> milestoneFilter() {
        MultiChoiceBlock<String> choiceBlock =
                new MilestoneFactory(MyITSMApplication.instance.getString(R.string.milestone_filter_label), false);
        TicketMetadata ticketMetadata = app.util2.MetadataRepository.getTicketMetadata(TicketType.RELEASE);
        for (TicketMetadataItem item : ticketMetadata.getMilestones()) {
            choiceBlock.addDefault(item.getName(), item.getLabel());
        }
        return choiceBlock;
    }

    /**
     * Risk level filter from change metadata, using the name as value and the label as display
     * text, unsorted.
     */
    public static MultiChoiceBlock<String> riskLevelFilter() {
        MultiChoiceBlock<String> choiceBlock =
                new RiskLevelField(MyITSMApplication.instance.getString(R.string.label_risk_level), false);
        TicketMetadata ticketMetadata =
                app.util2.MetadataRepository.getTicketMetadataByType("change");
        for (TicketMetadataItem riskLevel : ticketMetadata.getRiskLevels()) {
            choiceBlock.addDefault(riskLevel.getName(), riskLevel.getLabel());
        }
        return choiceBlock;
    }

    /**
     * Change class filter from the timings in change metadata; the metadata and its timings list
     * must be present.
     */
    public static MultiChoiceBlock<String> changeTimingFilter() {
        MultiChoiceBlock<String> choiceBlock =
                new ClassChangeField(MyITSMApplication.instance.getString(R.string.change_class), false);
        TicketMetadata ticketMetadata =
                app.util2.MetadataRepository.getTicketMetadataByType("change");
        List<TicketMetadataItem> objects = ticketMetadata.getTimings();
        for (TicketMetadataItem option : objects) {
            choiceBlock.addDefault(option.getName(), option.getLabel());
        }
        return choiceBlock;
    }

    /**
     * Language filter. Every given language becomes a default with itself as label, then one extra
     * entry under the my_language label is put first.
     */
    public static ChoiceBlock<String> languageFilter(final List<String> languages) {
        MultiChoiceBlock<String> choiceBlock = new LanguagesSuggestions(R.string.language, false);
        // Looks up the Language for the device locale's language code; its raw value is compared
        // with each entry ignoring case.
        Language deviceLanguage = Language.findLanguage(Locale.getDefault().getLanguage());
        if (languages != null) {
            String defaultValue = null;
            for (int i = 0; i < languages.size(); i++) {
                String lang = languages.get(i);
                choiceBlock.addDefault(lang, lang);
                // If several entries match, the loop keeps the last one. Example: "en" and "EN"
                // both matching leaves defaultValue as "EN".
                if(lang.equalsIgnoreCase(deviceLanguage.getRaw())) {
                    defaultValue = lang;
                }
            }
            if(defaultValue == null) {
                // When nothing matches the device language, English's toString value is used, even
                // if English is not among the given languages.
                defaultValue = Language.ENGLISH.toString();
            }
            // Inserted at index 0 after the loop, so the my-language entry comes first and its
            // value also appears again further down. A null list skips all of this and leaves the
            // block empty.
            choiceBlock.addDefault(0, defaultValue, MyITSMApplication.instance.getString(R.string.my_language));
        }
        return choiceBlock;
    }

    /**
     * Operational category filter for knowledge article previews, with no defaults. Each query
     * builds a CategoryRequest for the knowledge article type and category kind "operational",
     * with the typed text as search data and the captured company as criteria.
     */
    public static MultiChoiceBlock<String> operationalCategoryPreviewFilter(Company company) {
        MultiChoiceBlock<String> choiceBlock =
                new OperationalCategoryFilter(R.string.template_preview_operational_category_label, false);
        choiceBlock.mSuggestionsLoader = (provider, filterValue) ->
        {
            CategoryRequest request = new CategoryRequest(
                    TicketType.KNOWLEDGE_ARTICLE.getRaw(),
                    null,
                    "operational",
                    null);
            CategorySearchData data = new CategorySearchData(filterValue);
            CategoryCriteria criteria = new CategoryCriteria(company);
            request.setSearchData(data);
            request.setCriteria(criteria);
            return provider
                    .searchCategory(new CategoryRecommendationListener(choiceBlock), request);
        };
        return choiceBlock;
    }

    /**
     * Product category preview filter: the same request as operationalCategoryPreviewFilter but
     * with category kind "product" and its own listener.
     */
    public static MultiChoiceBlock<String> productCategoryPreviewFilter(Company company) {
        MultiChoiceBlock<String> choiceBlock = new ProductCategoryFilter(R.string.template_preview_prod_category_label, false);
        choiceBlock.mSuggestionsLoader = (provider, filterValue) ->
        {
            CategoryRequest request = new CategoryRequest(
                    TicketType.KNOWLEDGE_ARTICLE.getRaw(),
                    null,
                    "product",
                    null);
            CategorySearchData data = new CategorySearchData(filterValue);
            CategoryCriteria criteria = new CategoryCriteria(company);
            request.setSearchData(data);
            request.setCriteria(criteria);
            return provider
                    .searchCategory(new CategorySuggestionListener(choiceBlock), request);
        };
        return choiceBlock;
    }

    /**
     * All linked-item ticket types as a fixed chained list of nine defaults, labelled with each
     * type's localized name and added in the order written.
     */
    public static MultiChoiceBlock<TicketType> allTicketTypes() {
        MultiChoiceBlock<TicketType> choiceBlock = new FeedLinkedItemTypeField(R.string.types, false);
        return choiceBlock
                .addDefault(TicketType.CHANGE, TicketType.CHANGE.getLocalizedName())
                .addDefault(TicketType.INCIDENT, TicketType.INCIDENT.getLocalizedName())
                .addDefault(TicketType.KNOWLEDGE_ARTICLE, TicketType.KNOWLEDGE_ARTICLE.getLocalizedName())
                .addDefault(TicketType.KNOWN_ERROR, TicketType.KNOWN_ERROR.getLocalizedName())
                .addDefault(TicketType.PERSON, TicketType.PERSON.getLocalizedName())
                .addDefault(TicketType.PROBLEM, TicketType.PROBLEM.getLocalizedName())
                .addDefault(TicketType.SERVICE_REQUEST, TicketType.SERVICE_REQUEST.getLocalizedName())
                .addDefault(TicketType.TASK, TicketType.TASK.getLocalizedName())
                .addDefault(TicketType.WORK_ORDER, TicketType.WORK_ORDER.getLocalizedName());
    }

    /**
     * Child ticket types allowed under the given parent type, appended in the order TicketHelper
     * returns them; if it returns none, the block has no defaults.
     */
    public static MultiChoiceBlock<TicketType> childTicketTypeFilter(TicketType parentTicketType) {
        final MultiChoiceBlock<TicketType> choiceBlock =
                new FeedLinkedItemTypeParField(R.string.types, false);
        for(TicketType allowedTicketType: TicketHelper.getAllowedTicketTypes(parentTicketType)) {
            String label = allowedTicketType.getLocalizedName();
            choiceBlock.addDefault(choiceBlock.mDefaults.size(), allowedTicketType, label);
        }
        return choiceBlock;
    }

    /**
     * Outage types as a fixed chained list of three defaults labelled with their display names.
     */
    public static MultiChoiceBlock<OutageType> outageTypes() {
        final MultiChoiceBlock<OutageType> choiceBlock =
                new FeedOutageItemTypeField(R.string.types, false);
        return choiceBlock.addDefault((OutageType.CURRENT_UNAVAILABILITY),
                OutageType.CURRENT_UNAVAILABILITY.getDisplayName())
                .addDefault((OutageType.SCHEDULED),
                        OutageType.SCHEDULED.getDisplayName())
                .addDefault((OutageType.RESTORED),
                        OutageType.RESTORED.getDisplayName());
    }

    /**
     * SLA status filter with three fixed statuses in the order written and no labels passed.
     */
    public static MultiChoiceBlock<SlmStatus> slaStatusFilter() {
        MultiChoiceBlock<SlmStatus> choiceBlock = new SlmStatusFactory(R.string.sla_status, false);
        choiceBlock.addDefault(SlmStatus.NO_SLA);
        choiceBlock.addDefault(SlmStatus.BREACHED);
        choiceBlock.addDefault(SlmStatus.WITHIN_SLA);
        return choiceBlock;
    }

    /**
     * Approval status filter offering the awaiting-approval status alone.
     */
    public static MultiChoiceBlock<ApprovalStatus> awaitingApprovalFilter() {
        MultiChoiceBlock<ApprovalStatus> choiceBlock =
                new ApprovalStatusSearchField(MyITSMApplication.instance.getString(R.string.approval_status), false);
        choiceBlock.addDefault(ApprovalStatus.AWAITING_APPROVAL);
        return choiceBlock;
    }

    /**
     * Approval status filter offering the in-approval status alone; it uses a different block
     * class from awaitingApprovalFilter.
     */
    public static MultiChoiceBlock<ApprovalStatus> inApprovalFilter() {
        MultiChoiceBlock<ApprovalStatus> choiceBlock =
                new ApprovalStatusField(MyITSMApplication.instance.getString(R.string.approval_status), false);
        choiceBlock.addDefault(ApprovalStatus.IN_APPROVAL);
        return choiceBlock;
    }

    /**
     * Ticket types for full global search. Person and task are added for every user; each other
     * type is added only when the user has its access mapping and, for most, the matching app
     * feature. The block's own sortDefaults runs last, so the order of the checks here does not
     * matter.
     */
    public static MultiChoiceBlock<TicketType> searchTicketTypes() {
        final MultiChoiceBlock<TicketType> choiceBlock =
                new GlobalSearchFullTypeField(FilterManager.RECORD_TYPE, false);
        // Asset is gated on the asset access mapping alone, with no feature check here, unlike in
        // relatedTicketTypes.
        if (MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_ASSET_ACCESS)) {
            choiceBlock
                    .addDefault(TicketType.ASSET, TicketType.ASSET.getLocalizedName());
        }
        choiceBlock.addDefault(TicketType.PERSON, TicketType.PERSON.getLocalizedName());
        choiceBlock.addDefault(TicketType.TASK, TicketType.TASK.getLocalizedName());
        if (MyITSMApplication.instance.hasFeature(Feature.KNOWLEDGE) && MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_KNOWLEDGE_ACCESS)) {
            choiceBlock
                    .addDefault(TicketType.KNOWLEDGE_ARTICLE, TicketType.KNOWLEDGE_ARTICLE.getLocalizedName());
        }
        // Incident, service request and work order all need the normal access mapping first, and
        // then each needs its own feature.
        if (MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_NORMAL_ACCESS)) {
            if (MyITSMApplication.instance.hasFeature(Feature.INCIDENT)) {
                    choiceBlock.addDefault(TicketType.INCIDENT, TicketType.INCIDENT.getLocalizedName());
            }
            if (MyITSMApplication.instance.hasFeature(Feature.SERVICE_REQUEST)) {
                choiceBlock.addDefault(TicketType.SERVICE_REQUEST, TicketType.SERVICE_REQUEST.getLocalizedName());
            }
            if (MyITSMApplication.instance.hasFeature(Feature.WORKORDER)) {
                choiceBlock.addDefault(TicketType.WORK_ORDER, TicketType.WORK_ORDER.getLocalizedName());
            }
        }
        if (MyITSMApplication.instance.hasFeature(Feature.SBE_REQUEST) && MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_SB_REQUEST_ACCESS)) {
            choiceBlock
                    .addDefault(TicketType.SBE_REQUEST, TicketType.SBE_REQUEST.getLocalizedName());
        }
        if (MyITSMApplication.instance.hasFeature(Feature.CHANGE) && MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_CHANGE_ACCESS)) {
            choiceBlock
                    .addDefault(TicketType.CHANGE, TicketType.CHANGE.getLocalizedName());
        }
        if (MyITSMApplication.instance.hasFeature(Feature.PROBLEM) && MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_PROBLEM_ACCESS)) {
            choiceBlock
                    .addDefault(TicketType.PROBLEM, TicketType.PROBLEM.getLocalizedName());
        }
        // Known error shares the problem access mapping and needs its own feature.
        if (MyITSMApplication.instance.hasFeature(Feature.KNOWN_ERROR) && MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_PROBLEM_ACCESS)) {
            choiceBlock
                    .addDefault(TicketType.KNOWN_ERROR, TicketType.KNOWN_ERROR.getLocalizedName());
        }
        if (MyITSMApplication.instance.hasFeature(Feature.RELEASE) && MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_RELEASE_ACCESS)) {
            choiceBlock
                    .addDefault(TicketType.RELEASE, TicketType.RELEASE.getLocalizedName());
        }
        // Activity uses the same release feature and access check as release, so both appear or
        // neither does.
        if (MyITSMApplication.instance.hasFeature(Feature.RELEASE) && MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_RELEASE_ACCESS)) {
            choiceBlock
                    .addDefault(TicketType.ACTIVITY, TicketType.ACTIVITY.getLocalizedName());
        }

        choiceBlock.sortDefaults();
        return choiceBlock;
    }

    /**
     * Ticket types for related-item search. Task is always present and the rest follow feature and
     * access checks, then the block sorts its defaults. Person, service-request-based and activity
     * types are not offered here.
     */
    public static MultiChoiceBlock<TicketType> relatedTicketTypes() {
        final MultiChoiceBlock<TicketType> choiceBlock =
                new GlobalSearchShortTypeField(FilterManager.RECORD_TYPE, false);
        choiceBlock
                .addDefault(TicketType.TASK, TicketType.TASK.getLocalizedName());
        // Only incident and work order sit behind the normal access mapping here; service request
        // is checked further down on its feature alone.
        if (MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_NORMAL_ACCESS)) {
            if (MyITSMApplication.instance.hasFeature(Feature.INCIDENT)) {
                    choiceBlock.addDefault(TicketType.INCIDENT, TicketType.INCIDENT.getLocalizedName());
            }
            if (MyITSMApplication.instance.hasFeature(Feature.WORKORDER)) {
                choiceBlock.addDefault(TicketType.WORK_ORDER, TicketType.WORK_ORDER.getLocalizedName());
            }
        }
        if (MyITSMApplication.instance.hasFeature(Feature.CHANGE) && MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_CHANGE_ACCESS)) {
            choiceBlock
                    .addDefault(TicketType.CHANGE, TicketType.CHANGE.getLocalizedName());
        }
        if (MyITSMApplication.instance.hasFeature(Feature.PROBLEM) && MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_PROBLEM_ACCESS)) {
            choiceBlock
                    .addDefault(TicketType.PROBLEM, TicketType.PROBLEM.getLocalizedName());
        }
        if (MyITSMApplication.instance.hasFeature(Feature.KNOWN_ERROR) && MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_PROBLEM_ACCESS)) {
            choiceBlock
                    .addDefault(TicketType.KNOWN_ERROR, TicketType.KNOWN_ERROR.getLocalizedName());
        }
        // Here asset needs both the asset feature and the asset access mapping.
        if (MyITSMApplication.instance.hasFeature(Feature.ASSET) && MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_ASSET_ACCESS)) {
            choiceBlock
                    .addDefault(TicketType.ASSET, TicketType.ASSET.getLocalizedName());
        }
        if (MyITSMApplication.instance.hasFeature(Feature.KNOWLEDGE) && MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_KNOWLEDGE_ACCESS)) {
            choiceBlock
                    .addDefault(TicketType.KNOWLEDGE_ARTICLE, TicketType.KNOWLEDGE_ARTICLE.getLocalizedName());
        }
        // Service request needs only its feature in this list, with no access mapping check.
        if (MyITSMApplication.instance.hasFeature(Feature.SERVICE_REQUEST)) {
            choiceBlock
                    .addDefault(TicketType.SERVICE_REQUEST, TicketType.SERVICE_REQUEST.getLocalizedName());
        }
        if (MyITSMApplication.instance.hasFeature(Feature.RELEASE) && MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_RELEASE_ACCESS)) {
            choiceBlock
                    .addDefault(TicketType.RELEASE, TicketType.RELEASE.getLocalizedName());
        }
        choiceBlock.sortDefaults();
        return choiceBlock;
    }

    /**
     * Ticket type filter for lists: task always, the rest gated on access and features as in the
     * search lists.
     */
    public static MultiChoiceBlock<TicketType> ticketTypeFilter() {
        MultiChoiceBlock<TicketType> choiceBlock =
                new TicketTypeField(R.string.ticket_type, false);
        // Labels here come from resource ids rather than getLocalizedName, and the list is sorted
        // with ViewStyler rather than the block's own sortDefaults.
        choiceBlock.addDefault(TicketType.TASK, R.string.task);
        if (MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_NORMAL_ACCESS)) {
            // Incident needs only the normal access mapping, with no feature check, while service
            // request and work order inside the same branch also need their features.
            choiceBlock.addDefault(TicketType.INCIDENT, R.string.incident);
            if (MyITSMApplication.instance.hasFeature(Feature.SERVICE_REQUEST)) {
                choiceBlock.addDefault(TicketType.SERVICE_REQUEST, R.string.service_request);
            }
            if (MyITSMApplication.instance.hasFeature(Feature.WORKORDER)) {
                choiceBlock.addDefault(TicketType.WORK_ORDER, R.string.work_order);
            }
        }
        if (MyITSMApplication.instance.hasFeature(Feature.CHANGE) && MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_CHANGE_ACCESS)) {
            choiceBlock.addDefault(TicketType.CHANGE, R.string.change_request);
        }
        if (MyITSMApplication.instance.hasFeature(Feature.PROBLEM) && MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_PROBLEM_ACCESS)) {
            choiceBlock.addDefault(TicketType.PROBLEM, R.string.problem_investigation);
        }
        if (MyITSMApplication.instance.hasFeature(Feature.KNOWN_ERROR) && MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_PROBLEM_ACCESS)) {
            choiceBlock
                    .addDefault(TicketType.KNOWN_ERROR, R.string.known_error);
        }
        if (MyITSMApplication.instance.hasFeature(Feature.RELEASE) && MyITSMApplication.settings.hasAccess(AccessMappingId.GALILEO_RELEASE_ACCESS)) {
            choiceBlock.addDefault(TicketType.RELEASE, R.string.release);
        }
        // Sorting runs after every gated type is added, so the final order does not depend on
        // which branches ran.
        ViewStyler.sortDefaults(choiceBlock);
        return choiceBlock;
    }

    /**
     * Status filter built in layers: a common base set, then one group per access area, then two
     * statuses shared between areas, then a sort, then ALL_OPEN pinned first.
     */
    public static MultiChoiceBlock<TicketStatus> ticketStatusFilter() {
        MultiChoiceBlock<TicketStatus> choiceBlock = new TicketStatusFactory(
                MyITSMApplication.instance.getString(R.string.status), false);
        choiceBlock.addDefault(TicketStatus.ALL_CLOSE);
        choiceBlock.addDefault(TicketStatus.BYPASSED);
        choiceBlock.addDefault(TicketStatus.CANCELLED);
        choiceBlock.addDefault(TicketStatus.COMPLETED);
        choiceBlock.addDefault(TicketStatus.CLOSED);
        choiceBlock.addDefault(TicketStatus.DRAFT);
        choiceBlock.addDefault(TicketStatus.PENDING);
        choiceBlock.addDefault(TicketStatus.REJECTED);
        choiceBlock.addDefault(TicketStatus.STAGED);
        choiceBlock.addDefault(TicketStatus.WAITING);
        choiceBlock.addDefault(TicketStatus.WORK_IN_PROGRESS);
        // The normal access flag is read once and reused for the shared ASSIGNED check further
        // down.
        final boolean isNormalAccess = MyITSMApplication.settings
                .hasAccess(AccessMappingId.GALILEO_NORMAL_ACCESS);
        if (isNormalAccess) {
            choiceBlock.addDefault(TicketStatus.IN_CART);
            choiceBlock.addDefault(TicketStatus.IN_PROGRESS);
            choiceBlock.addDefault(TicketStatus.IN_REVIEW);
            choiceBlock.addDefault(TicketStatus.NEW);
            choiceBlock.addDefault(TicketStatus.PLANNING);
            choiceBlock.addDefault(TicketStatus.RESOLVED);
            choiceBlock.addDefault(TicketStatus.SUBMITTED);
            choiceBlock.addDefault(TicketStatus.WAITING_APPROVAL);
        }
        // Change statuses need both the change feature and the change access mapping; the flag is
        // kept for the shared REQUEST_FOR_AUTHORIZATION check.
        final boolean isChangeAccess = MyITSMApplication.instance
                .hasFeature(Feature.CHANGE)
                && MyITSMApplication.settings
                .hasAccess(AccessMappingId.GALILEO_CHANGE_ACCESS);
        if(isChangeAccess) {
            choiceBlock.addDefault(TicketStatus.IMPLEMENTATION_IN_PROGRESS);
            choiceBlock.addDefault(TicketStatus.PLANNING_IN_PROGRESS);
            choiceBlock.addDefault(TicketStatus.REQUEST_FOR_CHANGE);
            choiceBlock.addDefault(TicketStatus.SCHEDULED);
            choiceBlock.addDefault(TicketStatus.SCHEDULED_FOR_APPROVAL);
            choiceBlock.addDefault(TicketStatus.SCHEDULED_FOR_REVIEW);
        }
        // Release statuses need the release feature and the release access mapping. IN_PROGRESS
        // and COMPLETED are also added by the sections above, so when those run too, addDefault
        // receives them twice.
        final boolean isReleaseAccess = MyITSMApplication.instance
                .hasFeature(Feature.RELEASE)
                && MyITSMApplication.settings
                .hasAccess(AccessMappingId.GALILEO_RELEASE_ACCESS);
        if(isReleaseAccess) {
            choiceBlock.addDefault(TicketStatus.REGISTERED);
            choiceBlock.addDefault(TicketStatus.INITIAL_APPROVAL);
            choiceBlock.addDefault(TicketStatus.PLANNING_APPROVAL);
            choiceBlock.addDefault(TicketStatus.BUILD_APPROVAL);
            choiceBlock.addDefault(TicketStatus.TEST_APPROVAL);
            choiceBlock.addDefault(TicketStatus.DEPLOYMENT_APPROVAL);
            choiceBlock.addDefault(TicketStatus.CLOSE_DOWN_APPROVAL);
            choiceBlock.addDefault(TicketStatus.IN_PROGRESS);
            choiceBlock.addDefault(TicketStatus.COMPLETED);
        }
        // Problem access counts when either the problem or the known-error feature is on, and in
        // both cases the problem access mapping is also needed.
        final boolean isProblemAccess = (MyITSMApplication.instance
                .hasFeature(Feature.PROBLEM)
                || MyITSMApplication.instance
                .hasFeature(Feature.KNOWN_ERROR))
                && MyITSMApplication.settings
                .hasAccess(AccessMappingId.GALILEO_PROBLEM_ACCESS);
        if (isProblemAccess) {
            choiceBlock.addDefault(TicketStatus.UNDER_REVIEW);
            choiceBlock.addDefault(TicketStatus.ASSIGNED_TO_VENDOR);
            choiceBlock.addDefault(TicketStatus.CORRECTED);
            choiceBlock.addDefault(TicketStatus.NO_ACTION_PLANNED);
            choiceBlock.addDefault(TicketStatus.SCHEDULED_FOR_CORRECTION);
            choiceBlock.addDefault(TicketStatus.UNDER_INVESTIGATION);
        }
        // ASSIGNED is added once if normal or problem access holds, instead of in both sections.
        if (isNormalAccess || isProblemAccess) {
            choiceBlock.addDefault(TicketStatus.ASSIGNED);
        }
        // REQUEST_FOR_AUTHORIZATION is likewise added once when change or problem access holds.
        if (isChangeAccess || isProblemAccess) {
            choiceBlock.addDefault(TicketStatus.REQUEST_FOR_AUTHORIZATION);
        }
        ViewStyler.sortDefaults(choiceBlock);
        // ALL_OPEN is inserted after the sort so the sort cannot move it; it always ends up first.
        choiceBlock.addDefault(0, TicketStatus.ALL_OPEN);
        return choiceBlock;
    }

    /**
     * Reduced status filter with four fixed statuses in the order written and no sort.
     */
    public static MultiChoiceBlock<TicketStatus> liteStatusFilter() {
        MultiChoiceBlock<TicketStatus> choiceBlock =
                new TicketStatusField(MyITSMApplication.instance.getString(R.string.status), false);
        choiceBlock.addDefault(TicketStatus.ALL);
        choiceBlock.addDefault(TicketStatus.OPEN);
        choiceBlock.addDefault(TicketStatus.RESOLVED);
        choiceBlock.addDefault(TicketStatus.CANCELLED);
        return choiceBlock;
    }

    /**
     * Investigation driver choices stored as TicketStatus values, in the order written.
     */
    public static MultiChoiceBlock<TicketStatus> investigationDriverStatuses() {
        MultiChoiceBlock<TicketStatus> choiceBlock = new InvestigationDriverFactory(
                MyITSMApplication.instance.getString(R.string.investigation_driver), false);
        choiceBlock.addDefault(TicketStatus.HIGH_IMPACT_INCIDENT);
        choiceBlock.addDefault(TicketStatus.RECURRING_INCIDENT);
        choiceBlock.addDefault(TicketStatus.NON_ROUTINE_INCIDENT);
        choiceBlock.addDefault(TicketStatus.OTHER);
        return choiceBlock;
    }

    /**
     * Template filter: the template name is the value and the label comes from its template
     * object. A null list gives an empty block.
     */
    public static ChoiceBlock<String> templateFilter(List<KnowledgeTemplate> knowledgeTemplates) {
        MultiChoiceBlock<String> choiceBlock = new TemplateFactory(R.string.template, false);
        if (knowledgeTemplates != null) {
            for (KnowledgeTemplate item : knowledgeTemplates) {
                // The cast assumes each template object is a KnowledgeTemplateObject; any other
                // type makes it throw a ClassCastException.
                KnowledgeTemplateObject templateObject = (KnowledgeTemplateObject)item.getTemplateObject();
                choiceBlock.addDefault(item.getName(), templateObject.label);
            }
        }
        return choiceBlock;
    }

    /**
     * Knowledge settings filter. Its values are the localized resource strings themselves, so the
     * stored values change with the app language.
     */
    public static MultiChoiceBlock<String> settingsFilter() {
        MultiChoiceBlock<String> blockStatus = new KnowledgeSettingsFactory(
                MyITSMApplication.instance.getString(R.string.menu_settings), false);
        blockStatus.addDefault(MyITSMApplication.instance.getString(R.string.internal));
        blockStatus.addDefault(MyITSMApplication.instance.getString(R.string.flagged_ka));
        blockStatus.addDefault(MyITSMApplication.instance.getString(R.string.favorite));
        return blockStatus;
    }

    /**
     * Knowledge article status filter in the order written, not sorted, with ALL_OPEN inserted at
     * index 0 after the rest so it comes first.
     */
    public static MultiChoiceBlock<TicketStatus> knowledgeArticleStatuses() {
        MultiChoiceBlock<TicketStatus> choiceBlock = new KnowledgeStatusFactory(
                MyITSMApplication.instance.getString(R.string.status), false);
        choiceBlock.addDefault(TicketStatus.CANCELLED);
        choiceBlock.addDefault(TicketStatus.CLOSED_VERSION);
        choiceBlock.addDefault(TicketStatus.CONTENT_REVIEW);
        choiceBlock.addDefault(TicketStatus.DRAFT);
        choiceBlock.addDefault(TicketStatus.WORK_IN_PROGRESS);
        choiceBlock.addDefault(TicketStatus.NOT_PUBLISHED);
        choiceBlock.addDefault(TicketStatus.PROOFREADING);
        choiceBlock.addDefault(TicketStatus.PUBLISH_APPROVAL);
        choiceBlock.addDefault(TicketStatus.PUBLISHED);
        choiceBlock.addDefault(TicketStatus.RETIRED);
        choiceBlock.addDefault(TicketStatus.RETIRE_APPROVAL);
        choiceBlock.addDefault(TicketStatus.SME_REVIEW);
        choiceBlock.addDefault(0, TicketStatus.ALL_OPEN);
        return choiceBlock;
    }

    /**
     * Free-text keyword filter with no defaults. Each submitted non-empty query is added as an
     * extra choice and toggled at once. Null or empty text is ignored, since TextUtils.isEmpty
     * treats both as empty.
     */
    public static MultiChoiceBlock<String> keyWordsFilter() {
        MultiChoiceBlock<String> choiceBlock = new KeywordsFilter(R.string.key_words, false);
        choiceBlock.mOnQueryTextSubmitListener = query -> {
            if (!TextUtils.isEmpty(query)) {
                // addAdditional returns the new entry, so toggle acts on that entry rather than on
                // the whole block.
                choiceBlock.addAdditional(query).toggle();
            }
        };
        return choiceBlock;
    }

    /**
     * Model filter that takes free text the same way as keyWordsFilter: a submitted query becomes
     * an extra toggled entry.
     */
    public static MultiChoiceBlock<String> modelFilter() {
        MultiChoiceBlock<String> choiceBlock = new ModelSuggestions(R.string.model, true, R.string.a_model, 0);
        choiceBlock.mOnQueryTextSubmitListener = query -> {
            if (!TextUtils.isEmpty(query)) {
                choiceBlock.addAdditional(query).toggle();
            }
        };
        return choiceBlock;
    }

    /**
     * Floor filter: a submitted non-empty query becomes an extra toggled entry.
     */
    public static MultiChoiceBlock<String> floorFilter() {
        MultiChoiceBlock<String> choiceBlock = new FloorSuggestions(R.string.floor, false, R.string.a_floor, 0);
        choiceBlock.mOnQueryTextSubmitListener = query -> {
            if (!TextUtils.isEmpty(query)) {
                choiceBlock.addAdditional(query).toggle();
            }
        };
        return choiceBlock;
    }

    /**
     * Room filter: a submitted non-empty query becomes an extra toggled entry.
     */
    public static MultiChoiceBlock<String> roomFilter() {
        MultiChoiceBlock<String> choiceBlock = new RoomSuggestions(R.string.room, false, R.string.a_room, 0);
        choiceBlock.mOnQueryTextSubmitListener = query -> {
            if (!TextUtils.isEmpty(query)) {
                choiceBlock.addAdditional(query).toggle();
            }
        };
        return choiceBlock;
    }

    /**
     * Rack filter: the submitted text is wrapped in an AssetRack so the entry matches the block's
     * element type.
     */
    public static MultiChoiceBlock<AssetRack> rackFilter() {
        MultiChoiceBlock<AssetRack> choiceBlock = new RackSection(R.string.rack, true);
        choiceBlock.mOnQueryTextSubmitListener = query -> {
            if (!TextUtils.isEmpty(query)) {
                choiceBlock.addAdditional(new AssetRack(query)).toggle();
            }
        };
        return choiceBlock;
    }

    /**
     * Asset status filter from asset metadata, sorted. The metadata and its status list must both
     * be present.
     */
    public static MultiChoiceBlock<String> assetStatusFilter() {
        MultiChoiceBlock<String> choiceBlock = new CiStatusFactory(MyITSMApplication.instance.getString(R.string.status), false);
        TicketMetadata ticketMetadata =
                app.util2.MetadataRepository.getTicketMetadataByType("asset");
        for (TicketMetadataItem status : ticketMetadata.getStatuses()) {
            choiceBlock.addDefault(status.getName(), status.getLabel());
        }
        ViewStyler.sortDefaults(choiceBlock);
        return choiceBlock;
    }

    /**
     * Outage status filter from outage metadata, looked up by TicketType, then sorted.
     */
    public static MultiChoiceBlock<String> unavailabilityStatusFilter() {
        MultiChoiceBlock<String> choiceBlock = new OutageStatusFactory(
                MyITSMApplication.instance.getString(R.string.label_unavailability_status), false);
        TicketMetadata ticketMetadata =
                app.util2.MetadataRepository.getTicketMetadata(TicketType.OUTAGE);
        for (TicketMetadataItem status : ticketMetadata.getStatuses()) {
            choiceBlock.addDefault(status.getName(), status.getLabel());
        }
        ViewStyler.sortDefaults(choiceBlock);
        return choiceBlock;
    }

    /**
     * Outage type filter from the types in outage metadata, left unsorted.
     */
    public static MultiChoiceBlock<String> unavailabilityTypeFilter() {
        MultiChoiceBlock<String> choiceBlock = new OutageTypeFactory(
                MyITSMApplication.instance.getString(R.string.label_unavailability_type), false);
        TicketMetadata ticketMetadata =
                app.util2.MetadataRepository.getTicketMetadata(TicketType.OUTAGE);
        for (TicketMetadataItem item : ticketMetadata.getTypes()) {
            choiceBlock.addDefault(item.getName(), item.getLabel());
        }
        return choiceBlock;
    }

    /**
     * Change reason filter from change metadata. The metadata and its change reason list must be
     * present, since the loop runs over it without a null check.
     */
    public static MultiChoiceBlock<String> changeReasonFilter() {
        MultiChoiceBlock<String> choiceBlock = new ChangeReasonField(
                MyITSMApplication.instance.getString(R.string.label_change_reason), false);
        TicketMetadata ticketMetadata =
                app.util2.MetadataRepository.getTicketMetadataByType("change");
        List<TicketMetadataItem> timings = ticketMetadata.getChangeReasons();
        for (TicketMetadataItem timing : timings) {
            choiceBlock.addDefault(timing.getName(), timing.getLabel());
        }
        return choiceBlock;
    }
}
