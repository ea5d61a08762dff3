/*
 * Collects asset attributes in a mutable builder and turns them into a serializable
 * AssetAllRequest. The four identifiers are fixed by the constructor. Every other value comes from
 * setters or direct field writes, and stays null (or 0 for usersAffected) when never set.
 * createAssetAllRequest passes all values to the request's private constructor, which flattens the
 * optional financial and lifecycle objects into top-level fields; afterwards the builder's own
 * installation and availability dates override the lifecycle dates when set. Custom fields
 * accumulate in a HashMap created on first use and are handed to the request as the same map
 * instance.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.data.model.ICustomizable;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.zaldetra.myitsm.data.model.response.UnitPrice;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builder for an AssetAllRequest.
 */
public class AssetAllRequestBuilder {

	/**
	 * The four final identifiers can only be supplied through the constructor; no setter changes
	 * them.
	 */
	public final String reconciliationId;

	public final String classId;

	public final String CIId;

	public final String instanceId;

	public String name;

	public String companyName;

	public String supported;

	/**
	 * Primitive, so an unset value reaches the request as 0, never null.
	 */
	public int usersAffected;

	public List<Categorization> categorizations;

	public String assetId;

	public String serialNumber;

	public String tag;

	public String primaryCapability;

	public String capabilityList;

	public String manufacturer;

	public String supplier;

	public String hostName;

	public String systemType;

	public String systemRole;

	public String domain;

	public String id;

	public String partNumber;

	public Float memory;

	public String patchNumber;

	public String servicePack;

	public String productCategoryTier1;

	public String productCategoryTier2;

	public String productCategoryTier3;

	public String productName;

	public String productModelVersion;

	public String impact;

	public String urgency;

	public String floor;

	public String room;

	public String status;

	public String statusReason;

	public String siteName;

	public String siteGroup;

	public String siteRegion;

	public String virtualSystemType;

	/**
	 * Null means not set; only a non-null value overrides the lifecycle installation date in
	 * createAssetAllRequest.
	 */
	public Long installationDate = null;

	/**
	 * Lands in the request's availableDate field, not a field of the same name, and likewise
	 * overrides the lifecycle value only when non-null.
	 */
	public Long availabilityDate = null;

	public String description;

	public String invoiceNumber;

	public Boolean removeFromInventory;
	/**
	 * Optional groups: the request copies their members into flat fields, so changes made to these
	 * objects after createAssetAllRequest do not reach a built request.
	 */
	public AssetItemObject.Financial financial;
	public AssetItemObject.LifecycleDates lifecycle;

	public Map<String, Object> customFields;

	/**
	 * Arguments are stored as given, without null checks.
	 */
	public AssetAllRequestBuilder(String reconciliationId, String classId, String CIId, String instanceId) {
		this.reconciliationId = reconciliationId;
		this.classId = classId;
		this.CIId = CIId;
		this.instanceId = instanceId;
	}

	/**
	 * Flat request body built only by the enclosing builder through its private constructor; the
	 * financial and lifecycle groups exist here only as their copied member fields.
	 */
	public static class AssetAllRequest implements Serializable, ICustomizable {

		public String reconciliationId;

		public String classId;

		public String id;

		public String CIId;

		/**
		 * instanceId, virtualSystemType and invoiceNumber are final, so they are fixed once the
		 * builder creates the request.
		 */
		public final String instanceId;

		public String name;

		public String companyName;

		public String supported;

		/**
		 * Boxed here; the builder's int is autoboxed, so a request from the builder always has a
		 * value.
		 */
		public Integer usersAffected;

		public List<Categorization> categorizations;

		public String assetId;

		public String serialNumber;

		public String tag;

		public String primaryCapability;

		public String capabilityList;

		public String manufacturer;

		public String supplier;

		public String hostName;

		public String systemType;

		public String systemRole;

		public String domain;

		public String partNumber;

		public Float memory;

		public String patchNumber;

		public String servicePack;

		public String productCategoryTier1;

		public String productCategoryTier2;

		public String productCategoryTier3;

		public String productName;

		public String productModelVersion;

		public String impact;

		public String urgency;

		public String floor;

		public String room;

		public String status;

		public String statusReason;

		public String siteName;

		public String siteGroup;

		public String siteRegion;

