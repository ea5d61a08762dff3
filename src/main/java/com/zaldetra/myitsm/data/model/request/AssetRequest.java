/*
 * Request keyed by an asset id and class id, with an optional types string and relation criteria.
 */
package com.zaldetra.myitsm.data.model.request;

public class AssetRequest {

	public String assetId;
	public String classId;
	public String types;
	public Criteria criteria;

	public AssetRequest(String assetId, String classId) {
		this.assetId = assetId;
		this.classId = classId;
	}

	public String getAssetId() {
		return assetId;
	}

	public String getClassId() {
		return classId;
	}

	public Criteria getCriteria() {
		return criteria;
	}

	public String getTypes() {
		return types;
	}

	/**
	 * Wraps the array in a new Criteria, replacing any earlier one; the array is not copied, and
	 * criteria stays null until this runs.
	 */
	public void setCriteria(String[] assetRelationConditions) {
		criteria = new Criteria(assetRelationConditions);
	}

	public void setTypes(String types) {
		this.types = types;
	}

	private class Criteria {
		public String[] assetRelationConditions;

		public Criteria(String[] assetRelationConditions) {
			this.assetRelationConditions = assetRelationConditions;
		}
	}
}
