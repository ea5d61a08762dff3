/*
 * Holds an asset search filter as one nullable list per criterion, plus an instance id, and turns
 * those selections into a selection count, an emptiness check and a flat list of display tags.
 * Callers fill it through add methods, which create each list on first use, or through setters
 * that replace a whole list. getTags reads asset metadata from MetadataRepository and the
 * application context from MyITSMApplication so that type and status names can be shown as labels.
 * Manufacturer and supplier are kept as plain name strings but are read and written as Company
 * lists, converted on every call. A null list means the criterion is unset.
 */
package com.zaldetra.myitsm.data.model.request.filter;

import android.content.Context;
import android.text.TextUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.ProductCategory;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.FoundationWrapper;
import com.zaldetra.myitsm.data.model.response.AdvancedFilter;
import com.zaldetra.myitsm.data.model.response.AssetRack;
import com.zaldetra.myitsm.data.model.response.MinMaxObject;

import app.text.UiHelpers;
import app.util2.MetadataRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Overrides getCheckedItemCount, getTitle and isEmpty from FilterModel, and declares Cloneable,
 * which Object.clone checks before it copies.
 */
public class AssetFilterModel extends FilterModel implements Cloneable {

    public static final String TAG = "AssetFilterModel";

    /**
     * Every list below starts as null. isEmpty treats a non-null list as a set criterion even when
     * it holds no items; assetSubTypes is the only exception.
     */
    public List<String> assetTypes;
    public List<String> assetSubTypes;
    public List<Company> companies;
    public List<FoundationWrapper> owners;
    public List<String> ticketSpecificStatuses;
    public List<Site> sites;
    /**
     * siteGroup and siteRegion are counted and checked by isEmpty, but getTags never reads them;
     * it renders site groups and regions from entries in sites, chosen by each entry's id.
     */
    public List<Site> siteGroup;
    public List<Site> siteRegion;
    public List<ProductCategory> products;
    public List<String> relationshipTypes;

    public List<FoundationWrapper> approvedBy;
    public List<FoundationWrapper> usedBy;
    public List<FoundationWrapper> supportedBy;
    public List<FoundationWrapper> createdBy;
    public List<FoundationWrapper> managedBy;

    /**
     * For processor and operatingSystem, getCheckedItemCount adds one for each non-null field of
     * each entry, not one per entry.
     */
    public List<AdvancedFilter> processor;
    public List<AdvancedFilter> operatingSystem;
    /**
     * A non-empty cpu list adds exactly one to the checked count, however many entries it holds;
     * getCpuCount and setCpuCount read and write this same field.
     */
    public List<MinMaxObject> cpu;

    public List<String> floor;
    public List<String> room;
    public List<String> model;
    public List<AssetRack> rack;

    /**
     * Held as names only; getSupplier/getManufacturer wrap them in Company objects, and the
     * Company setters keep only each company's name.
     */
    public List<String> supplier;
    public List<String> manufacturer;
    /**
     * Filled one value at a time by addKeywords, or by splitting a comma-separated string in
     * setKeywords(String).
     */
    public List<String> keywords;

    /**
     * Read through getInstanceId/setInstanceId; neither getCheckedItemCount nor isEmpty looks at
     * it.
     */
    public String id;

    public AssetFilterModel() {
        super();
    }

    /**
     * Like every add method below, this creates the ArrayList on the first call and then appends,
     * with no check for null or duplicate values, so adding the same value twice counts it twice.
     */
    public void addApprovedBy(FoundationWrapper approvedBy) {
        if (this.approvedBy == null) {
            this.approvedBy = new ArrayList<>();
        }
        this.approvedBy.add(approvedBy);
    }

    public void addAssetSubTypes(String assetSubTypes) {
        if (this.assetSubTypes == null) {
            this.assetSubTypes = new ArrayList<>();
        }
        this.assetSubTypes.add(assetSubTypes);
    }

    public void addAssetTypes(String assetTypes) {
        if (this.assetTypes == null) {
            this.assetTypes = new ArrayList<>();
        }
        this.assetTypes.add(assetTypes);
    }