		/**
		 * The four financial fields stay null when the builder had no financial object.
		 */
		public String budgetCode;

		public String projectNumber;

		public String costCenter;

		public String depreciated;

		/**
		 * These eight dates come from the lifecycle object, or stay null without one;
		 * installationDate and availableDate may then be replaced by the builder's own dates.
		 */
		public Long receivedDate;

		public Long installationDate;

		public Long availableDate;

		public Long returnDate;

		public Long disposalDate;

		public Long purchaseDate;

		public Long lastScanDate;

		public Long modifiedDate;

		public final String virtualSystemType;

		public String description;

		public final String invoiceNumber;

		/**
		 * Same map instance as the builder's, not a copy, so once the map exists later
		 * addCustomFields calls on the builder also show up here.
		 */
		public Map<String, Object> customFields;

		public Boolean removeFromInventory;

		public UnitPrice unitPrice;

		public UnitPrice marketValue;

		public UnitPrice salesTax;

		/**
		 * Many adjacent String parameters share one type, so the compiler cannot catch two swapped
		 * arguments; the order here and in createAssetAllRequest must stay in step.
		 */
		private AssetAllRequest(String reconciliationId, String classId, String CIId, String instanceId, String name,
							   String companyName, String supported, int usersAffected, List<Categorization> categorizations,
							   String assetId, String serialNumber, String tag, String capabilityList,
							   String primaryCapability, String manufacturer, String supplier, String systemType,
							   String systemRole, AssetItemObject.Financial financial, AssetItemObject.LifecycleDates lifecycle,
							   String hostName, String domain,
							   String id, String partNumber, Float memory, String patchNumber, String servicePack,
							   String productCategoryTier1, String productCategoryTier2, String productCategoryTier3, String impact,
							   String urgency, String floor, String room, String productName, String productModelVersion,
							   String status, String statusReason, String siteName, String siteGroup, String siteRegion,
							   String virtualSystemType, String description, String invoiceNumber, Boolean removeFromInventory,
							   Map<String, Object> customFields) {
			this.reconciliationId = reconciliationId;
			this.classId = classId;
			this.id = id;
			this.CIId = CIId;
			this.instanceId = instanceId;
			this.name = name;
			this.companyName = companyName;
			this.supported = supported;
			this.usersAffected = usersAffected;
			this.categorizations = categorizations;
			this.assetId = assetId;
			this.serialNumber = serialNumber;
			this.tag = tag;
			this.primaryCapability = primaryCapability;
			this.capabilityList = capabilityList;
			this.manufacturer = manufacturer;
			this.supplier = supplier;
			this.hostName = hostName;
			this.systemType = systemType;
			this.systemRole = systemRole;
			this.domain = domain;
			this.partNumber = partNumber;
			this.memory = memory;
			this.patchNumber = patchNumber;
			this.servicePack = servicePack;
			this.productCategoryTier1 = productCategoryTier1;
			this.productCategoryTier2 = productCategoryTier2;
			this.productCategoryTier3 = productCategoryTier3;
			this.productName = productName;
			this.productModelVersion = productModelVersion;
			this.impact = impact;
			this.urgency = urgency;
			this.floor = floor;
			this.room = room;
			this.status = status;
			this.statusReason = statusReason;
			this.siteName = siteName;
			this.siteGroup = siteGroup;
			this.siteRegion = siteRegion;
			// A null financial object leaves budgetCode, projectNumber, costCenter and depreciated
			// null rather than throwing.
			if (financial != null) {
				this.budgetCode = financial.budgetCode;
				this.projectNumber = financial.projectNumber;
				this.costCenter = financial.costCenter;
				this.depreciated = financial.depreciated;
			}
			// Without a lifecycle object all eight dates stay null until createAssetAllRequest
			// applies the builder's date overrides.
			if (lifecycle != null) {
				this.receivedDate = lifecycle.receivedDate;
				this.installationDate = lifecycle.installationDate;
				this.availableDate = lifecycle.availableDate;
				this.returnDate = lifecycle.returnDate;
				this.disposalDate = lifecycle.disposalDate;
				this.purchaseDate = lifecycle.purchaseDate;
				this.lastScanDate = lifecycle.lastScanDate;
				this.modifiedDate = lifecycle.modifiedDate;
			}
			this.virtualSystemType = virtualSystemType;
			this.description = description;
			this.invoiceNumber = invoiceNumber;
			this.removeFromInventory = removeFromInventory;
			this.customFields = customFields;
		}

