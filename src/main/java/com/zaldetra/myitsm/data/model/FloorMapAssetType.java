/*
 * Models a type of floor-map asset as returned by search. It carries the labels shown for good,
 * bad and unknown status, an actions string, an alias, and flags for check-in, reservations,
 * displayed room features and which user edits are allowed.
 */
package com.zaldetra.myitsm.data.model;

public class FloorMapAssetType extends RestSearchCommonObject {
	public FloorMapAssetType(String id, String name, String description, String goodStatusLabel, String badStatusLabel,
			String unknownStatusLabel, String actions, boolean allowsCheckin, boolean allowsReservations,
			String alias, boolean showCapacity, boolean showHasProjector, boolean showHasWhiteboard,
			boolean userCanCreate, boolean userCanUpdateStatus, long createdTime, long modifiedTime,
			long lastSeenTime) {
		// Identity, name, description and timestamps go to the shared base; the type-specific
		// labels and flags are assigned below.
		super(id, name, description, createdTime, modifiedTime, lastSeenTime);

		this.goodStatusLabel = goodStatusLabel;
		this.badStatusLabel = badStatusLabel;
		this.unknownStatusLabel = unknownStatusLabel;
		this.actions = actions;
		this.allowsCheckin = allowsCheckin;
		this.allowsReservations = allowsReservations;
		this.alias = alias;
		this.showCapacity = showCapacity;
		this.showHasProjector = showHasProjector;
		this.showHasWhiteboard = showHasWhiteboard;
		this.userCanCreate = userCanCreate;
		this.userCanUpdateStatus = userCanUpdateStatus;
	}
}