    public void addCompanies(Company company) {
        if (companies == null) {
            companies = new ArrayList<>();
        }
        companies.add(company);
    }

    public void addCreatedBy(FoundationWrapper createdBy) {
        if (this.createdBy == null) {
            this.createdBy = new ArrayList<>();
        }
        this.createdBy.add(createdBy);
    }

    public void addFloor(String floor) {
        if (this.floor == null) {
            this.floor = new ArrayList<>();
        }
        this.floor.add(floor);
    }

    public void addKeywords(String keywords) {
        if (this.keywords == null) {
            this.keywords = new ArrayList<>();
        }
        this.keywords.add(keywords);
    }

    public void addManagedBy(FoundationWrapper managedBy) {
        if (this.managedBy == null) {
            this.managedBy = new ArrayList<>();
        }
        this.managedBy.add(managedBy);
    }

    public void addManufacturer(String manufacturer) {
        if (this.manufacturer == null) {
            this.manufacturer = new ArrayList<>();
        }
        this.manufacturer.add(manufacturer);
    }

    public void addModel(String model) {
        if (this.model == null) {
            this.model = new ArrayList<>();
        }
        this.model.add(model);
    }

    public void addOperatingSystem(AdvancedFilter operatingSystem) {
        if (this.operatingSystem == null) {
            this.operatingSystem = new ArrayList<>();
        }
        this.operatingSystem.add(operatingSystem);
    }

    public void addOwners(FoundationWrapper owners) {
        if (this.owners == null) {
            this.owners = new ArrayList<>();
        }

        this.owners.add(owners);
    }

    public void addProcessor(AdvancedFilter processor) {
        if (this.processor == null) {
            this.processor = new ArrayList<>();
        }

        this.processor.add(processor);
    }

    public void addProducts(ProductCategory productCategory) {
        if (products == null) {
            products = new ArrayList<>();
        }
        products.add(productCategory);
    }

    public void addRack(AssetRack rack) {
        if (this.rack == null) {
            this.rack = new ArrayList<>();
        }

        this.rack.add(rack);
    }

    public void addRoom(String room) {
        if (this.room == null) {
            this.room = new ArrayList<>();
        }
        this.room.add(room);
    }

    public void addSites(Site site) {
        if (sites == null) {
            sites = new ArrayList<>();
        }
        sites.add(site);
    }

    public void addSupplier(String supplier) {
        if (this.supplier == null) {
            this.supplier = new ArrayList<>();
        }
        this.supplier.add(supplier);
    }

    public void addSupportedBy(FoundationWrapper supportedBy) {
        if (this.supportedBy == null) {
            this.supportedBy = new ArrayList<>();
        }

        this.supportedBy.add(supportedBy);
    }

    public void addTicketSpecificStatuses(String statuses) {
        if (ticketSpecificStatuses == null) {
            ticketSpecificStatuses = new ArrayList<>();
        }

        ticketSpecificStatuses.add(statuses);
    }

    public void addUsedBy(FoundationWrapper usedBy) {
        if (this.usedBy == null) {
            this.usedBy = new ArrayList<>();
        }

        this.usedBy.add(usedBy);
    }

