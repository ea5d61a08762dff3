/*
 * Models an asset record that moves between Android components by Parcel and can also be stored
 * with Java serialization. Most members are plain accessors over public fields. A few getters add
 * logic: the asset type falls back to the deprecated type field, the nested Financial and
 * LifecycleDates objects are created on first access, and the thumbnail bitmap is decoded once and
 * cached. getTags builds display strings, swapping raw type and status values for labels from the
 * asset metadata. writeToParcel and CREATOR must list fields in the same order, and equality rests
 * on the name plus either id or reconciliation id.
 */
package com.zaldetra.myitsm.data.model.response;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.BaseTicketItem;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.PoiInfo;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.Site;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.TicketType;

import app.util2.MetadataRepository;
import app.util2.ThumbnailDecoder;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Java serialization goes through the default field mechanism, while Parcel transport uses the
 * explicit field list in writeToParcel and CREATOR, so a new field must be added to both Parcel
 * methods to survive a Parcel trip.
 */
public class AssetItemObject extends BaseTicketItem implements CategorizedItem, Parcelable, Serializable {

    public static final String TYPE_BUSINESS_SERVICE = "Business Service";
    /**
     * Fixed so instances serialized earlier can still be read; changing it makes those stored
     * streams fail to deserialize.
     */
    public static final long serialVersionUID = 7984571654364281185L;

    public String desc;
    public String name;
    /**
     * Still filled by setType and by Parcel reads; getType and getAssetType only return it when
     * assetType is null.
     */
    @Deprecated
    public String type;
    public String subType;
    public Site site;
    public Status status;
    public Company company;
    public Person owner;
    public RelationshipType role;

    public Product product;
    public String manufacturer;
    public Boolean verified;
    /**
     * Kept apart from role and parcelled as its own value, so setting one never changes the other.
     */
    public RelationshipType mOwnerRelationShipType;
    public PoiInfo poiInfo;
    public boolean following;
    public AssetExtension assetExtension;
    public String reconciliationId;
    public String classId;
    public String instanceId;
    public String primaryCapability;
    public ArrayList<AccessMapping> accessMappings;
    public Boolean needsReconciliation;
    public Boolean isService;
    public Boolean isRelated;
    public String createDate;
    public String floor;
    public String room;
    public String poiId;
    public String systemRole;
    public String serialNumber;
    public String tagNumber;
    public String partNumber;
    public String impact;
    public String assetId;
    public String urgency;
    public String supplier;
    public String invoiceNumber;
    public String orderId;
    public Financial financial;
    public Person lastModifiedBy;
    public Person submitter;
    public String zPOInstanceID;
    public String zPOLineItemInstanceID;
    public String assetType;
    public LifecycleDates lifecycleDates;
    public String modifiedDate;
    /**
     * Transient, so Java serialization skips it, and it is not parcelled either; a restored object
     * reads as unselected through isItemSelected.
     */
    public transient Boolean isSelected;
    public String receivedDate;
    public Long installationDate;
    /**
     * Encoded thumbnail string; this is the value that is parcelled and serialized, while the
     * bitmap below is derived from it.
     */
    public String thumbnail;
    /**
     * Cache of the decoded thumbnail; transient because it can always be rebuilt from the encoded
     * string.
     */
    public transient Bitmap thumbnailImage;
    public Boolean isRelatedFromTemplate;

    /**
     * Parcelled as one serializable value, so all of its fields cross together and whatever it
     * holds goes through Java serialization.
     */
    public static class Financial implements Serializable {
        public UnitPrice unitPrice;
        public String depreciated;
        public UnitPrice salesTax;
        public UnitPrice marketValue;
        public UnitPrice bookValue;
        public UnitPrice totalPurchaseCost;
        public String budgetCode;
        public String costCenter;
        public String projectNumber;
        public String requisitionID;
    }

