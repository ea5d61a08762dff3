/*
 * Serializable bean of asset attributes: mostly strings, a boxed memory size, a count of affected
 * users and a list of categorizations. Getters cover every field, but only five fields have
 * setters; the rest are set through their public fields.
 */
package com.zaldetra.myitsm.data.model.response;

import java.io.Serializable;
import java.util.List;

public class AssetExtension implements Serializable {

	public String domain;
	/**
	 * Boxed Float, so memory can be null when unknown, unlike usersAffected, which defaults to 0.
	 */
	public Float memory;
	public String  servicePack;
	public String capabilityList;
	/**
	 * Dates are kept as raw strings and are never parsed here.
	 */
	public String installationDate;

	public String virtualSystemType;
	public String serviceType;
	public String marketVersion;
	public String hostName;
	public String partNumber;
	public String systemType;
	/**
	 * supported is a String, not a boolean, so its text is passed through unchanged.
	 */
	public String supported;
	public String description;
	public String patchNumber;
	public String tag;
	public String manufacturer;
	public String primaryCapability;
	public String availabilityDate;
	public String supplier;
	public int    usersAffected;

	/**
	 * The getter returns this same list, which is null when none was supplied.
	 */
	public List<Categorization> categorizations;

	public AssetExtension() {
	}
	
	public String getDomain() {
		return domain;
	}

	public Float getMemory() {
		return memory;
	}

	public String getServicePack() {
		return servicePack;
	}

	public String getInstallationDate() {
		return installationDate;
	}

	public String getVirtualSystemType() {
		return virtualSystemType;
	}

	public String getServiceType() {
		return serviceType;
	}

	public String getMarketVersion() {
		return marketVersion;
	}

	public String getHostName() {
		return hostName;
	}

	public String getPartNumber() {
		return partNumber;
	}

	public String getSystemType() {
		return systemType;
	}

	public String getSupported() {
		return supported;
	}

	public String getDescription() {
		return description;
	}

	public String getPatchNumber() {
		return patchNumber;
	}

	public String getTag() {
		return tag;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getPrimaryCapability() {
		return primaryCapability;
	}

	public String getAvailabilityDate() {
		return availabilityDate;
	}

	public String getSupplier() {
		return supplier;
	}

	public List<Categorization> getCategorizations() {
		return categorizations;
	}

	public String getCapabilityList() {
		return capabilityList;
	}

	public int getUsersAffected() {
		return usersAffected;
	}

	/**
	 * Only these five setters exist; the other fields are written directly.
	 */
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}

	public void setPrimaryCapability(String primaryCapability) {
		this.primaryCapability = primaryCapability;
	}

	public void setVirtualSystemType(String virtualSystemType) {
		this.virtualSystemType = virtualSystemType;
	}

	public void setCapabilityList(String capabilityList) {
		this.capabilityList = capabilityList;
	}



}