    /**
     * Delegates to the superclass clone; callers must cast the returned Object back to
     * AssetFilterModel.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public List<FoundationWrapper> getApprovedBy() {
        return approvedBy;
    }

    public List<String> getAssetSubTypes() {
        return assetSubTypes;
    }

    public List<String> getAssetTypes() {
        return assetTypes;
    }

    /**
     * Sums the sizes of the non-null lists, with three exceptions: cpu adds one if it is
     * non-empty, and processor and operatingSystem add one per non-null field. Example: assetTypes
     * of 2, a cpu list of 3 and one processor entry whose productName and speed are set gives 2 +
     * 1 + 2 = 5.
     */
    @Override
    public int getCheckedItemCount() {
        int checkedJSONItems = 0;

        if (getAssetTypes() != null) {
            checkedJSONItems += getAssetTypes().size();
        }
        if (getAssetSubTypes() != null) {
            checkedJSONItems += getAssetSubTypes().size();
        }
        if (getOwners() != null) {
            checkedJSONItems += getOwners().size();
        }
        if (getTicketSpecificStatuses() != null) {
            checkedJSONItems += getTicketSpecificStatuses().size();
        }
        if (getSites() != null) {
            checkedJSONItems += getSites().size();
        }
        if (getSiteGroup() != null) {
            checkedJSONItems += getSiteGroup().size();
        }
        if (getSiteRegion() != null) {
            checkedJSONItems += getSiteRegion().size();
        }
        if (getCompanies() != null) {
            checkedJSONItems += getCompanies().size();
        }
        if (getProducts() != null) {
            checkedJSONItems += getProducts().size();
        }
        if (getRelationshipTypes() != null) {
            checkedJSONItems += getRelationshipTypes().size();
        }
        // Counted once as a single range criterion, not per entry.
        if (getCpu() != null && getCpu().size() > 0) {
            checkedJSONItems++;
        }

        if (getApprovedBy() != null) {
            checkedJSONItems += getApprovedBy().size();
        }
        if (getManagedBy() != null) {
            checkedJSONItems += getManagedBy().size();
        }
        if (getCreatedBy() != null) {
            checkedJSONItems += getCreatedBy().size();
        }
        if (getSupportedBy() != null) {
            checkedJSONItems += getSupportedBy().size();
        }
        if (getUsedBy() != null) {
            checkedJSONItems += getUsedBy().size();
        }

        // A processor entry counts productName, manufacturer and speed; its version is not counted
        // here, although getTags does show it.
        if (getProcessor() != null && getProcessor().size() > 0) {
            for (AdvancedFilter af : getProcessor()) {
                if (af.getProductName() != null) {
                    checkedJSONItems++;
                }
                if (af.getManufacturer() != null) {
                    checkedJSONItems++;
                }
                if (af.getSpeed() != null) {
                    checkedJSONItems++;
                }
            }
        }

        // An operating-system entry counts productName, manufacturer and version; its speed is not
        // counted here, although getTags does show it.
        if (getOperatingSystem() != null && getOperatingSystem().size() > 0) {
            for (AdvancedFilter af : getOperatingSystem()) {
                if (af.getProductName() != null) {
                    checkedJSONItems++;
                }
                if (af.getManufacturer() != null) {
                    checkedJSONItems++;
                }
                if (af.getVersion() != null) {
                    checkedJSONItems++;
                }
            }
        }

        if (getFloor() != null) {
            checkedJSONItems += getFloor().size();
        }
        if (getRoom() != null) {
            checkedJSONItems += getRoom().size();
        }
        if (getModel() != null) {
            checkedJSONItems += getModel().size();
        }
        if (getRack() != null) {
            checkedJSONItems += getRack().size();
        }
        // getManufacturer and getSupplier build new Company lists on each call, only to read a
        // size equal to that of the stored name list.
        if (getManufacturer() != null) {
            checkedJSONItems += getManufacturer().size();
        }
        if (getSupplier() != null) {
            checkedJSONItems += getSupplier().size();
        }
        if (getKeywords() != null) {
            checkedJSONItems += getKeywords().size();
        }

        return checkedJSONItems;
    }

    public List<Company> getCompanies() {
        return companies;
    }

    public List<MinMaxObject> getCpu() {
        return cpu;
    }

    public List<MinMaxObject> getCpuCount() {
        return cpu;
    }

    public List<FoundationWrapper> getCreatedBy() {
        return createdBy;
    }

    public List<String> getFloor() {
        return floor;
    }