		public String getClassId() {
			return classId;
		}

		@Override
		public Map<String, Object> getCustomFields() {
			return customFields;
		}

		public String getReconciliationId() {
			return reconciliationId;
		}
	}

	/**
	 * @return The newly created {@link com.zaldetra.myitsm.data.model.request.AssetAllRequestBuilder.AssetAllRequest}.
	 */
	public AssetAllRequest createAssetAllRequest() {
		// Values are passed positionally in the exact order the private constructor declares;
		// categorizations and customFields go by reference, not copied.
		AssetAllRequest request = new AssetAllRequest(reconciliationId, classId, CIId, instanceId, name, companyName,
				supported, usersAffected, categorizations, assetId, serialNumber, tag, capabilityList,
				primaryCapability, manufacturer, supplier, systemType, systemRole, financial,
				lifecycle, hostName, domain, id, partNumber, memory, patchNumber, servicePack,
				productCategoryTier1, productCategoryTier2, productCategoryTier3, impact, urgency,
				floor, room, productName, productModelVersion, status, statusReason, siteName,
				siteGroup, siteRegion, virtualSystemType, description, invoiceNumber,
				removeFromInventory,
				customFields);
		// Runs after construction so the builder's date wins over lifecycle.installationDate. For
		// example, lifecycle 1000 and setInstallationDate(2000) yield 2000, while leaving the
		// builder's value null keeps 1000.
		if (installationDate != null) {
			request.installationDate = installationDate;
		}
		// Same override for availability: the builder's availabilityDate, when set, replaces
		// lifecycle.availableDate.
		if (availabilityDate != null) {
			request.availableDate = availabilityDate;
		}
		return request;
	}

	/**
	 * Returns the live map, or null if no custom field was added or set.
	 */
	public Map<String, Object> getCustomFields() {
		return customFields;
	}

	public AssetItemObject.Financial getFinancial() {
		return financial;
	}

	public AssetItemObject.LifecycleDates getLifecycle() {
		return lifecycle;
	}

	/* SETTER */

	public AssetAllRequestBuilder setAssetId(String assetId) {
		this.assetId = assetId;
		return this;
	}

	/**
	 * The long is autoboxed, so once this is called the date counts as set and will override the
	 * lifecycle value.
	 */
	public AssetAllRequestBuilder setAvailabilityDate(long availabilityDate) {
		this.availabilityDate = availabilityDate;
		return this;
	}

	/**
	 * Returns void, unlike the chaining setters, so it must be called as its own statement.
	 */
	public void setCapabilityList(String capabilityList) {
		this.capabilityList = capabilityList;
	}

	/**
	 * Stores the list reference; the built request shares the same list.
	 */
	public AssetAllRequestBuilder setCategorizations(List<Categorization> categorizations) {
		this.categorizations = categorizations;
		return this;
	}

	public AssetAllRequestBuilder setCompanyName(String companyName) {
		this.companyName = companyName;
		return this;
	}

	/**
	 * Replaces the whole map, dropping earlier entries; later addCustomFields calls put into this
	 * given map.
	 */
	public void setCustomFields(Map<String, Object> customFields) {
		this.customFields = customFields;
	}

	public AssetAllRequestBuilder setDescription(String description) {
		this.description = description;
		return this;
	}

	public AssetAllRequestBuilder setDomain(String domain) {
		this.domain = domain;
		return this;
	}

