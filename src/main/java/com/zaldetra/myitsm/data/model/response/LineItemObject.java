/*
 * Holds one line item record: identifiers, a Status, part and supplier details, required and
 * received quantities, and two AssetItemObject lists. Plain getters and setters expose the fields.
 * The assets field is reachable through two pairs, getAssetList/setAssetList and
 * getAssets/setAssets, which read and replace the same list. addAssetList is the only method with
 * logic; it merges a list into assets.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.Status;

import java.io.Serializable;
import java.util.List;

public class LineItemObject implements Serializable {
	public String instanceId;
	public Status status;
	public String partNumber;
	public String requisitionId;
	public String poNumber;
	public String poInstanceId;
	public List<AssetItemObject> assets;
	/**
	 * The quantities are primitive ints, so they default to 0 rather than null.
	 */
	public int requiredQty;
	public int receivedQty;
	public String desc;
	public String supplierName;
	public String ciType;
	public String vendorAssigneeGroups;

	/**
	 * Kept apart from assets; nothing in this class moves entries between the two lists.
	 */
	public List<AssetItemObject> existingAssetsList;
	public String getPoNumber() {
		return poNumber;
	}
	public void setPoNumber(String poNumber) {
		this.poNumber = poNumber;
	}
	public String getInstanceId() {
		return instanceId;
	}
	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}
	public Status getStatus() {
		return status;
	}
	public void setStatus(Status status) {
		this.status = status;
	}
	public String getPartNumber() {
		return partNumber;
	}
	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}
	public String getSupplierName() {
		return supplierName;
	}
	public void setSupplierName(String supplier) {
		this.supplierName = supplier;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public int getReceivedQty() {
		return receivedQty;
	}
	public void setReceivedQty(int receivedQty) {
		this.receivedQty = receivedQty;
	}
	public int getRequiredQty() {
		return requiredQty;
	}

	public void setRequiredQty(int requiredQty) {
		this.requiredQty = requiredQty;
	}
	public String getRequisitionId() {
		return requisitionId;
	}
	public void setRequisitionId(String requisitionId) {
		this.requisitionId = requisitionId;
	}
	public String getPoInstanceId() {
		return poInstanceId;
	}
	public void setPoInstanceId(String poInstanceId) {
		this.poInstanceId = poInstanceId;
	}


	public String getCiType() {
		return ciType;
	}

	public void setAssetList(List<AssetItemObject> assetItemList){
		this.assets = assetItemList;
	}


	/**
	 * When both lists are non-null, the argument's entries are appended to the existing list
	 * object in place. Otherwise assets is replaced by the argument. So the first call adopts the
	 * passed list itself, and a null argument sets assets to null.
	 */
	public void addAssetList(List<AssetItemObject> assetItemList){
		if(assets != null && assetItemList != null){
			assets.addAll(assetItemList);
		}
		else {
			assets = assetItemList;
		}
	}

	public List<AssetItemObject> getAssetList(){
		return assets;
	}


	public void setExistingAssetsList(List<AssetItemObject> existingAssetsList) {
		this.existingAssetsList = existingAssetsList;
	}

	public List<AssetItemObject> getExistingAssetsList() {
		return existingAssetsList;
	}

	public void setVendorAssigneeGroups(String vendorAssigneeGroups) {
		this.vendorAssigneeGroups = vendorAssigneeGroups;
	}

	public String getVendorAssigneeGroups() {
		return vendorAssigneeGroups;
	}

	public List<AssetItemObject> getAssets() {
		return assets;
	}

	public void setAssets(List<AssetItemObject> assets) {
		this.assets = assets;
	}
}
