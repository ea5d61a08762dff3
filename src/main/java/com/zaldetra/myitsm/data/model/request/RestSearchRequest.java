package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.MyITSMApplication;

import app.util2.AppPreferences;

/**
 * REST object to execute search
 */
@SuppressWarnings("FieldCanBeLocal")
public class RestSearchRequest {

    public static final String QUERY_ALL_LOCATIONS = "MYIT_ALL_LOCATIONS";
    public static final String QUERY_ASSETS_BY_LOCATION_ID = "MYIT_FLOOR_MAP_ASSETS_BY_LOCATION_ID";

    public Attributes attributes;
    public QueryParameter[] queryParameters;
    public String lastSyncTime;
    public String queryName;

    /**
     * @param time last sync time
     * @return String which represents last sync time
     */
    public static String convertLastSyncTime(Long time) {

        // A null time gives a null lastSyncTime; for example, 1500 becomes "1500".
        if (time != null) {
            return Long.toString(time);
        }

        return null;
    }

    /**
     * Creates and returns {@link RestSearchRequest} which is executed to search for Assets for a given location id
     *
     * @param lastSync   last sync time of this request
     * @param locationId of a given location
     * @return {@link RestSearchRequest} which is executed to search for Assets for a given location id
     */
    public static RestSearchRequest createFetchAssetByLocationId(long lastSync, String locationId) {

        RestSearchRequest r = new RestSearchRequest();

        AppPreferences p = MyITSMApplication.settings;

        // The only query parameter here is the location id.
        QueryParameter[] parameters = new QueryParameter[] {
            new QueryParameter("locationId", locationId),
        };

        Attributes attrs = new Attributes();

        // Requests a smaller set of asset attributes than the full floor map fetch. The other
        // entity types are left null in Attributes.
        String[] floorMapAsset = new String[] {
            "id",
            "floorMapId",
            "name",
            "assetTypeId",
            "xPos",
            "yPos",
            "desc",
            "assetStatus",
            "tag"
        };

        attrs.setFloorMapAssetAttributes(floorMapAsset);

        r.attributes = attrs;
        r.queryParameters = parameters;
        // lastSync is a primitive long that is boxed on the way in, so the converted string is
        // never null.
        r.lastSyncTime = convertLastSyncTime(lastSync);
        r.queryName = QUERY_ASSETS_BY_LOCATION_ID;

        return r;
    }

    /**
     * Creates and returns new instance of {@link RestSearchRequest} which fetches data from `FloorMap` entities
     *
     * @param lastSyncTime Latest sync time
     * @return New instance of {@link RestSearchRequest} which fetches data from `FloorMap` entities
     */
    public static RestSearchRequest createFetchFloormapDataRequest(long lastSyncTime) {

        RestSearchRequest r = new RestSearchRequest();

        AppPreferences p = MyITSMApplication.settings;

        // Limits results to floor maps with images and to the login id read from app preferences
        // at call time.
        QueryParameter[] parameters = new QueryParameter[] {
            new QueryParameter("onlyIncludeFloorMapWithImages", true),
            new QueryParameter("requestedByLoginId", p.getLoginId()),
        };

        Attributes attrs = new Attributes();

        // Each array lists the attribute names requested for one entity type. The names are sent
        // exactly as written.
        String[] assetType = new String[] {
            "id",
            "name",
            "desc",
            "goodStatusLabel",
            "badStatusLabel",
            "unknownStatusLabel",
            "allowsCheckin",
            "allowsReservations",
            "showCapacity",
            "showHasProjector",
            "showHasWhiteboard",
            "userCanCreate",
            "userCanUpdateStatus",
            "actions",
            "alias",
            "getTime",
            "createDate",
            "modifiedDate"
        };

        String[] location = new String[] {
            "id",
            "name",
            "address",
            "phone",
            "desc",
            "siteName",
            "type",
            "latitude",
            "longitude",
            "getTime",
            "createDate",
            "modifiedDate"
        };

        String[] floorMapAsset = new String[] {
            "id",
            "floorMapId",
            "name",
            "assetTypeId",
            "xPos",
            "yPos",
            "ownerUserId",
            "externalId",
            "locationDesc",
            "desc",
            "desc2",
            "desc3",
            "assetStatus",
            "metaData",
            "phone",
            "parentId",
            "tag",
            "locationId",
            "qrCodeData",
            "getTime",
            "createDate",
            "modifiedDate",
            "ownerId",
        };

        String[] floorMap = new String[] {
            "id",
            "locationId",
            "name",
            "floorOrder",
            "desc",
            "floorImage",
            "floorImageThumbnail",
            "getTime",
            "createDate",
            "modifiedDate"
        };

        // No asset action attributes are set here, so LocationFloorMapAssetAction stays null.
        attrs.setFloorMapAssetTypeAttributes(assetType);
        attrs.setLocationAttributes(location);
        attrs.setFloorMapAssetAttributes(floorMapAsset);
        attrs.setFloorMapAttributes(floorMap);

        r.attributes = attrs;
        r.queryParameters = parameters;
        r.lastSyncTime = convertLastSyncTime(lastSyncTime);
        r.queryName = QUERY_ALL_LOCATIONS;

        return r;
    }

    /**
     * Holds the attribute names requested for each entity type.
     */
    public static class Attributes {

        /**
         * Field names are capitalised entity names and are kept as they are. The setters only
         * assign, holding the caller's array without copying it.
         */
        public String[] Location;
        public String[] LocationFloorMap;
        public String[] LocationFloorMapAssetAction;
        public String[] LocationFloorMapAsset;
        public String[] LocationFloorMapAssetType;

        public Attributes() {
        }

        public void setFloorMapAssetActionAttributes(String[] values) {

            LocationFloorMapAssetAction = values;
        }

        public void setFloorMapAssetAttributes(String[] values) {

            LocationFloorMapAsset = values;
        }

        public void setFloorMapAssetTypeAttributes(String[] values) {

            LocationFloorMapAssetType = values;
        }

        public void setFloorMapAttributes(String[] values) {

            LocationFloorMap = values;
        }

        public void setLocationAttributes(String[] values) {

            Location = values;
        }
    }

    /**
     * Class represents a search query parameter
     */
    public static class QueryParameter {

        /**
         * value is an Object so that a parameter can carry either a String or a Boolean, as the
         * factories above do.
         */
        public final Object value;
        public final String name;

        /**
         * Creates a search query parameter
         *
         * @param name  name of this search option
         * @param value value of this search option
         */
        public QueryParameter(String name, Object value) {

            this.value = value;
            this.name = name;
        }
    }

    /**
     * Returns -1 when lastSyncTime is null or not a valid long, because Long.parseLong throws in
     * both cases; for example, "1500" gives 1500.
     */
    public long getLastSyncTime() {

        try {
            return Long.parseLong(lastSyncTime);
        } catch (Exception e) {
            return -1;
        }
    }
}