	/**
	 * Stores the reference; its members are read only when createAssetAllRequest runs.
	 */
	public void setFinancial(AssetItemObject.Financial financial) {
		this.financial = financial;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public AssetAllRequestBuilder setHostName(String hostName) {
		this.hostName = hostName;
		return this;
	}

	public AssetAllRequestBuilder setId(String id) {
		this.id = id;
		return this;
	}

	public void setImpact(String impact) {
		this.impact = impact;
	}

	/**
	 * Boxes the value, marking installationDate as set for the override in createAssetAllRequest.
	 */
	public AssetAllRequestBuilder setInstallationDate(long installationDate) {
		this.installationDate = installationDate;
		return this;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	/**
	 * Like setFinancial, the dates are read from this object only when the request is built.
	 */
	public void setLifecycle(AssetItemObject.LifecycleDates lifecycle) {
		this.lifecycle = lifecycle;
	}

	public AssetAllRequestBuilder setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
		return this;
	}

	/**
	 * Boxed, so passing null clears the memory value.
	 */
	public AssetAllRequestBuilder setMemory(Float memory) {
		this.memory = memory;
		return this;
	}

	public AssetAllRequestBuilder setName(String name) {
		this.name = name;
		return this;
	}

	public AssetAllRequestBuilder setPartNumber(String partNumber) {
		this.partNumber = partNumber;
		return this;
	}

	public AssetAllRequestBuilder setPatchNumber(String patchNumber) {
		this.patchNumber = patchNumber;
		return this;
	}

	public AssetAllRequestBuilder setPrimaryCapability(String primaryCapability) {
		this.primaryCapability = primaryCapability;
		return this;
	}

	public AssetAllRequestBuilder setProductCategoryTier1(String productCategoryTier1) {
		this.productCategoryTier1 = productCategoryTier1;
		return this;
	}

	public AssetAllRequestBuilder setProductCategoryTier2(String productCategoryTier2) {
		this.productCategoryTier2 = productCategoryTier2;
		return this;
	}

	public AssetAllRequestBuilder setProductCategoryTier3(String productCategoryTier3) {
		this.productCategoryTier3 = productCategoryTier3;
		return this;
	}

	public AssetAllRequestBuilder setProductName(String productName) {
		this.productName = productName;
		return this;
	}

	public void setRemoveFromInventory(Boolean removeFromInventory) {
		this.removeFromInventory = removeFromInventory;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public AssetAllRequestBuilder setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
		return this;
	}

	public AssetAllRequestBuilder setServicePack(String servicePack) {
		this.servicePack = servicePack;
		return this;
	}

	public AssetAllRequestBuilder setSiteGroup(String siteGroup) {
		this.siteGroup = siteGroup;
		return this;
	}

	public AssetAllRequestBuilder setSiteName(String siteName) {
		this.siteName = siteName;
		return this;
	}

	public AssetAllRequestBuilder setSiteRegion(String siteRegion) {
		this.siteRegion = siteRegion;
		return this;
	}

	public AssetAllRequestBuilder setStatus(String status) {
		this.status = status;
		return this;
	}

	public AssetAllRequestBuilder setStatusReason(String statusReason) {
		this.statusReason = statusReason;
		return this;
	}

	public AssetAllRequestBuilder setSupplier(String supplier) {
		this.supplier = supplier;
		return this;
	}

	public AssetAllRequestBuilder setSupported(String supported) {
		this.supported = supported;
		return this;
	}

	public void setSystemRole(String systemRole) {
		this.systemRole = systemRole;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}

	public AssetAllRequestBuilder setTag(String tag) {
		this.tag = tag;
		return this;
	}

	public void setUrgency(String urgency) {
		this.urgency = urgency;
	}

	public AssetAllRequestBuilder setUsersAffected(int usersAffected) {
		this.usersAffected = usersAffected;
		return this;
	}

	/**
	 * Stores the value as productModelVersion.
	 */
	public void setVersion(String productModelVersion) {
		this.productModelVersion = productModelVersion;
	}

	public void setVirtualSystemType(String virtualSystemType) {
		this.virtualSystemType = virtualSystemType;
	}

	/* CUSTOM FIELD */

	public void addCustomFields(String key, Object value) {
		// Created lazily on first use, so the map stays null until a custom field is added.
		if (customFields == null) {
			customFields = new HashMap<String, Object>();
		}
		// A repeated key replaces its earlier value; when the map is the lazily created HashMap, a
		// null key or value is also accepted.
		customFields.put(key, value);
	}

	/**
	 * Merges each entry of the given map through the single-entry overload, so later entries
	 * overwrite existing keys. A null or empty map adds nothing and does not create the backing
	 * map.
	 */
	public void addCustomFields(Map<String, Object> customFields) {
		if (customFields != null) {
			for (String key : customFields.keySet()) {
				addCustomFields(key, customFields.get(key));
			}
		}

	}
}
