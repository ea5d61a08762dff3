/*
 * Models a floor map returned by search. It adds floor order, location, tile count and original
 * image size to the common id, name, description and timestamps.
 */
package com.zaldetra.myitsm.data.model;

public class FloorMap extends RestSearchCommonObject {
	public FloorMap(String id, String locationId, String name, int floorOrder, String description, int tileCount,
			int originalImageWidth, int originalImageHeight, long createdTime, long modifiedTime, long lastSeenTime) {
		// The shared identity and timestamp values go to the base constructor; the floor-specific
		// values are assigned below.
		super(id, name, description, createdTime, modifiedTime, lastSeenTime);

		this.floorOrder = floorOrder;
		this.locationId = locationId;
		this.tileCount = tileCount;
		this.originalImageWidth = originalImageWidth;
		this.originalImageHeight = originalImageHeight;
	}

	/**
	 * The floor chooser lists floor maps by name.
	 */
	@Override
	public String toString() {
		return getName();
	}
}