    public String getInstanceId() {
        return id;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public List<FoundationWrapper> getManagedBy() {
        return managedBy;
    }

    /**
     * Builds a new Company for each stored name on every call, so changes to the returned list do
     * not reach this model; a null field yields null rather than an empty list.
     */
    public List<Company> getManufacturer() {
        if (manufacturer == null) {
            return null;
        }
        List<Company> result = new ArrayList<>();
        for (String string : manufacturer) {
            result.add(new Company(string));
        }
        return result;
    }

    /**
     * Returns the stored name list itself, so changes to it do change this filter.
     */
    public List<String> getManufacturerList() {
        return manufacturer;
    }

    public List<String> getModel() {
        return model;
    }

    public List<AdvancedFilter> getOperatingSystem() {
        return operatingSystem;
    }

    public List<FoundationWrapper> getOwners() {
        return owners;
    }

    public List<AdvancedFilter> getProcessor() {
        return processor;
    }

    public List<ProductCategory> getProducts() {
        return products;
    }

    public List<AssetRack> getRack() {
        return rack;
    }

    public List<String> getRelationshipTypes() {
        return relationshipTypes;
    }

    public List<String> getRoom() {
        return room;
    }

    public List<Site> getSiteGroup() {
        return siteGroup;
    }

    public List<Site> getSiteRegion() {
        return siteRegion;
    }

    public List<Site> getSites() {
        return sites;
    }

    /**
     * Same conversion as getManufacturer: a fresh Company per stored name, with null passed
     * through as null.
     */
    public List<Company> getSupplier() {
        if (supplier == null) {
            return null;
        }
        List<Company> result = new ArrayList<>();
        for (String string : supplier) {
            result.add(new Company(string));
        }
        return result;
    }

    /**
     * Returns the stored name list itself rather than a copy.
     */
    public List<String> getSupplierStringList() {
        return supplier;
    }

    public List<FoundationWrapper> getSupportedBy() {
        return supportedBy;
    }

    /**
     * Builds a flat list in which each non-empty criterion adds a localized header followed by one
     * entry per value, each ending in a space. Sections come in a fixed order: keywords, types,
     * sub-types, companies, owners, sites, statuses, floor, room, manufacturer, supplier,
     * products, relationships, the five people roles, processor, operating system, cpu, rack and
     * model. Null or empty lists add nothing.
     */
    public ArrayList<String> getTags() {

        final Context context = MyITSMApplication.instance;

        final ArrayList<String> tags = new ArrayList<>();
        // Fetched once and used for both type labels and status labels; it may be null, and both
        // sections then fall back to raw names.
        final TicketMetadata ticketMetadataByType = MetadataRepository.getTicketMetadataByType("asset");

        if (keywords != null && keywords.size() > 0) {
            tags.add(context.getString(R.string.keywords_colon));
            for (final String keyword : keywords) {
                tags.add(keyword + " ");
            }
        }

        if (assetTypes != null && assetTypes.size() > 0) {
            UiHelpers.appendResourceString(context, R.string.ci_type_colon, new StringBuilder(), " ", tags);

            // in case it will fail to get meta data - display asset type in native mode
            boolean isTypeNative = true;
            ArrayList<TicketMetadataItem> assetTypes = null;
            if (ticketMetadataByType != null) {
                assetTypes = ticketMetadataByType.getAssetTypes();
                isTypeNative = assetTypes == null || assetTypes.size() == 0;
            }

            for (String assetTypeName : this.assetTypes) {
                String tag = assetTypeName;
                // display type label if exists
                if (!isTypeNative) {
                    for (TicketMetadataItem assetType : assetTypes) {
                        // The match ignores case and the first hit wins; a name with no metadata
                        // entry is still shown, as its raw name.
                        if (assetType.getName().equalsIgnoreCase(assetTypeName)) {
                            tag = assetType.getLabel();
                            break;
                        }
                    }
                }
                tags.add(tag + " ");
            }
        }

        if (assetSubTypes != null && assetSubTypes.size() > 0) {

            UiHelpers.appendResourceString(context, R.string.asset_sub_type_colon, new StringBuilder(), " ", tags);

            // Sub-types use a second metadata lookup, keyed by TicketType.ASSET.getRaw() rather
            // than the "asset" string used above.
            final TicketMetadata metadataByType = MetadataRepository.getTicketMetadataByType(TicketType.ASSET.getRaw());

            // Collects the sub-types of every asset type into one list, so a sub-type name is
            // matched across all types, and where two types share a name the earlier type's label
            // is used.
            ArrayList<TicketMetadataItem> assetSubTypes = new ArrayList<>();

            if (metadataByType != null && metadataByType.getAssetTypes() != null) {
                for (int i = 0; i < metadataByType.getAssetTypes().size(); i++) {
                    assetSubTypes.addAll(metadataByType.getAssetTypes().get(i).getSubType());
                }
            }

            // Unlike types, sub-types are matched case-sensitively and a name with no metadata
            // entry is left out. With no metadata at all, only the header is added.
            if (assetSubTypes.size() > 0) {
                for (String assetSubType : this.assetSubTypes) {
                    for (int i = 0; i < assetSubTypes.size(); i++) {
                        if (assetSubTypes.get(i).getName().equals(assetSubType)) {
                            tags.add(assetSubTypes.get(i).getLabel() + " ");
                            break;
                        }
                    }
                }
            }
        }

        if (companies != null && companies.size() > 0) {
            UiHelpers.appendResourceString(context, R.string.label_company_colon, new StringBuilder(), " ", tags);
            for (Company company : companies) {
                tags.add(company.getName() + " ");
            }
        }

        if (owners != null && owners.size() > 0) {
            // An owner entry without a person adds nothing, unlike the people roles below, which
            // fall back to foundation or support group names.
            tags.add(context.getString(R.string.owner_colon));
            for (FoundationWrapper ownerData : owners) {
                if (ownerData.getPerson() != null) {
                    tags.add(ownerData.getPerson().getFullName() + " ");
                }
            }
        }

        // Each entry gets its own header, chosen by its id: "sites" shows the site name,
        // "siteGroup" shows its group, "region" shows its region. An entry with any other id adds
        // nothing.
        if (sites != null && sites.size() > 0) {
            for (int i = 0; i < sites.size(); i++) {
                Site siteData = sites.get(i);
                String id = siteData.getId();
                if (id.equals("sites")) {
                    tags.add(context.getString(R.string.site_colon));
                    tags.add(siteData.getName() + " ");
                } else if (id.equals("siteGroup")) {
                    tags.add(context.getString(R.string.site_group) + ": ");
                    tags.add(siteData.getSiteGroup() + " ");
                } else if (id.equals("region")) {
                    tags.add(context.getString(R.string.region) + ": ");
                    tags.add(siteData.getRegion() + " ");
                }
            }
        }

        if (ticketSpecificStatuses != null && ticketSpecificStatuses.size() > 0) {
            tags.add(context.getString(R.string.status_colon));

            ArrayList<TicketMetadataItem> assetStatuses = null;
            if (ticketMetadataByType != null) {
                assetStatuses = ticketMetadataByType.getStatuses();
            }

            // in case it will fail to get meta data - display ticket status in native mode
            boolean isStatusNative = assetStatuses == null || assetStatuses.size() == 0;

            for (String ticketStatusName : this.ticketSpecificStatuses) {
                String tag = ticketStatusName;
                // display status label if exists
                if (!isStatusNative) {
                    for (TicketMetadataItem assetStatus : assetStatuses) {
                        if (assetStatus.getName().equalsIgnoreCase(ticketStatusName)) {
                            tag = assetStatus.getLabel();
                            break;
                        }
                    }
                }
                tags.add(tag + " ");
            }
        }

        if (floor != null && floor.size() > 0) {
            tags.add(context.getString(R.string.floor_colon));
            // The loop variable shadows the field, so the field is read through this.floor.
            for (String floor : this.floor) {
                tags.add(floor + " ");
            }
        }

        if (room != null && room.size() > 0) {
            tags.add(context.getString(R.string.room_colon));
            for (String room : this.room) {
                tags.add(room + " ");
            }
        }

        if (manufacturer != null && manufacturer.size() > 0) {
            tags.add(context.getString(R.string.label_manufacturer_name_colon));
            for (String string : manufacturer) {
                tags.add(string + " ");
            }
        }

        if (supplier != null && supplier.size() > 0) {
            tags.add(context.getString(R.string.label_supplier_name_colon));
            for (String string : supplier) {
                tags.add(string + " ");
            }
        }

        // Each product is shown by its product name only.
        if (products != null && products.size() > 0) {
            tags.add(context.getString(R.string.label_product_name_colon));
            for (ProductCategory product : products) {
                tags.add(product.getProductName() + " ");
            }
        }

        if (relationshipTypes != null && relationshipTypes.size() > 0) {
            UiHelpers.appendResourceString(context, R.string.relationships, new StringBuilder(), ":", tags);

            for (String string : relationshipTypes) {
                tags.add(string + " ");
            }
        }

        // Each people role adds a header and then one name per entry, resolved by
        // fillPeopleFilterTag.
        if (approvedBy != null && approvedBy.size() > 0) {
            UiHelpers.appendResourceString(context, R.string.approved_by, new StringBuilder(), ":", tags);
            fillPeopleFilterTag(tags, approvedBy);
        }

        if (usedBy != null && usedBy.size() > 0) {
            UiHelpers.appendResourceString(context, R.string.asset_filter_used_by, new StringBuilder(), ":", tags);
            fillPeopleFilterTag(tags, usedBy);
        }

        if (supportedBy != null && supportedBy.size() > 0) {
            UiHelpers.appendResourceString(context, R.string.asset_filter_supported_by, new StringBuilder(), ":", tags);
            fillPeopleFilterTag(tags, supportedBy);
        }

        if (createdBy != null && createdBy.size() > 0) {
            UiHelpers.appendResourceString(context, R.string.asset_filter_created_by, new StringBuilder(), ":", tags);
            fillPeopleFilterTag(tags, createdBy);
        }

        if (managedBy != null && managedBy.size() > 0) {
            UiHelpers.appendResourceString(context, R.string.asset_filter_managed_by, new StringBuilder(), ":", tags);
            fillPeopleFilterTag(tags, managedBy);
        }

        // All processor entries go into one tag. Within an entry, the non-empty manufacturer,
        // product name, version and speed are joined by commas in that order, and later entries
        // continue the same buffer after a comma. Example: manufacturer "M", no product, speed
        // "2", then an entry with product "P" gives "M,2,P ". If every field is empty, only the
        // header is added.
        if (processor != null && processor.size() > 0) {
            tags.add(context.getString(R.string.processor) + ":");
            StringBuffer tag = new StringBuffer();
            for (AdvancedFilter item : processor) {
                if (item.getManufacturer() != null && !TextUtils.isEmpty(item.getManufacturer().getValue())) {
                    tag.append(item.getManufacturer().getValue());
                }
                if (item.getProductName() != null && !TextUtils.isEmpty(item.getProductName().getValue())) {
                    if (tag.length() > 0) {
                        tag.append(",");
                    }
                    tag.append(item.getProductName().getValue());
                }
                if (item.getVersion() != null && !TextUtils.isEmpty(item.getVersion().getValue())) {
                    if (tag.length() > 0) {
                        tag.append(",");
                    }
                    tag.append(item.getVersion().getValue());
                }
                if (item.getSpeed() != null && !TextUtils.isEmpty(item.getSpeed().getValue())) {
                    if (tag.length() > 0) {
                        tag.append(",");
                    }
                    tag.append(item.getSpeed().getValue());
                }
            }
            if (tag.length() > 0) {
                tags.add(tag.toString() + " ");
            }
        }

        // Built exactly like the processor tag, including version and speed.
        if (operatingSystem != null && operatingSystem.size() > 0) {
            tags.add(context.getString(R.string.operating_system) + ":");
            StringBuffer tag = new StringBuffer();
            for (AdvancedFilter item : operatingSystem) {
                if (item.getManufacturer() != null && !TextUtils.isEmpty(item.getManufacturer().getValue())) {
                    tag.append(item.getManufacturer().getValue());
                }
                if (item.getProductName() != null && !TextUtils.isEmpty(item.getProductName().getValue())) {
                    if (tag.length() > 0) {
                        tag.append(",");
                    }
                    tag.append(item.getProductName().getValue());
                }
                if (item.getVersion() != null && !TextUtils.isEmpty(item.getVersion().getValue())) {
                    if (tag.length() > 0) {
                        tag.append(",");
                    }
                    tag.append(item.getVersion().getValue());
                }
                if (item.getSpeed() != null && !TextUtils.isEmpty(item.getSpeed().getValue())) {
                    if (tag.length() > 0) {
                        tag.append(",");
                    }
                    tag.append(item.getSpeed().getValue());
                }
            }
            if (tag.length() > 0) {
                tags.add(tag.toString() + " ");
            }
        }

        // Each value is turned into text by string concatenation, so MinMaxObject's toString
        // decides what is shown; the same holds for AssetRack below.
        if (cpu != null && cpu.size() > 0) {
            UiHelpers.appendResourceString(context, R.string.cpu_count, new StringBuilder(), ":", tags);

            for (MinMaxObject value : cpu) {
                tags.add(value + " ");
            }
        }

        if (rack != null && rack.size() > 0) {
            UiHelpers.appendResourceString(context, R.string.rack, new StringBuilder(), ":", tags);

            for (AssetRack value : rack) {
                tags.add(value + " ");
            }
        }

        if (model != null && model.size() > 0) {
            UiHelpers.appendResourceString(context, R.string.model, new StringBuilder(), ":", tags);

            for (String s : model) {
                tags.add(s + " ");
            }
        }

        return tags;
    }

    public List<String> getTicketSpecificStatuses() {
        return ticketSpecificStatuses;
    }

    public List<FoundationWrapper> getUsedBy() {
        return usedBy;
    }

    /**
     * Returns a string resource id, not resolved text.
     */
    @Override
    public int getTitle() {
        return R.string.title_select_asset_filters;
    }

    /**
     * Any non-null list marks the filter as in use, even an empty one, except assetSubTypes, which
     * must also hold an item. After addFloor("x") and then clearing the floor list, the filter
     * still reports non-empty; setting the field to null makes it empty again. The instance id is
     * ignored.
     */
    @Override
    public boolean isEmpty() {
        return !((assetTypes != null) ||
                (assetSubTypes != null && !assetSubTypes.isEmpty()) ||
                (this.owners != null) ||
                (this.ticketSpecificStatuses != null) ||
                (this.sites != null) ||
                (this.siteGroup != null) ||
                (this.siteRegion != null) ||
                (this.companies != null) ||
                (this.products != null) ||
                (this.relationshipTypes != null) ||
                (this.cpu != null) ||
                (this.approvedBy != null) ||
                (this.managedBy != null) ||
                (this.createdBy != null) ||
                (this.supportedBy != null) ||
                (this.usedBy != null) ||
                (this.processor != null) ||
                (this.operatingSystem != null) ||
                (this.floor != null) ||
                (this.room != null) ||
                (this.model != null) ||
                (this.rack != null) ||
                (this.keywords != null) ||
                (this.supplier != null) ||
                (this.manufacturer != null));
    }

    public void setApprovedBy(List<FoundationWrapper> approvedBy) {
        this.approvedBy = approvedBy;
    }

    public void setAssetSubTypes(List<String> assetSubTypes) {
        this.assetSubTypes = assetSubTypes;
    }

    public void setAssetTypes(List<String> assetTypes) {
        this.assetTypes = assetTypes;
    }

    public void setCompanies(List<Company> companies) {
        this.companies = companies;
    }

    public void setCpu(List<MinMaxObject> cpu) {
        this.cpu = cpu;
    }

    public void setCpuCount(List<MinMaxObject> cpu) {
        this.cpu = cpu;
    }

    public void setCreatedBy(List<FoundationWrapper> createdBy) {
        this.createdBy = createdBy;
    }

    public void setFloor(List<String> floor) {
        this.floor = floor;
    }

    public void setInstanceId(String value) {
        id = value;
    }

    /**
     * Trims the whole string and splits it on commas, without trimming each part: "a, b" becomes
     * "a" and " b". A null or empty string leaves keywords null. Arrays.asList returns a
     * fixed-size list, so calling addKeywords after this throws UnsupportedOperationException.
     */
    public void setKeywords(String list) {
        // Reset first, so a non-empty string fully replaces the earlier keywords.
        keywords = new ArrayList<>();
        if (list != null) {
            String value = list.trim();
            String[] values = value.split(",");
            List<String> items = Arrays.asList(values);
            setKeywords(items);
        }
        // Tested on the untrimmed input: "" splits into [""], and this check then turns that back
        // into null.
        if (TextUtils.isEmpty(list)) {
            keywords = null;
        }
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public void setManagedBy(List<FoundationWrapper> managedBy) {
        this.managedBy = managedBy;
    }

    /**
     * Keeps only each company's name in a new list, so the caller's list is not held and any other
     * Company data is dropped; null clears the criterion.
     */
    public void setManufacturer(List<Company> manufacturer) {
        if (manufacturer == null) {
            this.manufacturer = null;
        } else {
            this.manufacturer = new ArrayList<>();
            for (Company company : manufacturer) {
                this.manufacturer.add(company.getName());
            }
        }
    }

    public void setModel(List<String> model) {
        this.model = model;
    }

    public void setOperatingSystem(List<AdvancedFilter> operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public void setOwners(List<FoundationWrapper> owners) {
        this.owners = owners;
    }

    public void setProcessor(List<AdvancedFilter> processor) {
        this.processor = processor;
    }

    public void setProducts(List<ProductCategory> products) {
        this.products = products;
    }

    public void setRack(List<AssetRack> rack) {
        this.rack = rack;
    }

    public void setRelationshipTypes(List<String> relationshipTypes) {
        this.relationshipTypes = relationshipTypes;
    }

    public void setRoom(List<String> room) {
        this.room = room;
    }

    public void setSiteGroup(List<Site> siteGroup) {
        this.siteGroup = siteGroup;
    }

    public void setSiteRegion(List<Site> siteRegion) {
        this.siteRegion = siteRegion;
    }

    public void setSites(List<Site> sites) {
        this.sites = sites;
    }

    /**
     * Same conversion as setManufacturer: names copied into a new list, and null clears the
     * criterion.
     */
    public void setSupplier(List<Company> supplier) {
        if (supplier == null) {
            this.supplier = null;
        } else {
            this.supplier = new ArrayList<>();
            for (Company company : supplier) {
                this.supplier.add(company.getName());
            }
        }
    }

    public void setSupportedBy(List<FoundationWrapper> supportedBy) {
        this.supportedBy = supportedBy;
    }

    public void setTicketSpecificStatuses(List<String> ticketSpecificStatuses) {
        this.ticketSpecificStatuses = ticketSpecificStatuses;
    }

    public void setUsedBy(List<FoundationWrapper> usedBy) {
        this.usedBy = usedBy;
    }

    /**
     * For each entry, the first non-null of person, foundation and support group gives the shown
     * name: the person's full name, otherwise the foundation or group name. Example: an entry with
     * no person but a support group "G" adds "G ". Entries with none of the three add nothing.
     */
    private void fillPeopleFilterTag(ArrayList<String> tags, List<FoundationWrapper> peopleList) {
        for (FoundationWrapper foundationWrapper : peopleList) {
            if (foundationWrapper.getPerson() != null) {
                tags.add(foundationWrapper.getPerson().getFullName() + " ");
                continue;
            }
            if (foundationWrapper.getFoundation() != null) {
                tags.add(foundationWrapper.getFoundation().getName() + " ");
                continue;
            }
            if (foundationWrapper.getSupportGroup() != null) {
                tags.add(foundationWrapper.getSupportGroup().getName() + " ");
            }
        }
    }
}
