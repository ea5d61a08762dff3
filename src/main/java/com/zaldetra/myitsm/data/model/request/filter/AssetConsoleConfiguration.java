/*
 * Builds the asset/CI filter screen and keeps its selections in one shared AssetFilterModel,
 * mModel. Each ChoiceBlock comes from FilterFactory and gets an observer that writes its
 * selections into mModel and then calls notifyChanged(). The constructor creates the blocks and
 * registers them in one of two layouts, chosen by tag. It also fills mTypeRelatedFilters, which
 * getFilterBlocks uses to show only the blocks that fit the asset types chosen in mModel. setModel
 * works the other way, loading a saved model back into the blocks. Region, site group and site
 * selections share one site list in the model, told apart by Site id.
 */
package com.zaldetra.myitsm.data.model.request.filter;

import android.text.TextUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.ProductCategory;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.request.AssetType;
import com.zaldetra.myitsm.data.model.request.FoundationWrapper;
import com.zaldetra.myitsm.data.model.response.AdvancedFilter;
import com.zaldetra.myitsm.data.model.response.AssetRack;
import com.zaldetra.myitsm.data.model.response.MinMaxObject;

import app.filter.options.FilterFactory;
import app.filter.FilterManager;
import app.filter.base.ChoiceBlock;
import app.filter.base.MultiChoiceBlock;
import app.filter.base.MultiChoiceCriteria;
import app.filter.base.OperatorValueCriteria;
import app.filter.base.StaticChoiceBlock;
import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AssetConsoleConfiguration extends FilterManager<ChoiceBlock<?>> {
	
	/**
	 * Plain flag read and written through isShowCodeScan/setShowCodeScan.
	 */
	public boolean showCodeScan;
	
	public boolean showPreset;

	public boolean showRelationshipTypes;
	
	/**
	 * When true, keywords go through the search view built by initSearchView, getTitle returns the
	 * CI title, and the keywords block is left out of both layouts.
	 */
	public boolean enableSearch;
	/**
	 * Set only when the constructor receives the visualization tag, in any letter case; otherwise
	 * it stays null. The layout choice and mFilterBlockComparator compare against it
	 * case-sensitively.
	 */
	public String tag;
	/**
	 * Source of the default site for the three site blocks and of the company for the product
	 * category, operating system and processor blocks.
	 */
	public Person supportGroupsItems;
	
	/**
	 * Joins keywords in getSearchViewText.
	 */
	public static final String COMMA_SEPARATOR = ",";

	// Models ================================================

	public AssetFilterModel mModel = new AssetFilterModel();

	// ChoiceBlock Objects

	public MultiChoiceBlock<String> mAssetAllSubTypes = FilterFactory.assetSubTypeFilter().registerObserver(filters -> {
		// This block is never passed to addFilterBlock. Its defaults serve as the full catalogue
		// of subtype criteria that getAssetSubtypeDefaults narrows to the selected asset types.
		mModel.setAssetSubTypes(filters);
		// The model is written before notifyChanged, so anything notified reads the new selection.
		notifyChanged();
	});

	/**
	 * Assigned in the constructor. setModel loads its values only when computer system is the sole
	 * selected asset type, and clears the model's cpu count otherwise.
	 */
	public StaticChoiceBlock<MinMaxObject> cpuCount;

	public MultiChoiceCriteria<FoundationWrapper> mApprovedBy;

	/**
	 * Created during field initialization, before the constructor body runs. Like cpuCount,
	 * setModel fills it only for a computer-system-only selection.
	 */
	public MultiChoiceBlock<AssetRack> rack = FilterFactory.rackFilter().registerObserver(filters -> {
		mModel.setRack(filters);
		notifyChanged();
	});

	public MultiChoiceCriteria<FoundationWrapper> mManagedBy;

	public MultiChoiceCriteria<FoundationWrapper> mSupportedBy;

	public MultiChoiceCriteria<FoundationWrapper> mCreatedBy;

	public MultiChoiceCriteria<FoundationWrapper> mUsedBy;

	public MultiChoiceBlock<String> mAssetTypes;

	public MultiChoiceBlock<String> mAssetSubTypes;

	public MultiChoiceBlock<String> mAssetRelationshipTypes;

	public MultiChoiceBlock<String> mCIStatuses;

	public MultiChoiceCriteria<FoundationWrapper> owners;

	public MultiChoiceBlock<String> keywords;

	/**
	 * All three site blocks write into the single list returned by mModel.getSites(). Each entry's
	 * id ("sites", "region" or "siteGroup") records which block it came from.
	 */
	public MultiChoiceBlock<Site> siteMultiChoiceBlock;
	public MultiChoiceBlock<Site> regionMultiChoiceBlock;
	public MultiChoiceBlock<Site> siteGroupMultiChoiceBlock;

	public MultiChoiceBlock<String> room;

	public MultiChoiceBlock<String> floor;

	public MultiChoiceBlock<String> model;

    public MultiChoiceBlock<Company> companiesFilterBlock;
	public MultiChoiceBlock<Company> manufactureFilterBlock;
	public MultiChoiceBlock<Company> supplierFilterBlock;

	/**
	 * Stays null when supportGroupsItems or its company is null, which is why setModel checks it
	 * before use.
	 */
	public MultiChoiceBlock<ProductCategory> productCategory;

	/**
	 * Same as productCategory: created only when a company is available.
	 */
	public OperatorValueCriteria<AdvancedFilter> operatingSystem;
	public OperatorValueCriteria<AdvancedFilter> processor;

	public boolean enableKeywordSearch;
	/**
	 * Recomputed on each prepareTypeRelatedBlocks call that has selected asset types.
	 */
	public boolean showAdvancedFilters = false;
	/**
	 * Each of these static builders returns a new list of block ids for one asset type.
	 * isContainTypeRelated compares the entries with ChoiceBlock.getId().
	 */
	public static ArrayList<String> hardwareRelatedFilter(){
		ArrayList<String> filters = new ArrayList<>();
		filters.add("assetSubTypes");
		filters.add("approvedBy");
		filters.add("companiesFactoryList");
		filters.add("createdBy");
		filters.add("keyWordsFactory");
		Collections.addAll(filters,"managedBy","manufacturer","model","rack");
		Collections.addAll(filters,"owners","productCategoryFactory","statusFactory","supportedBy");
		Collections.addAll(filters,"usedBy","siteFactory","siteGroup","ciStatusFactory");
		Collections.addAll(filters,"regionFactory","supplier","floor","room");
		return filters;
	}
	
	public static ArrayList<String> softwareRelatedFilter(){
		ArrayList<String> filters = new ArrayList<>();
		filters.add("assetSubTypes");
		filters.add("approvedBy");
		filters.add("companiesFactoryList");
		filters.add("createdBy");
		filters.add("keyWordsFactory");
		Collections.addAll(filters,"managedBy","manufacturer","model","siteFactory");
		Collections.addAll(filters,"siteGroup","owners","productCategoryFactory","statusFactory");
		Collections.addAll(filters,"supportedBy","usedBy","managedBy","ciStatusFactory");
		Collections.addAll(filters,"regionFactory","supplier","floor","room");
		return filters;
	}
	
	public static ArrayList<String> networkRelatedFilter(){
		ArrayList<String> filters = new ArrayList<>();
		filters.add("assetSubTypes");
		filters.add("approvedBy");
		filters.add("companiesFactoryList");
		filters.add("createdBy");
		filters.add("keyWordsFactory");
		Collections.addAll(filters,"managedBy","manufacturer","model","owners");
		Collections.addAll(filters,"productCategoryFactory","statusFactory","siteFactory","siteGroup");
		Collections.addAll(filters,"supportedBy","usedBy","ciStatusFactory","regionFactory");
		filters.add("supplier");
		filters.add("floor");
		filters.add("room");
		return filters;
	}
	
	public static ArrayList<String> equipmentRelatedFilter(){
		ArrayList<String> filters = new ArrayList<>();
		filters.add("assetSubTypes");
		filters.add("approvedBy");
		filters.add("companiesFactoryList");
		filters.add("createdBy");
		filters.add("keyWordsFactory");
		Collections.addAll(filters,"managedBy","manufacturer","model","owners");
		Collections.addAll(filters,"productCategoryFactory","statusFactory","supportedBy","usedBy");
		Collections.addAll(filters,"siteFactory","siteGroup","ciStatusFactory","regionFactory");
		filters.add("supplier");
		filters.add("floor");
		filters.add("room");
		return filters;
	}
	
	/**
	 * The only list here that names "cpu", "operatingSystem" and "processor". With "rack", these
	 * are the ids isAdvancedFilter treats as advanced.
	 */
	public static ArrayList<String> computerSystemRelatedFilter(){
		ArrayList<String> filters = new ArrayList<>();
		filters.add("assetSubTypes");
		filters.add("cpu");
		filters.add("approvedBy");
		filters.add("companiesFactoryList");
		filters.add("createdBy");
		Collections.addAll(filters,"keyWordsFactory","managedBy","manufacturer","model");
		Collections.addAll(filters,"operatingSystem","owners","processor","productCategoryFactory");
		Collections.addAll(filters,"rack","supplier","statusFactory","supportedBy");
		Collections.addAll(filters,"usedBy","ciStatusFactory","regionFactory","supplier");
		Collections.addAll(filters,"floor","room","siteFactory","siteGroup");
		return filters;
	}
	
	public static ArrayList<String> businessServiceRelatedFilter(){
		ArrayList<String> filters = new ArrayList<>();
		filters.add("assetSubTypes");
		filters.add("approvedBy");
		filters.add("companiesFactoryList");
		filters.add("createdBy");
		filters.add("keyWordsFactory");
		Collections.addAll(filters,"managedBy","manufacturer","model","owners");
		Collections.addAll(filters,"productCategoryFactory","statusFactory","siteFactory","siteGroup");
		Collections.addAll(filters,"supportedBy","usedBy","ciStatusFactory","regionFactory");
		filters.add("supplier");
		filters.add("floor");
		filters.add("room");
		return filters;
	}
	
	public static ArrayList<String> otherRelatedFilter(){
		ArrayList<String> filters = new ArrayList<>();
		filters.add("assetSubTypes");
		filters.add("approvedBy");
		filters.add("companiesFactoryList");
		filters.add("createdBy");
		filters.add("keyWordsFactory");
		Collections.addAll(filters,"managedBy","manufacturer","model","owners");
		Collections.addAll(filters,"productCategoryFactory","statusFactory","supportedBy","usedBy");
		Collections.addAll(filters,"siteFactory","siteGroup","ciStatusFactory","regionFactory");
		filters.add("supplier");
		filters.add("floor");
		filters.add("room");
		return filters;
	}
	
	/**
	 * Maps each AssetType to the block ids shown for it. It is filled once by initTypeRelated in
	 * the constructor.
	 */
	public HashMap<AssetType,List<String>> mTypeRelatedFilters = new HashMap<>();
	
	/**
	 * Default tag is null (standard layout) and keyword search is on.
	 */
	public AssetConsoleConfiguration(Person supportGroupsItems, boolean enableSearch){
		this(supportGroupsItems, enableSearch, null, true);
	}
	
	public AssetConsoleConfiguration(Person supportGroupsItems, boolean enableSearch, String tag, boolean enableKeywordSearch) {
		// cpuCount, the by-user criteria, owners, operating system and processor register their
		// observer on mObservable. The other blocks use the chained registerObserver, which
		// returns the block itself.
		StaticChoiceBlock<MinMaxObject> cpuCountBlock = FilterFactory.cpuCountFilter();
		ChoiceBlock.ChoiceObserver cpuCountObserver = filters -> {
			mModel.setCpuCount(filters);
			notifyChanged();
		};
		cpuCountBlock.mObservable.registerObserver(cpuCountObserver);
		cpuCount = cpuCountBlock;
		MultiChoiceCriteria<FoundationWrapper> approvedByCriteria = FilterFactory.approvedByUserFilter();
		ChoiceBlock.ChoiceObserver approvedByObserver = filters -> {
			mModel.setApprovedBy(filters);
			notifyChanged();
		};
		approvedByCriteria.mObservable.registerObserver(approvedByObserver);
		mApprovedBy = approvedByCriteria;
		MultiChoiceCriteria<FoundationWrapper> managedByCriteria = FilterFactory.managedByFilter();
		ChoiceBlock.ChoiceObserver managedByObserver = filters -> {
			mModel.setManagedBy(filters);
			notifyChanged();
		};
		managedByCriteria.mObservable.registerObserver(managedByObserver);
		mManagedBy = managedByCriteria;
		MultiChoiceCriteria<FoundationWrapper> supportedByCriteria = FilterFactory.supportedByFilter();
		ChoiceBlock.ChoiceObserver supportedByObserver = filters -> {
			mModel.setSupportedBy(filters);
			notifyChanged();
		};
		supportedByCriteria.mObservable.registerObserver(supportedByObserver);
		mSupportedBy = supportedByCriteria;
		MultiChoiceCriteria<FoundationWrapper> createdByCriteria = FilterFactory.createdByFilter();
		ChoiceBlock.ChoiceObserver createdByObserver = filters -> {
			mModel.setCreatedBy(filters);
			notifyChanged();
		};
		createdByCriteria.mObservable.registerObserver(createdByObserver);
		mCreatedBy = createdByCriteria;
		MultiChoiceCriteria<FoundationWrapper> usedByCriteria = FilterFactory.usedByFilter();
		ChoiceBlock.ChoiceObserver usedByObserver = filters -> {
			mModel.setUsedBy(filters);
			notifyChanged();
		};
		usedByCriteria.mObservable.registerObserver(usedByObserver);
		mUsedBy = usedByCriteria;
		mAssetTypes = FilterFactory.assetTypeFilter().registerObserver(filters -> {
			mModel.setAssetTypes(filters);
			notifyChanged();
		});
		mAssetSubTypes = FilterFactory.assetSubTypeFilter().registerObserver(filters -> {
			mModel.setAssetSubTypes(filters);
			notifyChanged();
		});
		mAssetRelationshipTypes = FilterFactory.relationshipTypeFilter().registerObserver(filters -> {
			mModel.setRelationshipTypes(filters);
			notifyChanged();
		});
		mCIStatuses = FilterFactory.assetStatusFilter().registerObserver(filters -> {
			mModel.setTicketSpecificStatuses(filters);
			notifyChanged();
		});
		MultiChoiceCriteria<FoundationWrapper> ownersCriteria = FilterFactory.ownedByFilter();
		ChoiceBlock.ChoiceObserver ownersObserver = filters -> {
			mModel.setOwners(filters);
			notifyChanged();
		};
		ownersCriteria.mObservable.registerObserver(ownersObserver);
		owners = ownersCriteria;
		keywords = FilterFactory.keyWordsFilter().registerObserver(filters -> {
			mModel.setKeywords(filters);
			notifyChanged();
		});
		room = FilterFactory.roomFilter().registerObserver(filters -> {
			mModel.setRoom(filters);
			notifyChanged();
		});
		floor = FilterFactory.floorFilter().registerObserver(filters -> {
			mModel.setFloor(filters);
			notifyChanged();
		});
		model = FilterFactory.modelFilter().registerObserver(filters -> {
			mModel.setModel(filters);
			notifyChanged();
		});
		// Normalizes the tag so the case-sensitive checks later in the class only have to match
		// one spelling.
		if("linkedAssetItemsFragment.assetvisualization".equalsIgnoreCase(tag)) {
			this.tag = "linkedAssetItemsFragment.assetvisualization";
		}
		this.enableSearch = enableSearch;
		this.enableKeywordSearch = enableKeywordSearch;
		initTypeRelated();
		this.supportGroupsItems = supportGroupsItems;
		// When the person has no company name but does have a company and a site, the company name
		// is copied onto that site. This runs before initSite, initSiteRegion and initSiteGroup,
		// which build their default Site from this same site object.
		if(null!=this.supportGroupsItems && TextUtils.isEmpty(this.supportGroupsItems.getCompanyName())
				&& this.supportGroupsItems.getCompany()!=null
				&& this.supportGroupsItems.getSite()!=null){
			this.supportGroupsItems.getSite().setCompanyName(this.supportGroupsItems.getCompany().getName());
		}
		companiesFilterBlock = FilterFactory.companyFilter().registerObserver(filters ->{
			mModel.setCompanies(filters);
			notifyChanged();
		});
		// Duplicate selections are turned off for the company, manufacturer and supplier blocks as
		// soon as they are built. setModel does the same for the owner, product and site blocks.
		companiesFilterBlock.allowDuplication(false);
		manufactureFilterBlock = FilterFactory.manufacturerFilter().registerObserver(filters ->{
			mModel.setManufacturer(filters);
			notifyChanged();
		});
		manufactureFilterBlock.allowDuplication(false);
		supplierFilterBlock = FilterFactory.supplierFilter().registerObserver(filters ->{
			mModel.setSupplier(filters);
			notifyChanged();
		});
		supplierFilterBlock.allowDuplication(false);
		initSite();
		// Without a company, productCategory, operatingSystem and processor stay null.
		if(null!=supportGroupsItems && supportGroupsItems.getCompany()!=null){
			productCategory = FilterFactory.productCategoryFilter(supportGroupsItems.getCompany()).registerObserver(filters ->{
				mModel.setProducts(filters);
				notifyChanged();
			});
			OperatorValueCriteria<AdvancedFilter> operatingSystemCriteria = FilterFactory.operatingSystemFilter(supportGroupsItems.getCompany());
			ChoiceBlock.ChoiceObserver operatingSystemObserver = filters ->{
				mModel.setOperatingSystem(filters);
				notifyChanged();
			};
			operatingSystemCriteria.mObservable.registerObserver(operatingSystemObserver);
			operatingSystem = operatingSystemCriteria;
			OperatorValueCriteria<AdvancedFilter> processorCriteria = FilterFactory.processorFilter(supportGroupsItems.getCompany());
			ChoiceBlock.ChoiceObserver processorObserver = filters ->{
				mModel.setProcessor(filters);
				notifyChanged();
			};
			processorCriteria.mObservable.registerObserver(processorObserver);
			processor = processorCriteria;
		}
		initSiteRegion();
		initSiteGroup();
		if (enableSearch) {
			initSearchView();
		}
		// Must run last: both layouts register every block created above, including the
		// company-dependent ones.
		if("linkedAssetItemsFragment.assetvisualization".equals(this.tag)) {
			initBlocksRelationsVisualizer();
		}else {
			initBlocks();	
		}
	}

	/**
	 * Uses a copy of the person's site as the default, or new Site("") when there is no person or
	 * site. The region and site group blocks follow the same rule.
	 */
	private void initSite(){
		siteMultiChoiceBlock = FilterFactory.siteFilter(null!=supportGroupsItems && supportGroupsItems.getSite()!=null ? new Site(supportGroupsItems.getSite()) : new Site("")).registerObserver(filters ->{
			updateModelSite(filters, "sites");
			notifyChanged();
		});
	}

	/**
	 * Removes every entry whose id equals siteType. It goes through the iterator so that removing
	 * during the loop is allowed. A null list is left alone.
	 */
	private void clearSites(List<Site> sites, String siteType) {
		if(null==sites){
			return;
		}
		Iterator<Site> itr = sites.iterator();
		while(itr.hasNext()){
			Site site = itr.next();
			if(null!=site.getId() && site.getId().equals(siteType)){
				itr.remove();
			}
		}
	}

	// Replaces the model's sites of the given kind with the new selection.
	private void updateModelSite(List<Site> filters,  String siteType) {
		// Case one: the selection is empty, a site list exists and mModel.isEmpty() is true, so
		// the whole list is dropped to null. Otherwise, entries of this kind are removed first,
		// then the new ones are merged in. For example, with [S1 (sites), R1 (region)] and a new
		// region choice [R2], the result is [S1, R2].
		if((filters==null||filters.isEmpty())&&mModel.getSites()!=null&&mModel.isEmpty()){
			mModel.setSites(null);
		}else {
			clearSites(mModel.getSites(),siteType);
			// Appending skips sites already in the list, so the other kinds' entries are kept
			// without duplicates.
			if((filters!=null&&!filters.isEmpty())&&mModel.getSites()!=null&&!mModel.isEmpty()){
				for (Site site: filters) {
					if(!mModel.getSites().contains(site)){
						mModel.getSites().add(site);
					}
				}
			}else if((mModel.getSites()==null || mModel.isEmpty())){
				mModel.setSites(filters);
			}
		}
	}

	private void initSiteRegion(){
		regionMultiChoiceBlock = FilterFactory.regionFilter(null!=supportGroupsItems && supportGroupsItems.getSite()!=null ? new Site(supportGroupsItems.getSite()) : new Site("")).registerObserver(filters -> {
			updateModelSite(filters, "region");
			notifyChanged();
		});
	}

	private void initSiteGroup(){
		siteGroupMultiChoiceBlock = FilterFactory.siteGroupFilter(null!=supportGroupsItems && supportGroupsItems.getSite()!=null ? new Site(supportGroupsItems.getSite()) : new Site("")).registerObserver(filters -> {
			updateModelSite(filters,"siteGroup");
			notifyChanged();
		});
	}

	/**
	 * Assigns the inherited search listener. Both typing and submitting pass the raw query string
	 * to mModel.setKeywords.
	 */
	private void initSearchView() {
		mOnSearchViewSubmitListener = new SearchViewSubmitListener() {
			
			@Override
			public int getSearchViewHint() {
				return R.string.search_cis_hint;
			}

			@Override
			public String getSearchViewText() {

				// The model's keywords are joined with commas and no spaces, so ["disk", "rack 4"]
				// shows as "disk,rack 4". With no keywords, the result is an empty string.
				StringBuilder stringBuilder = new StringBuilder();

				if(mModel!=null && mModel.getKeywords()!=null) {
					int i = 0;
					for (String keyword : mModel.getKeywords()) {
						if (i != 0){
							stringBuilder.append(COMMA_SEPARATOR);
						}
						stringBuilder.append(keyword);
						i++;
					}
				}
				return stringBuilder.toString();
			}

			@Override
			public void onQueryTextChange(String query) {
				mModel.setKeywords(query);
			}

			@Override
			public void onSubmitted(String query) {
				mModel.setKeywords(query);
			}
		};
	}

	public void addDefaultFilters() {
	}

	/**
	 * Must be filled before getFilterBlocks is called, since isContainTypeRelated reads only this
	 * map.
	 */
	private void initTypeRelated(){
		mTypeRelatedFilters.put(AssetType.BUSINESS_SERVICE, businessServiceRelatedFilter());
		mTypeRelatedFilters.put(AssetType.HARDWARE, hardwareRelatedFilter());
		mTypeRelatedFilters.put(AssetType.NETWORK, networkRelatedFilter());
		mTypeRelatedFilters.put(AssetType.OTHER, otherRelatedFilter());
		mTypeRelatedFilters.put(AssetType.SOFTWARE, softwareRelatedFilter());
		mTypeRelatedFilters.put(AssetType.EQUIPMENT, equipmentRelatedFilter());
		mTypeRelatedFilters.put(AssetType.COMPUTER_SYSTEM, computerSystemRelatedFilter());
	}

	/**
	 * mAssetTypes is registered first. prepareTypeRelatedBlocks keeps the block at index 0 no
	 * matter which types are selected.
	 */
	public void initBlocks() {
		addFilterBlock(mAssetTypes);
		addFilterBlock(mAssetSubTypes);
		addFilterBlock(this.companiesFilterBlock);
		addFilterBlock(owners);
		addFilterBlock(productCategory);
		addFilterBlock(this.regionMultiChoiceBlock);
		addFilterBlock(this.siteGroupMultiChoiceBlock);
		addFilterBlock(this.siteMultiChoiceBlock);
		addFilterBlock(mCIStatuses);
		addFilterBlock(mApprovedBy);
		addFilterBlock(mManagedBy);
		addFilterBlock(mSupportedBy);
		addFilterBlock(mCreatedBy);
		addFilterBlock(mUsedBy);
		// The keywords block appears only when there is no search view and keyword search is
		// enabled.
		if(!enableSearch && enableKeywordSearch)
			addFilterBlock(keywords);
		addFilterBlock(manufactureFilterBlock);
		addFilterBlock(supplierFilterBlock);
		addFilterBlock(floor);
		addFilterBlock(model);
		addFilterBlock(room);
		addFilterBlock(cpuCount);
		addFilterBlock(operatingSystem);
		addFilterBlock(processor);
		addFilterBlock(rack);
	}

	/**
	 * Relationship types come first and asset types second. prepareTypeRelatedBlocks keeps both
	 * when the first block's id is "relationshipTypes".
	 */
	public void initBlocksRelationsVisualizer(){
		addFilterBlock(mAssetRelationshipTypes);
		addFilterBlock(mAssetTypes);
		addFilterBlock(mAssetSubTypes);
		addFilterBlock(this.companiesFilterBlock);
		if(!enableSearch)
			addFilterBlock(keywords);
		addFilterBlock(manufactureFilterBlock);
		addFilterBlock(model);
		addFilterBlock(productCategory);
		addFilterBlock(room);
		addFilterBlock(this.regionMultiChoiceBlock);
		addFilterBlock(this.siteGroupMultiChoiceBlock);
		addFilterBlock(this.siteMultiChoiceBlock);
	}
	
	/**
	 * The search flag alone picks the dialog title.
	 */
	@Override
	public int getTitle() {
		if (enableSearch) {
			return R.string.title_select_ci_filters;
		} else {
			return R.string.title_select_asset_filters;
		}
	}

	@Override
	public AssetFilterModel getModel() {
		return mModel;
	}

	/**
	 * The cast requires an AssetFilterModel; any other FilterModel throws ClassCastException.
	 */
	@Override
	public void setModel(FilterModel filterModel) {
		mModel = (AssetFilterModel) filterModel;
		owners.allowDuplication = false;
		if(null!=productCategory)
			productCategory.allowDuplication(false);
		this.regionMultiChoiceBlock.allowDuplication(false);
		this.siteGroupMultiChoiceBlock.allowDuplication(false);
		this.siteMultiChoiceBlock.allowDuplication(false);
		mAssetTypes.fillWithModelValues(mModel.getAssetTypes());
		// Subtype defaults are narrowed to the selected asset types. The model's subtypes are then
		// pruned to those defaults before they fill the block, so a saved subtype of a type no
		// longer selected is dropped.
		mAssetSubTypes.setDefaults(getAssetSubtypeDefaults(mModel.getAssetTypes()));
		mModel.setAssetSubTypes(getSubtypesAsString(mModel.getAssetSubTypes(), mAssetSubTypes.getDefaults()));
		mAssetSubTypes.fillWithModelValues(mModel.getAssetSubTypes());
		mAssetRelationshipTypes.fillWithModelValues(mModel.getRelationshipTypes());
		owners.fillWithModelValues(mModel.getOwners());
		mApprovedBy.fillWithModelValues(mModel.getApprovedBy());
		mManagedBy.fillWithModelValues(mModel.getManagedBy());
		mSupportedBy.fillWithModelValues(mModel.getSupportedBy());
		mCreatedBy.fillWithModelValues(mModel.getCreatedBy());
		mUsedBy.fillWithModelValues(mModel.getUsedBy());
		keywords.fillWithModelValues(mModel.getKeywords());
		// The shared site list is split by id so each of the three site blocks receives only its
		// own entries.
		siteMultiChoiceBlock.fillWithModelValues(getSites(mModel.getSites()));
		mCIStatuses.fillWithModelValues(mModel.getTicketSpecificStatuses());
		if(null!=productCategory)
			productCategory.fillWithModelValues(mModel.getProducts());
		this.regionMultiChoiceBlock.fillWithModelValues(getRegions(mModel.getSites()));
		this.siteGroupMultiChoiceBlock.fillWithModelValues(getSiteGroups(mModel.getSites()));

		// Advanced values survive only for a computer-system-only selection. Otherwise they are
		// nulled in the model, so stale cpu, operating system, processor or rack criteria do not
		// stay behind after the types change.
		if(onlyComputerSystem(mModel.getAssetTypes())){
			cpuCount.fillWithModelValues(mModel.getCpuCount());
			if(null!=operatingSystem)
				operatingSystem.fillWithModelValues(mModel.getOperatingSystem());
			if(null!=processor)
				processor.fillWithModelValues(mModel.getProcessor());
			rack.fillWithModelValues(mModel.getRack());
		}else{
			mModel.setCpuCount(null);
			mModel.setOperatingSystem(null);
			mModel.setProcessor(null);
			mModel.setRack(null);
		}
		floor.fillWithModelValues(mModel.getFloor());
		room.fillWithModelValues(mModel.getRoom());
		model.fillWithModelValues(mModel.getModel());
		if(null!=companiesFilterBlock)
			companiesFilterBlock.fillWithModelValues(mModel.getCompanies());
		if(null!=manufactureFilterBlock)
			manufactureFilterBlock.fillWithModelValues(mModel.getManufacturer());
		if(null!=supplierFilterBlock)
			supplierFilterBlock.fillWithModelValues(mModel.getSupplier());
	}

	/**
	 * Collects subtype labels from the asset metadata for the selected types, or for every type
	 * when assetTypes is null. It then keeps the criteria from mAssetAllSubTypes whose rawValue is
	 * one of those labels, skipping any criterion already added.
	 */
	private List<ChoiceBlock<String>.Criterion> getAssetSubtypeDefaults(List<String> assetTypes) {
		List<ChoiceBlock<String>.Criterion> result = new ArrayList<>();
		List<TicketMetadataItem> metadata = MetadataRepository.getTicketMetadataByType("asset").getAssetTypes();
		List<String> subTypes = new ArrayList<>();
		for (TicketMetadataItem metadataItem : metadata) {
			if (assetTypes != null && !assetTypes.contains(metadataItem.getName())) {
				continue;
			}

			for (TicketMetadataItem metadataSubItem : metadataItem.getSubType()) {
				if (metadataSubItem != null)
					subTypes.add(metadataSubItem.getLabel());
			}
		}
		for (ChoiceBlock<String>.Criterion criterion: mAssetAllSubTypes.getDefaults()) {
			if(!result.contains(criterion) && subTypes.contains(criterion.rawValue)) {
				result.add(criterion);
			}
		}
		return result;
	}

	/**
	 * Keeps the model subtypes that match the first value of some criterion, in criterion order.
	 * For example, model ["B", "X"] with criteria first values ["A", "B"] gives ["B"]. A null or
	 * empty model list gives an empty list.
	 */
	private List<String> getSubtypesAsString(List<String> defaultList, List<ChoiceBlock<String>.Criterion> fullList) {
		List<String> result = new ArrayList<>();
		if (defaultList == null || defaultList.isEmpty()) {
			return result;
		}

		for (ChoiceBlock<String>.Criterion criterion: fullList) {
			if (defaultList.contains(criterion.values.get(0))) {
				result.add(criterion.values.get(0));
			}
		}
		return result;
	}

	/**
	 * getSites, getRegions and getSiteGroups each return a new list of entries with the matching
	 * id, or an empty list for null input.
	 */
	private ArrayList<Site> getSites(List<Site> sites) {
		if (null != sites) {
			ArrayList<Site> siteItems = new ArrayList<>();
			for (Site site : sites) {
				if (site.getId() != null && site.getId().equals("sites")) {
					siteItems.add(site);
				}
			}
			return siteItems;
		}
		return new ArrayList<>();
	}
	private ArrayList<Site> getRegions(List<Site> sites) {
		if (null != sites) {
			ArrayList<Site> regionItems = new ArrayList<>();
			for (Site site : sites) {
				if (site.getId() != null && site.getId().equals("region")) {
					regionItems.add(site);
				}
			}
			return regionItems;
		}
		return new ArrayList<>();
	}
	private ArrayList<Site> getSiteGroups(List<Site> sites) {
		if (null != sites) {
			ArrayList<Site> regionItems = new ArrayList<>();
			for (Site site : sites) {
				if (site.getId() != null && site.getId().equals("siteGroup")) {
					regionItems.add(site);
				}
			}
			return regionItems;
		}
		return new ArrayList<>();
	}

	/**
	 * Before the block is returned, the subtype block gets its choices refreshed from the current
	 * asset type selection.
	 */
	@Override
	public ChoiceBlock<?> getFilterBlockById(String id) {
		ChoiceBlock<?> filterBlockById = super.getFilterBlockById(id);
		prepareFilterCriterions(filterBlockById);
		return filterBlockById;
	}

	private ChoiceBlock<?> prepareFilterCriterions(ChoiceBlock<?> filterBlockById) {
		if(filterBlockById.getId().equals("assetSubTypes")){
			prepareAssetSubTypesCriterion();
		}
		return filterBlockById;
	}

	/**
	 * Does nothing until at least one asset type is selected. Each subtype (name, label) of a
	 * selected type is then added as a default, and the defaults are sorted by label, ignoring
	 * case.
	 */
	@SuppressWarnings("unchecked")
	private void prepareAssetSubTypesCriterion() {
		if(mModel.getAssetTypes()==null || mModel.getAssetTypes().isEmpty()){
			return;
		}
		List<TicketMetadataItem> metadata = MetadataRepository.getTicketMetadataByType("asset").getAssetTypes();
		List<String> assetTypes = mModel.getAssetTypes();
		for (TicketMetadataItem metadataItem : metadata) {
			if(assetTypes!=null&&!assetTypes.contains(metadataItem.getName())){
				continue;
			}
			for (TicketMetadataItem metadataSubItem : metadataItem.getSubType()) {
				if (metadataSubItem != null)
					mAssetSubTypes.addDefault(metadataSubItem.getName(),metadataSubItem.getLabel());
			}
		}

		Collections.sort(mAssetSubTypes.getDefaults(),new Comparator<ChoiceBlock<String>.Criterion>() {
			@Override
			public int compare(ChoiceBlock<String>.Criterion o1, ChoiceBlock<String>.Criterion o2) {
				return o1.label.compareToIgnoreCase(o2.label);
			}
		});

	}

	/**
	 * Each call rebuilds the visible list: blocks that don't fit the selected types are filtered
	 * out, then the result is sorted.
	 */
	@Override
	public List<ChoiceBlock<?>> getFilterBlocks() {
		return prepareFilterBlocks(mFilterBlocks);
	}

	private List<ChoiceBlock<?>> prepareFilterBlocks(List<ChoiceBlock<?>> filterBlocks) {
		List<ChoiceBlock<?>> filtered = prepareTypeRelatedBlocks(filterBlocks);
		Collections.sort(filtered, mFilterBlockComparator);
		return filtered;
	}

	/**
	 * With no types selected, every block is returned except the advanced ones. Otherwise only the
	 * type blocks at the front, plus blocks listed for any selected type, are kept. A block listed
	 * for several types is added once.
	 */
	private List<ChoiceBlock<?>> prepareTypeRelatedBlocks(List<ChoiceBlock<?>> filterBlocks) {
		if(mModel.getAssetTypes()==null || mModel.getAssetTypes().isEmpty()){
			List<ChoiceBlock<?>> filtered = new ArrayList<>();
			for (ChoiceBlock<?> block	: filterBlocks) {
				if(!isAdvancedFilter(block)){
					filtered.add(block);
				}
			}
			return filtered;
		}
		List<ChoiceBlock<?>> resultBlocks = new ArrayList<>();
		// Index 0 is the asset type block in the standard layout and the relationship type block
		// in the visualizer layout. That is why the second block is also kept in the latter case.
		ChoiceBlock<?> assetTypesBlock = filterBlocks.get(0);
		resultBlocks.add(assetTypesBlock );
		if(assetTypesBlock.getId().equalsIgnoreCase("relationshipTypes")){
			resultBlocks.add(filterBlocks.get(1));
		}
		List<String> selectedTypes = mModel.getAssetTypes();
		// This also updates the public field as a side effect. For example, selecting hardware and
		// computer system makes it false, so "rack" is hidden even though the hardware list names
		// it.
		showAdvancedFilters = onlyComputerSystem(selectedTypes);
		for (String type : selectedTypes) {
			for (ChoiceBlock<?> btx : filterBlocks) {
				if(isContainTypeRelated(type, btx.getId())
					&&!resultBlocks.contains(btx)){
					if(isAdvancedFilter(btx)){
						if(showAdvancedFilters){
							resultBlocks.add(btx);
						}
					}else {
						resultBlocks.add(btx);
					}
				}
			}
		}
		return resultBlocks;
	}

	/**
	 * True only for exactly one selected type equal, ignoring case, to the computer system raw
	 * value.
	 */
	private boolean onlyComputerSystem(List<String> selectedTypes) {
		return selectedTypes!=null
				&&selectedTypes.size()==1
				&& selectedTypes.get(0).equalsIgnoreCase(AssetType.COMPUTER_SYSTEM.getRaw());
	}

	/**
	 * Check if this filter is used only when filter by asset type computer system
	 */
	private boolean isAdvancedFilter(ChoiceBlock<?> choiceBlock) {
		String id = choiceBlock.getId();
		// Matched on block id alone.
		switch (id){
			case "cpu":
			case "operatingSystem":
			case "processor":
			case "rack":
				return true;
			default:
				return false;
		}
	}

	/**
	 * A type with no list in mTypeRelatedFilters yields false, so none of its blocks are shown.
	 */
	public boolean isContainTypeRelated(String typeId, String filterId) {
		// The type id is wrapped in double quotes before the lookup.
		AssetType fromRaw = AssetType.fromRaw("\""+typeId+"\"");
		List<String> list = mTypeRelatedFilters.get(fromRaw);
		return null!=list && list.contains(filterId);
	}

	/**
	 * A positive result sorts fb1 after fb2. In the visualizer layout, a relationship types or
	 * asset type block in second position therefore moves ahead; in the standard layout, only the
	 * asset type block does.
	 */
	public Comparator<ChoiceBlock<?>> mFilterBlockComparator = new Comparator<ChoiceBlock<?>>() {
		@Override
		public int compare(ChoiceBlock<?> fb1, ChoiceBlock<?> fb2) {
			if("linkedAssetItemsFragment.assetvisualization".equals(tag)) {
				if(fb2.getTitle().equals(MyITSMApplication.instance.getString(R.string.filter_relationship_types))){
					return 1;
				}
				if(fb2.getTitle().equals(MyITSMApplication.instance.getString(R.string.filter_asset_type))) {
					return 2;
				}
			} else {
				if(fb2.getTitle().equals(MyITSMApplication.instance.getString(R.string.filter_asset_type))){
					return 1;
				}
			}
			// The fallback is a case-sensitive comparison of titles.
			return fb1.getTitle().compareTo(fb2.getTitle());
		}
	};

	public boolean isShowPreset() {
		return showPreset;
	}

	public void setShowPreset(boolean showPreset) {
		this.showPreset = showPreset;
	}

	public boolean isShowCodeScan() {
		return showCodeScan;
	}

	public void setShowCodeScan(boolean showCodeScan) {
		this.showCodeScan = showCodeScan;
	}
}