    /**
     * Boxed Long values so each date can be absent; the whole object is parcelled as a single
     * serializable value.
     */
    public static class LifecycleDates implements Serializable {
        public Long purchaseDate;
        public Long availableDate;
        public Long modifiedDate;
        public Long returnDate;
        public Long receivedDate;
        public Long disposalDate;
        public Long lastScanDate;
        public Long installationDate;
    }

    public String getSubType() {
        return subType;
    }

    public Financial getFinancial() {
        // Created on first access and stored, so callers may write into the result directly and
        // never get null; after this call the parcel carries a non-null Financial.
        if (financial == null) {
            financial = new Financial();
        }
        return financial;
    }

    public LifecycleDates getLifecycleDates() {
        // Same lazy creation as getFinancial: the returned object is the stored one, so edits to
        // it persist.
        if (lifecycleDates == null) {
            lifecycleDates = new LifecycleDates();
        }
        return lifecycleDates;
    }

    public String getSystemRole() {
        return systemRole;
    }

    public String getzPOInstanceID() {
        return zPOInstanceID;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public boolean isFollowing() {
        return following;
    }

    public String getzPOLineItemInstanceID() {
        return zPOLineItemInstanceID;
    }

    public String getReceivedDate() {
        return receivedDate;
    }

    public Long getInstallationDate() {
        return installationDate;
    }

    public String getImpact() {
        return impact;
    }

    public String getAssetId() {
        return assetId;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getSupplier() {
        return supplier;
    }

    public String getFloor() {
        return floor;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public String getUrgency() {
        return urgency;
    }

    public String getTagNumber() {
        return tagNumber;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public String getDesc() {
        return desc;
    }

    public Person getSubmitter() {
        return submitter;
    }

    public String getName() {
        return name;
    }

    public Site getSite() {
        return site;
    }

    public Person getOwner() {
        return owner;
    }

    public Product getProduct() {
        return product;
    }

    public RelationshipType getRole() {
        return role;
    }

    public AssetExtension getAssetExtension() {
        return assetExtension;
    }

    public ArrayList<AccessMapping> getAccessMappings() {
        return accessMappings;
    }

    public void setPrimaryCapability(String primaryCapability) {
        this.primaryCapability = primaryCapability;
    }

    public String getPrimaryCapability() {
        return primaryCapability;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassId() {
        return classId;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setOwner(Person owner) {
        this.owner = owner;
    }

    public void setOwnerRelationShipType(RelationshipType ownerRelationship) {
        mOwnerRelationShipType = ownerRelationship;
    }

    public RelationshipType getOwnerRelationShipType() {
        return mOwnerRelationShipType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAssetType() {
        // Prefers assetType and falls back to the deprecated type; for example, with assetType
        // null and type "Server", this returns "Server".
        return assetType != null ? assetType : type;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public Status getStatus() {
        return status;
    }

    public String getReconciliationId() {
        return reconciliationId;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public String getType() {
        // Same fallback as getAssetType, so both getters always return the same value.
        return assetType != null ? assetType : type;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public Company getCompany() {
        return company;
    }

    public Boolean isRelatedFromTemplate() {
        return isRelatedFromTemplate;
    }

    public void setType(String type) {
        // Writes both fields so the old and new type stay in step; the parcel carries both values
        // separately.
        this.type = type;
        setAssetType(type);
    }

    public boolean isItemSelected() {
        // A null flag counts as not selected, which covers objects built from a Parcel or a
        // serialized stream.
        return isSelected != null && isSelected;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public Boolean getVerified() {
        return verified;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Boolean getNeedsReconciliation() {
        return needsReconciliation;
    }

    public void setReconciliationId(String reconciliationId) {
        this.reconciliationId = reconciliationId;
    }

    public PoiInfo getPoiInfo() {
        return poiInfo;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public Boolean getIsRelated() {
        return isRelated;
    }

    public Boolean getIsService() {
        return isService;
    }

    public Person getLastModifiedBy() {
        return lastModifiedBy;
    }

    public String getRoom() {
        return room;
    }

    public void setAssetExtension(AssetExtension assetExtension) {
        this.assetExtension = assetExtension;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFinancial(Financial financial) {
        this.financial = financial;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public void setImpact(String impact) {
        this.impact = impact;
    }

    public void setInstallationDate(Long installationDate) {
        this.installationDate = installationDate;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public void setLifecycleDates(LifecycleDates lifecycleDates) {
        this.lifecycleDates = lifecycleDates;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public void setRelatedFromTemplate(Boolean isRelatedFromTemplate) {
        this.isRelatedFromTemplate = isRelatedFromTemplate;
    }

    public void setRole(RelationshipType role) {
        this.role = role;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setSelected(boolean selected) {
        // Autoboxed into the nullable field; after this call isItemSelected reflects the value.
        isSelected = selected;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setSystemRole(String systemRole) {
        this.systemRole = systemRole;
    }

    public void setTagNumber(String tagNumber) {
        this.tagNumber = tagNumber;
    }

    /**
     * Sets the encoded thumbnail and drops the cached decoded image.
     */
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
        // Clearing the cache makes the next getThumbnail decode the new string instead of
        // returning the old bitmap.
        thumbnailImage = null;
    }

    public void setUrgency(String urgency) {
        this.urgency = urgency;
    }

    public void setzPOInstanceID(String zPOInstanceID) {
        this.zPOInstanceID = zPOInstanceID;
    }

    public void setzPOLineItemInstanceID(String zPOLineItemInstanceID) {
        this.zPOLineItemInstanceID = zPOLineItemInstanceID;
    }

    private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
        // Only delegates to the default mechanism, so transient fields come back null after
        // reading.
        objectInputStream.defaultReadObject();
    }

    private void writeObject(ObjectOutputStream objectOutputStream) throws IOException {
        // Default writing skips the transient selection flag and bitmap cache.
        objectOutputStream.defaultWriteObject();
    }

    /**
     * Returns list of specific asset data, each entry followed by a space.
     */
    public ArrayList<String> getTags() {
        ArrayList<String> tags = new ArrayList<>();
        // Application-wide context, used only to look up the localized label for the asset id
        // entry.
        Context context = MyITSMApplication.instance;

        // Search for asset type translated label in metadata.
        if (getAssetType() != null) {
            String typeString = getAssetType();
            // The type is compared case-insensitively with each metadata name and the first
            // match's label wins; without a match the raw type is kept, so "server" matched to a
            // name "Server" yields that entry's label.
            for (TicketMetadataItem item : MetadataRepository.getTicketMetadata(TicketType.ASSET).getAssetTypes()) {
                if (item.getName().equalsIgnoreCase(getAssetType())) {
                    typeString = item.getLabel();
                    break;
                }
            }
            // Every tag ends with a space, so callers can join entries by plain concatenation.
            tags.add(typeString + " ");
        }

        if (status != null) {
            // Search for status translated label in metadata.
            String statusString = status.getValue();
            for (TicketMetadataItem item : MetadataRepository.getTicketMetadata(TicketType.ASSET).getStatuses()) {
                // Same label lookup as for the type, here against the asset metadata statuses.
                if (statusString.equalsIgnoreCase(item.getName())) {
                    statusString = item.getLabel();
                    break;
                }
            }
            tags.add(statusString + " ");
        }

        // Site, product and serial number are added only when they have text, so empty values
        // leave no blank tags.
        if (site != null && !TextUtils.isEmpty(site.getName())) {
            tags.add(site.getName() + " ");
        }

        if (product != null && !TextUtils.isEmpty(product.getName())) {
            tags.add(product.getName() + " ");
        }

        if (!TextUtils.isEmpty(getSerialNumber())) {
            tags.add(getSerialNumber() + " ");
        }

        if (!TextUtils.isEmpty(getAssetId())) {
            // Only the asset id gets a prefix: the localized label, then ": ", then the id and a
            // trailing space.
            tags.add(context.getString(R.string.dashboard_list_item_ci_id) + ": " + getAssetId() + " ");
        }

        // The order is fixed: type, status, site, product, serial number, asset id; any of them
        // may be absent.
        return tags;
    }

    /**
     * If thumbnail image is set, it is used, otherwise it is decoded from the thumbnail string.
     */
    public Bitmap getThumbnail() {
        if (thumbnailImage != null) {
            return thumbnailImage;
        }

        // Decoded only when no bitmap is cached; if decoding yields null, the cache stays empty
        // and the next call decodes again.
        thumbnailImage = ThumbnailDecoder.decodeThumbnail(thumbnail);
        return thumbnailImage;
    }

    // Following is methods from Parcelable and Parcel creator.

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public String toString() {
        // Returns the name as is, so it is null when the name is unset.
        return name;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // CREATOR reads values in exactly this order; inserting or moving a write without the
        // matching read shifts every later field.
        parcel.writeString(id);
        parcel.writeString(desc);
        parcel.writeString(name);
        parcel.writeString(type);
        parcel.writeString(subType);
        parcel.writeSerializable(company);
        parcel.writeSerializable(product);
        parcel.writeString(reconciliationId);
        parcel.writeString(classId);
        parcel.writeString(instanceId);
        parcel.writeSerializable(site);
        // Owner goes through Parcelable, while lastModifiedBy and submitter of the same type go
        // through Java serialization further down; the read side mirrors each choice.
        parcel.writeParcelable(owner, i);
        parcel.writeSerializable(status);
        parcel.writeString(receivedDate);
        parcel.writeString(modifiedDate);
        parcel.writeString(thumbnail);
        parcel.writeSerializable(role);
        parcel.writeSerializable(assetExtension);
        parcel.writeSerializable(accessMappings);
        parcel.writeSerializable(mOwnerRelationShipType);
        parcel.writeSerializable(needsReconciliation);
        parcel.writeSerializable(poiInfo);
        // The primitive flag is stored as one byte, 1 for true and 0 for false.
        parcel.writeByte((byte) (following ? 1 : 0));
        parcel.writeString(poiId);
        parcel.writeString(floor);
        parcel.writeString(room);
        parcel.writeString(systemRole);
        parcel.writeString(serialNumber);
        parcel.writeString(tagNumber);
        parcel.writeString(partNumber);
        parcel.writeString(impact);
        parcel.writeString(assetId);
        parcel.writeString(urgency);
        parcel.writeSerializable(lifecycleDates);
        parcel.writeString(manufacturer);
        parcel.writeString(supplier);
        parcel.writeString(invoiceNumber);
        parcel.writeString(orderId);
        parcel.writeSerializable(financial);
        parcel.writeSerializable(lastModifiedBy);
        parcel.writeSerializable(submitter);
        parcel.writeString(zPOInstanceID);
        parcel.writeString(zPOLineItemInstanceID);
        parcel.writeString(assetType);
        // customFields comes from the parent type and is written with writeValue, which lets the
        // reader restore it as a Map.
        parcel.writeValue(customFields);
        parcel.writeSerializable(isRelatedFromTemplate);
    }

    public static final Creator<AssetItemObject> CREATOR = new Creator<AssetItemObject>() {

        @Override
        public AssetItemObject createFromParcel(Parcel in) {
            // Starts from a default instance, so fields not in the parcel (verified, isService,
            // isRelated, createDate, selection and bitmap cache) stay at their defaults.
            AssetItemObject item = new AssetItemObject();
            item.id = in.readString();
            item.desc = in.readString();
            item.name = in.readString();
            item.type = in.readString();
            item.subType = in.readString();
            item.company = (Company) in.readSerializable();
            item.product = (Product) in.readSerializable();
            item.reconciliationId = in.readString();
            item.classId = in.readString();
            item.instanceId = in.readString();
            item.site = (Site) in.readSerializable();
            // Uses Person's class loader so the parcelled owner can be rebuilt as its concrete
            // type.
            item.owner = in.readParcelable(Person.class.getClassLoader());
            item.status = (Status) in.readSerializable();
            item.receivedDate = in.readString();
            item.modifiedDate = in.readString();
            item.thumbnail = in.readString();
            item.role = (RelationshipType) in.readSerializable();
            item.assetExtension = (AssetExtension) in.readSerializable();
            item.accessMappings = (ArrayList<AccessMapping>) in.readSerializable();
            item.mOwnerRelationShipType = (RelationshipType) in.readSerializable();
            item.needsReconciliation = (Boolean) in.readSerializable();
            item.poiInfo = (PoiInfo) in.readSerializable();
            // Any non-zero byte reads as true, matching the 1 or 0 written for following.
            item.following = in.readByte() != 0;
            item.poiId = in.readString();
            item.floor = in.readString();
            item.room = in.readString();
            item.systemRole = in.readString();
            item.serialNumber = in.readString();
            item.tagNumber = in.readString();
            item.partNumber = in.readString();
            item.impact = in.readString();
            item.assetId = in.readString();
            item.urgency = in.readString();
            item.lifecycleDates = (LifecycleDates) in.readSerializable();
            item.manufacturer = in.readString();
            item.supplier = in.readString();
            item.invoiceNumber = in.readString();
            item.orderId = in.readString();
            item.financial = (Financial) in.readSerializable();
            item.lastModifiedBy = (Person) in.readSerializable();
            item.submitter = (Person) in.readSerializable();
            item.zPOInstanceID = in.readString();
            item.zPOLineItemInstanceID = in.readString();
            item.assetType = in.readString();
            // Reads the value written by writeValue; the unchecked cast keeps whatever map type
            // was stored.
            item.customFields = (Map) in.readValue(Map.class.getClassLoader());
            item.isRelatedFromTemplate = (Boolean) in.readSerializable();
            return item;
        }

        @Override
        public AssetItemObject[] newArray(int size) {
            return new AssetItemObject[size];
        }
    };

    @Override
    public List<Categorization> getCategorizations() {
        // Without a product there are no categorizations, and null is returned rather than an
        // empty list.
        if (product == null) {
            return null;
        }
        return product.getCategorizations();
    }

    /**
     * Update one categorization level. If position is -1, new level is added.
     */
    public void setCategorizations(int position, Categorization item) {
        if (product == null) {
            product = new Product();
        }
        List<Categorization> categorizations = product.getCategorizations();
        // A product without categorizations gets a fresh list here, which is stored back on the
        // product below.
        if (categorizations == null) {
            categorizations = new ArrayList<>();
        }
        // Any position other than -1 must be an existing index of the list, because set only
        // replaces; -1 appends the new level at the end.
        if (position != -1) {
            categorizations.set(position, item);
        } else {
            categorizations.add(item);
        }
        // Stores the list back so a newly created list becomes part of the product.
        product.setCategorizations(categorizations);
    }

    public void setCategorizations(List<Categorization> categorizations) {
        // Creates a product when needed so the list always has an owner; the given list is passed
        // on as is, null included.
        if (product == null) {
            product = new Product();
        }
        product.setCategorizations(categorizations);
    }

    @Override
    public int hashCode() {
        // Only the name feeds the hash, which keeps it consistent with equals: equal objects
        // always have equal names.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result;
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AssetItemObject)) {
            return false;
        }

        AssetItemObject that = (AssetItemObject) o;

        // Names must match first, with two null names counting as equal.
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }

        // Ids decide when both are set; otherwise reconciliation ids are compared, and two null
        // reconciliation ids count as equal, so two unnamed objects without ids are equal.
        return this.id != null && that.id != null
                ? id.equals(that.id) // if both ids are present, they are matching
                // If any of two ids is missing, it use reconciliation ids for comparison (when reconciliation ids are missing, they are also equal)
                : reconciliationId != null ? reconciliationId.equals(that.reconciliationId) : that.reconciliationId == null;
    }
}
