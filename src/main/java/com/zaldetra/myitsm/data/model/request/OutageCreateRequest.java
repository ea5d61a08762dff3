/*
 * Bundles a new outage with an array of asset items, an attribute map and a createRelation switch.
 * All four are set once through the constructor and held in public fields.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.data.model.FilterAttributeMap;
import com.zaldetra.myitsm.data.model.OutageItem;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;

public class OutageCreateRequest {

	public OutageItem outage;
	public AssetItemObject[] assets;
	public FilterAttributeMap attributeMap;
	public boolean createRelation;

	public OutageCreateRequest(OutageItem outage,
			AssetItemObject[] assets, FilterAttributeMap attributeMap, boolean createRelation) {
		super();
		this.outage = outage;
		this.assets = assets;
		this.attributeMap = attributeMap;
		this.createRelation = createRelation;
	}

}
