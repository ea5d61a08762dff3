/*
 * Models an asset placed on a floor map, with position, owner, contact and tag data on top of the
 * common search fields. The server's numeric status is turned into an AssetStatus on first request
 * and cached.
 */
package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.util.AssertException;

public class FloorMapAsset extends RestSearchCommonObject {
	public FloorMapAsset(String id, String externalId, String floorMapId, String name, String assetTypeId,
			String ownerUserId, double xPos, double yPos, String locationDesc, String description, String desc2,
			String desc3, int assetStatus, String metaData, String phone, String email, String parentId, String tag,
			String locationId, String qrCodeData, String ownerId, long createdTime, long modifiedTime,
			long lastSeenTime) {
		super(id, name, description, createdTime, modifiedTime, lastSeenTime);

		this.externalId = externalId;
		this.floorMapId = floorMapId;
		this.assetTypeId = assetTypeId;
		this.ownerUserId = ownerUserId;
		this.xPos = xPos;
		this.yPos = yPos;
		this.locationDesc = locationDesc;
		this.desc2 = desc2;
		this.desc3 = desc3;
		this.assetStatus = assetStatus;
		this.metaData = metaData;
		this.phone = phone;
		this.email = email;
		this.parentId = parentId;
		this.tag = tag;
		this.locationId = locationId;
		this.qrCodeData = qrCodeData;
		this.ownerId = ownerId;
	}

	/**
	 * Marked transient so Java serialization skips the cached value, and Gson does by default.
	 * After either kind of deserialization it is null and is rebuilt from assetStatus on the next
	 * call.
	 */
	private transient AssetStatus parsedStatus;

	/**
	 * Maps assetStatus lazily and caches the result: 0 gives UNKNOWN, 1 gives GOOD, 2 gives BAD.
	 * Later calls return the cache even if assetStatus has changed since.
	 */
	public AssetStatus getAssetStatusParsed() {
		if (parsedStatus == null) {
			switch (assetStatus) {
				case 0:
					parsedStatus = AssetStatus.UNKNOWN;
					break;
				case 1:
					parsedStatus = AssetStatus.GOOD;
					break;
				case 2:
					parsedStatus = AssetStatus.BAD;
					break;
				// Any other value, for example 7, is reported through the assertion helper with
				// the value in the message and then treated as UNKNOWN.
				default:
					AssertException._assertSwitchDefault("Server return wrong value for status, = " + assetStatus);
					parsedStatus = AssetStatus.UNKNOWN;
			}
		}

		return parsedStatus;
	}

	public enum AssetStatus {
		GOOD, BAD, UNKNOWN
	}
}
